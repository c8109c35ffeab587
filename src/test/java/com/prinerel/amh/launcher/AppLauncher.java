/*
 * Turns a Robolectric test into an interactive session on the console. main runs this class under
 * JUnit inside a thread group that prints uncaught exceptions. The single test, run, starts
 * BackendStandin, the face server, the reader classes, the radios and the permissions, opens
 * BootActivity, then loops: settle the app, print the front screen, read and run one command. A
 * stack of Screen records mirrors the back stack: open pushes and builds an activity, and follow
 * opens what the front screen started and takes down what finished, passing results to the parent.
 * Commands find views by resource entry name in the popup, the dialogs and the front screen, in
 * that order.
 */
package com.prinerel.amh.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.newland.mtype.util.ISOUtils;
import com.prinerel.amh.FaceSupport;
import com.prinerel.amh.R;
import com.prinerel.amh.StandinSupport;
import com.prinerel.amh.activity.BootActivity;
import com.prinerel.amh.reader.CardReaderStandin;
import com.prinerel.amh.reader.DorvovanReaderStandin;
import com.prinerel.amh.server.BackendStandin;
import com.prinerel.facewill.sdkmanage.RealMeFaceAuthManager;
import com.prinerel.facewill.standin.FaceVerifyServer;
import com.qiyukf.unicorn.widget.pulltorefresh.PullToRefreshLayout;
import com.tencent.cloud.huiyansdkface.facelight.ui.FaceVerifyActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.prinerel.amh.utils.ServerApiUtils;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Runs the app from BootActivity under Robolectric with the backend stand-in, prints each screen and takes
 * commands on standard input: tap ID | type ID TEXT | pick ID N | back | start SCREEN [KEY=VALUE ...] |
 * card swipe|ic|nfc [PIN] | scan TEXT | reader SN | tag | face | js WEBVIEW [OBJECT.METHOD [ARG ...]] | draw ID | refresh ID | scroll ID | quit. It stands in for the phone's radios: Bluetooth and NFC are on, the reader
 * stand-in is announced to a screen that starts a Bluetooth discovery, `tag` holds an NFC tag to the phone, and the
 * front camera shows a face to the face screen at `face`.
 * Run: mvn -q test-compile exec:java (exec-maven-plugin with this main class and classpathScope test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppLauncher.Gallery.class, qualifiers = "w360dp-h780dp") // a phone's screen: lists below a page's figures get their rows
public class AppLauncher {

    /** The phone's gallery: a picture put into it is copied there, and its address given back. */
    @Implements(className = "android.provider.MediaStore$Images$Media")
    public static class Gallery {
        @Implementation
        protected static String insertImage(android.content.ContentResolver cr, String imagePath, String name, String description)
                throws IOException {
            File copy = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), name);
            // mkdirs makes sure the pictures directory exists before the copy; a missing source
            // file makes Files.copy throw, and the caller gets that IOException.
            copy.getParentFile().mkdirs();
            java.nio.file.Files.copy(new File(imagePath).toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return Uri.fromFile(copy).toString();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        // Set before JUnitCore starts, so Robolectric sees it when it sets up.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // the app's threads belong to this group: one that dies of an exception is logged as a phone logs a crash
        ThreadGroup app = new ThreadGroup("app") {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // Holding the System.out lock keeps the header and its stack trace together
                // against any other writer that takes the same lock.
                synchronized (System.out) {
                    System.out.println("E/AndroidRuntime: FATAL EXCEPTION: " + t.getName());
                    e.printStackTrace(System.out);
                }
            }
        };
        // A one-element array lets the lambda hand its result out; join makes the write visible
        // before it is read.
        Result[] result = new Result[1];
        // JUnit runs in a thread of the app group, and threads created from it join the same group
        // by default, so a crash in any of them reaches the handler above.
        Thread run = new Thread(app, () -> result[0] = JUnitCore.runClasses(AppLauncher.class));
        run.start();
        run.join();
        for (Failure f : result[0].getFailures()) {
            System.err.println(f.getTrace());
        }
        // Exit code 0 only when run passed; System.exit also ends any app threads still running.
        System.exit(result[0].wasSuccessful() ? 0 : 1);
    }

    /** An open screen, the screen that opened it and the request code it was opened with (-1: none). */
    private static class Screen {
        /**
         * Assigned only after the Screen is pushed, once setup returns; a failed setup removes the
         * Screen again.
         */
        ActivityController<? extends Activity> controller;
        /**
         * The screen whose onActivityResult receives this one's result when it finishes; null for
         * screens the launcher opened itself.
         */
        Activity parent;
        int requestCode;
    }

    /**
     * The head of the deque is the screen in front; follow can remove a finishing entry from any
     * depth, not only the head.
     */
    private final Deque<Screen> stack = new ArrayDeque<>();
    /**
     * The last page each web view was seen with: base-URL data, plain data and URL. loadPages
     * compares against it so a page is reported to the clients only once. Weak keys let the views
     * of destroyed screens go.
     */
    private final Map<WebView, List<Object>> pages = new java.util.WeakHashMap<>();
    private BackendStandin server;
    /**
     * The last printed screen, so an unchanged screen prints as no change.
     */
    private String lastShown = "";
    /**
     * How many of the app's shown toasts have been printed already.
     */
    private int toastsSeen;
    /**
     * Whether discovery was on at the previous check, so announce reacts only to its switch from
     * off to on.
     */
    private boolean discovering;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new BackendStandin(app.getString(R.string.a), app.getString(R.string.b));
        // LOGIN_URL points at the server's transfer URL, so the address the app asks for there
        // also comes from BackendStandin.
        ServerApiUtils.LOGIN_URL = server.transferUrl();
        ServerApiUtils.SERVER_API_URL = server.baseUrl(); // LoginActivity sets it again from the transfer URL
        RealMeFaceAuthManager.setServerUrl(new FaceVerifyServer().start());
        FaceSupport.cameras();
        // The ME30 class starts with its address and model, then reader gives it its first SN and
        // any main key the server already stores for it; the server must exist before this call.
        CardReaderStandin.start("20:19:00:00:03:30", "ME30", true);
        reader("3330012345");
        DorvovanReaderStandin.start("66:20:26:00:12:34", "DV-K200");
        // The radios are switched on in their shadows before any screen opens, so a screen that
        // checks Bluetooth or NFC at start finds them on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        // Every permission the manifest requests is granted up front, so no runtime permission
        // request stops a flow.
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        StandinSupport.installWeChat();
        StandinSupport.mountStorage();
        System.out.println("backend stand-in: " + server.baseUrl() + " (users: stubs/server/backend-data.json)");
        System.out.println("commands: tap ID | type ID TEXT | pick ID N | back | start SCREEN [KEY=VALUE ...]"
                + " | card swipe|ic|nfc [PIN] | scan TEXT | reader SN | tag | face | js WEBVIEW [OBJECT.METHOD [ARG ...]] | draw ID | refresh ID | scroll ID | quit");

        // BootActivity has no parent and no request code, so its finish delivers no result.
        open(new Intent(app, BootActivity.class), null, -1);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        // Each round settles first, so a command's requests, new screens and loaded pages are done
        // before the screen is printed.
        while (true) {
            settle();
            if (stack.isEmpty()) {
                System.out.println("(the app has closed)");
                break;
            }
            show();
            System.out.print("> ");
            System.out.flush();
            String line = in.readLine();
            // End of input ends the session as quit does; the server is closed after the loop
            // either way.
            if (line == null || line.trim().equals("quit")) {
                break;
            }
            try {
                // The split keeps at most three parts, the command, the first argument and the
                // rest whole, so the text for type keeps its spaces.
                command(line.trim().split("\\s+", 3));
            } catch (Exception e) {
                // A failing command is printed and the loop goes on, so a mistyped id does not end
                // the session.
                System.out.println("! " + e);
            }
        }
        server.close();
    }

    private void command(String[] c) throws Exception {
        switch (c[0]) {
            case "tap":
                View tapped = find(c[1]);
                if (tapped.isEnabled()) {
                    tapped.performClick();
                } else { // a phone ignores a touch on a disabled view
                    System.out.println("(" + c[1] + " is disabled: the tap is refused)");
                }
                break;
            case "type":
                ((EditText) find(c[1])).setText(c.length > 2 ? c[2] : "");
                break;
            case "pick":
                pick(find(c[1]), Integer.parseInt(c[2]));
                break;
            case "back":
                // Back goes to whatever is on top: a popup is dismissed; otherwise the top dialog,
                // or the screen itself, gets a down and up back key pair, as a hardware key sends.
                Dialog d = topDialog();
                if (popup() != null) {
                    popup().dismiss();
                } else if (d != null) {
                    d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                } else {
                    Activity a = stack.peek().controller.get();
                    a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                break;
            case "start":
                // The screen name and its extras come back together from the first argument and
                // the rest, then are split on whitespace into separate words.
                start(c.length > 1 ? (c[1] + (c.length > 2 ? " " + c[2] : "")).split("\\s+") : new String[0]);
                break;
            case "card":
                // Without a second argument the PIN is 123456.
                card(c.length > 1 ? c[1] : "", c.length > 2 ? c[2] : "123456");
                break;
            case "scan":
                // The rest of the line is kept, so scanned text may hold spaces; only the gap
                // after the first word is reduced to one space.
                scan(c.length > 1 ? c[1] + (c.length > 2 ? " " + c[2] : "") : "");
                break;
            case "tag":
                tag();
                break;
            case "reader":
                reader(c[1]);
                break;
            case "face":
                // Only a FaceVerifyActivity in front works; any other screen makes the cast throw,
                // and the loop prints that.
                FaceSupport.lookAt((FaceVerifyActivity) stack.peek().controller.get());
                break;
            case "js":
                // Everything after the web view id is the call, so js splits the method from its
                // arguments itself.
                js(c[1], c.length > 2 ? c[2] : "");
                break;
            case "draw":
                draw(find(c[1]));
                break;
            case "refresh":
                refresh(find(c[1]));
                break;
            case "scroll":
                scroll(find(c[1]));
                break;
            case "":
                break;
            default:
                System.out.println("! unknown command: " + c[0]);
        }
    }

    /** The ME30 stand-in becomes the unit with this SN; one bound before holds the main key the backend gave it. */
    private void reader(String sn) {
        // run calls this only after CardReaderStandin.start, so get has a unit to change.
        CardReaderStandin.get().setSn(sn);
        // Each terminal whose procSn equals SN and which has a masterKey sets the main key from
        // its hex text; when there is none, the key already set stays as it was.
        for (JsonElement t : server.store().getAsJsonObject("pos").getAsJsonArray("terminals")) {
            if (sn.equals(t.getAsJsonObject().get("procSn").getAsString()) && t.getAsJsonObject().has("masterKey")) {
                CardReaderStandin.get().setMainKey(ISOUtils.hex2byte(t.getAsJsonObject().get("masterKey").getAsString()));
            }
        }
    }

    /** The card the reader stand-ins play at their next read, and the PIN the holder enters at the ME30's keypad. */
    private static void card(String kind, String pin) {
        // Both reader classes get the same kind of card, so whichever reader the screen talks to
        // reads it.
        switch (kind) {
            case "swipe":
                CardReaderStandin.get().presentCard(CardReaderStandin.Card.MAGNETIC);
                DorvovanReaderStandin.get().presentCard(DorvovanReaderStandin.Card.MAGNETIC);
                break;
            case "ic":
                CardReaderStandin.get().presentCard(CardReaderStandin.Card.IC);
                DorvovanReaderStandin.get().presentCard(DorvovanReaderStandin.Card.IC);
                break;
            case "nfc":
                CardReaderStandin.get().presentCard(CardReaderStandin.Card.CONTACTLESS);
                DorvovanReaderStandin.get().presentCard(DorvovanReaderStandin.Card.CONTACTLESS);
                break;
            default:
                // An unknown kind throws before the PIN is touched, so the earlier card and PIN
                // stay in place.
                throw new IllegalArgumentException("card swipe|ic|nfc [PIN]");
        }
        CardReaderStandin.get().setPin(pin);
        System.out.println("(the readers play the " + kind + " card at their next read; the ME30's keypad takes PIN " + pin + ")");
    }

    /** The barcode scanner: the capture screen in front reads TEXT and returns it as zxing's result intent does. */
    private void scan(String text) {
        // The capture screen sets its result and finishes; follow then delivers that result to the
        // screen that asked, through onActivityResult with the request code it used.
        Activity a = stack.peek().controller.get();
        if (!(a instanceof CaptureActivity)) {
            throw new IllegalStateException("no capture screen in front");
        }
        a.setResult(Activity.RESULT_OK, new Intent(Intents.Scan.ACTION)
                .putExtra(Intents.Scan.RESULT, text).putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE"));
        a.finish();
    }

    /** Opens a screen over the current one, as `am start -n PACKAGE/CLASS --es KEY VALUE` does. */
    private void start(String[] args) throws Exception {
        if (args.length == 0 || args[0].isEmpty()) {
            throw new IllegalArgumentException("start SCREEN [KEY=VALUE ...]");
        }
        Activity top = stack.peek().controller.get();
        String name = null;
        // args[0] is matched against the manifest's activities by full name or by a dotted suffix,
        // e.g. LoginActivity matches com.prinerel.amh.activity.account.LoginActivity; when several
        // match, the last one listed wins.
        for (ActivityInfo info : top.getPackageManager()
                .getPackageInfo(top.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.equals(args[0]) || info.name.endsWith("." + args[0])) {
                name = info.name;
            }
        }
        if (name == null) {
            throw new IllegalArgumentException("no screen " + args[0]);
        }
        Intent intent = new Intent().setClassName(top, name);
        // Keys the screen reads as ints are put as ints, since getIntExtra on a string extra gives
        // the default; every other value goes in as a string.
        Set<String> ints = intExtras(name);
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            // eq <= 0 rejects both a missing = and an empty key, while an empty value is allowed.
            if (eq <= 0) {
                throw new IllegalArgumentException("extra KEY=VALUE: " + args[i]);
            }
            String key = args[i].substring(0, eq), value = args[i].substring(eq + 1);
            if (ints.contains(key)) {
                intent.putExtra(key, Integer.parseInt(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        // Opened with no parent and code -1, so its finish reports back to nobody.
        open(intent, null, -1);
    }

    /** The extras a screen reads with getIntExtra or Bundle.getInt, read from its class file: these go in as ints. */
    private static Set<String> intExtras(String className) throws IOException {
        // Scans the bytecode of every method of the screen and takes the last string constant
        // loaded before a getIntExtra call, on any owner, or a Bundle.getInt call. For
        // getIntExtra("count", 0) the key is count.
        Set<String> keys = new HashSet<>();
        try (InputStream in = AppLauncher.class.getClassLoader()
                .getResourceAsStream(className.replace('.', '/') + ".class")) {
            // SKIP_DEBUG drops line and variable tables, which the scan does not need.
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] ex) {
                    return new MethodVisitor(Opcodes.ASM9) {
                        // A fresh visitor per method, so a string from one method never pairs with
                        // a call in another.
                        private String lastString;

                        @Override
                        public void visitLdcInsn(Object value) {
                            if (value instanceof String) {
                                lastString = (String) value;
                            }
                        }

                        @Override
                        public void visitMethodInsn(int op, String owner, String name, String desc, boolean itf) {
                            if (lastString != null && (name.equals("getIntExtra")
                                    || owner.equals("android/os/Bundle") && name.equals("getInt"))) {
                                keys.add(lastString);
                            }
                        }
                    };
                }
            }, ClassReader.SKIP_DEBUG);
        }
        // Keys found in several methods appear once, since the set drops duplicates.
        return keys;
    }

    /** Holds an NFC tag to the phone: the screen in front gets it by its reader mode or its foreground dispatch. */
    private void tag() {
        Activity a = stack.peek().controller.get();
        ShadowNfcAdapter nfc = shadowOf(NfcAdapter.getDefaultAdapter(a));
        // A random seven-byte id, so each held tag looks like a new card.
        byte[] id = new byte[7];
        new Random().nextBytes(id);
        // createMockTag is not public and is called by reflection; each of the two techs gets an
        // empty extras bundle, and the last argument is the tag's service handle.
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, id),
                ClassParameter.from(int[].class, new int[] {1, 3}), // NfcA, IsoDep
                ClassParameter.from(Bundle[].class, new Bundle[] {new Bundle(), new Bundle()}),
                ClassParameter.from(long.class, 0L));
        // Reader mode is tried first; foreground dispatch needs the enabling screen to be the one
        // in front and a pending intent to fill.
        if (nfc.isInReaderMode()) {
            nfc.dispatchTagDiscovered(tag);
        } else if (nfc.getEnabledActivity() == a && nfc.getIntent() != null) {
            // The pending intent's saved intent is copied with the tag action, the tag and its id,
            // then delivered through newIntent as onNewIntent would receive it.
            Intent intent = new Intent(shadowOf(nfc.getIntent()).getSavedIntent())
                    .setAction(NfcAdapter.ACTION_TAG_DISCOVERED)
                    .putExtra(NfcAdapter.EXTRA_TAG, tag)
                    .putExtra(NfcAdapter.EXTRA_ID, id);
            stack.peek().controller.newIntent(intent);
        } else {
            System.out.println("(no screen is waiting for an NFC tag)");
        }
    }

    /**
     * A call of the page in a web view to the app, as its script makes it: js WEBVIEW OBJECT.METHOD [ARG ...]. With
     * no call, the calls with quoted arguments that the loaded page's script makes to the app's objects are made.
     */
    private void js(String webViewId, String call) throws Exception {
        // With no call, the page's HTML is scanned for NAME.METHOD('a', 'b') calls whose NAME is
        // an interface on the view, and each is made through the branch below. For example,
        // bridge.pay('1', 'x') becomes the call bridge.pay 1 x.
        if (call.isEmpty()) {
            ShadowWebView web = shadowOf((WebView) find(webViewId));
            // String.valueOf turns a view with no data into the text null, which holds no calls.
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\w+)\\.(\\w+)\\(((?:\\s*'[^']*'\\s*,?)*)\\)")
                    .matcher(String.valueOf(pageData(web)));
            while (m.find()) {
                if (web.getJavascriptInterface(m.group(1)) != null) {
                    js(webViewId, m.group(1) + "." + m.group(2) + " " + m.group(3).replaceAll("'\\s*,?\\s*'?", " ").trim());
                }
            }
            return;
        }
        // Arguments are split on whitespace and passed as strings, so only a public method with
        // that many parameters, all strings, can be called; the first one matching name and count
        // is used.
        String[] words = call.split("\\s+");
        String[] target = words[0].split("\\.");
        Object object = shadowOf((WebView) find(webViewId)).getJavascriptInterface(target[0]);
        String[] args = java.util.Arrays.copyOfRange(words, 1, words.length);
        for (java.lang.reflect.Method m : object.getClass().getMethods()) {
            if (m.getName().equals(target[1]) && m.getParameterCount() == args.length) {
                // Needed when the interface object's class is not public, as with an inner or
                // anonymous class.
                m.setAccessible(true);
                m.invoke(object, (Object[]) args);
                return;
            }
        }
        throw new IllegalArgumentException("no method " + words[0] + " with " + args.length + " arguments");
    }

    /** Draws a stroke across a view with a finger, as on a signature pad. */
    private static void draw(View v) {
        // One down at 10,10, ten moves of 20 px right and 5 px down 10 ms apart, and an up at
        // 210,60: one stroke drawn over 120 ms.
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10 + i * 20, 10 + i * 5, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 210, 60, 0));
    }

    /** Pulls a list down to refresh it, as a finger does. */
    private static void refresh(View v) {
        // SwipeRefreshLayout's setRefreshing does not call its listener, so the spinner is set and
        // the private mListener is called directly, as a drag would.
        if (v instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) v).setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(v, "mListener")).onRefresh();
        } else if (v instanceof PullToRefreshLayout) {
            ((PullToRefreshLayout) v).pullDown();
        } else {
            throw new IllegalArgumentException("not a pull-to-refresh view: " + c(v));
        }
    }

    /** Scrolls a list or a page to its end, as a finger does; a list then loads its next page. */
    private static void scroll(View v) {
        // Each kind is moved to its last item or its bottom, which leaves the view's own
        // end-of-list handling to load the next page.
        if (v instanceof RecyclerView) {
            ((RecyclerView) v).scrollToPosition(((RecyclerView) v).getAdapter().getItemCount() - 1);
        } else if (v instanceof AbsListView) {
            ((AbsListView) v).setSelection(((AbsListView) v).getCount() - 1);
        } else if (v instanceof PullToRefreshLayout) {
            ((PullToRefreshLayout) v).pullUp();
        } else if (v instanceof NestedScrollView) {
            ((NestedScrollView) v).fullScroll(View.FOCUS_DOWN);
        } else if (v instanceof ScrollView) {
            ((ScrollView) v).fullScroll(View.FOCUS_DOWN);
        } else {
            throw new IllegalArgumentException("not a list or a page: " + c(v));
        }
    }

    private void pick(View v, int n) {
        // Rows count as adapter items for adapter views and RecyclerView, as children for any
        // other ViewGroup, and as 0 for a plain view, so picking in a plain view always fails.
        int rows = v instanceof AdapterView ? ((AdapterView<?>) v).getCount()
                : v instanceof RecyclerView ? ((RecyclerView) v).getAdapter().getItemCount()
                : v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() : 0;
        if (n < 0 || n >= rows) {
            throw new IllegalArgumentException(idName(v) + " has no row " + n + " (rows: " + rows + ")");
        }
        // A spinner picks by selection; other adapter views get performItemClick with the row's
        // shown view, position and id, so their item listeners fire as for a tap; any other group
        // taps the row view.
        if (v instanceof Spinner) {
            ((Spinner) v).setSelection(n);
        } else if (v instanceof AdapterView) {
            ((AdapterView<?>) v).performItemClick(row(v, n), n, ((AdapterView<?>) v).getItemIdAtPosition(n));
        } else {
            row(v, n).performClick();
        }
    }

    /** The shown view of a list's row n; a row off screen is first scrolled onto it, as a user does. */
    private static View row(View v, int n) {
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            // A spinner is never scrolled; for other adapter views, a row outside the first and
            // last visible positions is selected, which brings it into the shown range.
            if (!(v instanceof Spinner) && (n < list.getFirstVisiblePosition() || n > list.getLastVisiblePosition())) {
                list.setSelection(n);
                // setSelection only asks for a layout; relayout applies it now, so getChildAt sees
                // the new rows.
                relayout(v);
            }
            // Children are indexed from the first visible position: with rows 5 to 9 shown, row 7
            // is child 2.
            return list.getChildAt(n - list.getFirstVisiblePosition());
        } else if (v instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) v;
            // A null holder means the row is not laid out, so it is scrolled to and laid out
            // before the second lookup.
            if (list.findViewHolderForAdapterPosition(n) == null) {
                list.scrollToPosition(n);
                relayout(v);
            }
            return list.findViewHolderForAdapterPosition(n).itemView;
        } else if (v instanceof ViewGroup) { // e.g. tabs inflated with one id: the N-th child
            return ((ViewGroup) v).getChildAt(n);
        }
        throw new IllegalArgumentException("not a list: " + c(v));
    }

    /** Lays a view out again in its place, as the next frame would. */
    private static void relayout(View v) {
        // Measured exactly at its current size and laid out at its current bounds, so only its
        // contents move.
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    }

    /** Runs the main looper along with real time until the app and the stand-in have been quiet for a while. */
    private void settle() throws Exception {
        // Each 50 ms step sleeps in real time for the background threads and moves the main
        // looper's clock on by 50 ms. Any sign of activity restarts the 1200 ms quiet period, so a
        // command's chain of requests, screens and pages finishes before the screen is printed.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 1200) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The checks short-circuit: screens are followed, discoveries announced and pages
            // loaded only in steps where the server and okhttp are quiet. The stack can empty
            // inside follow, hence the isEmpty test.
            if (server.busy(300) || httpCallRunning() || follow() || announce()
                    || (!stack.isEmpty() && loadPages(stack.peek().controller.get().getWindow().getDecorView()))) {
                quietSince = System.currentTimeMillis();
            }
        }
    }

    /** The web engine: a page given to a web view is loaded and the app's clients are told, with its title. */
    private boolean loadPages(View v) {
        // Walks the view tree. For each web view, the last URL and the last data form its page,
        // and a page that differs from the one recorded in pages is reported: onPageStarted, full
        // progress and the title to the chrome client, then onPageFinished.
        boolean loaded = false;
        if (v instanceof WebView) {
            WebView web = (WebView) v;
            ShadowWebView shadow = shadowOf(web);
            // A javascript: load runs script on the page already shown, so it does not count as a
            // new page and leaves url null.
            String url = shadow.getLastLoadedUrl() == null || shadow.getLastLoadedUrl().startsWith("javascript:")
                    ? null : shadow.getLastLoadedUrl();
            String data = pageData(shadow);
            List<Object> page = java.util.Arrays.asList(shadow.getLastLoadDataWithBaseURL(), shadow.getLastLoadData(), url);
            // pages.put returns the previous page, so the callbacks run once per new page; a view
            // that has been given nothing yet is skipped.
            if ((url != null || data != null) && !page.equals(pages.put(web, page))) {
                // A page given only as data is reported as about:blank.
                String shown = url != null ? url : "about:blank";
                // With no client set, a plain WebViewClient takes the calls, so the steps below
                // need no null checks.
                android.webkit.WebViewClient client = shadow.getWebViewClient() != null ? shadow.getWebViewClient()
                        : new android.webkit.WebViewClient();
                client.onPageStarted(web, shown, null);
                if (shadow.getWebChromeClient() != null) {
                    shadow.getWebChromeClient().onProgressChanged(web, 100);
                    // The first <title> element on a single line is used, since . does not match a
                    // line break; a page with no data reads as the text null and gets no title.
                    java.util.regex.Matcher title = java.util.regex.Pattern.compile("<title>(.*?)</title>").matcher(String.valueOf(data));
                    if (title.find()) {
                        shadow.getWebChromeClient().onReceivedTitle(web, title.group(1));
                    }
                }
                client.onPageFinished(web, shown);
                loaded = true;
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // |= still visits every child, so all web views on the screen are loaded in one
                // pass.
                loaded |= loadPages(((ViewGroup) v).getChildAt(i));
            }
        }
        return loaded;
    }

    /** The HTML a web view was given as data, or null. */
    private static String pageData(ShadowWebView web) {
        // When both forms were used, the base-URL data is taken over the plain data.
        return web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data
                : web.getLastLoadData() != null ? web.getLastLoadData().data : null;
    }

    /** When a screen starts a Bluetooth discovery, the reader stand-ins answer it as found devices. */
    private boolean announce() {
        // started is true only when discovery is on now and was off at the last check, so each
        // discovery is announced once.
        boolean now = BluetoothAdapter.getDefaultAdapter().isDiscovering();
        boolean started = now && !discovering;
        discovering = now;
        if (started) {
            CardReaderStandin.get().announce(RuntimeEnvironment.getApplication());
            DorvovanReaderStandin.get().announce(RuntimeEnvironment.getApplication());
        }
        return started;
    }

    /** okhttp names a worker thread after the URL while it runs a call. */
    private static boolean httpCallRunning() {
        // A thread named OkHttp http counts as a call in progress, whichever group it belongs to.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }

    /** Opens the screens the app started and closes the ones it finished; true when something changed. */
    private boolean follow() {
        boolean changed = false;
        if (!stack.isEmpty()) {
            ShadowActivity.IntentForResult next;
            // The top is looked up again each pass, so once a started screen opens, the next pass
            // reads that new top's starts; starts still queued on a screen below wait until it is
            // back on top. When open returns without pushing, the same screen is read again.
            while ((next = shadowOf(stack.peek().controller.get()).getNextStartedActivityForResult()) != null) {
                open(next.intent, stack.peek().controller.get(), next.requestCode);
                changed = true;
            }
        }
        // A copy is walked because entries are removed, and any finishing screen, at any depth, is
        // taken down.
        for (Screen s : new ArrayList<>(stack)) {
            Activity a = s.controller.get();
            if (a.isFinishing()) {
                boolean top = stack.peek() == s;
                stack.remove(s);
                // Only a screen opened for a result by a parent delivers one; the parent's
                // protected onActivityResult is called by reflection with the result code and
                // intent the finishing screen set.
                if (s.requestCode >= 0 && s.parent != null) {
                    ShadowActivity sa = shadowOf(a);
                    ReflectionHelpers.callInstanceMethod(Activity.class, s.parent, "onActivityResult",
                            ClassParameter.from(int.class, s.requestCode),
                            ClassParameter.from(int.class, sa.getResultCode()),
                            ClassParameter.from(Intent.class, sa.getResultIntent()));
                }
                if (popup(a) != null) { // it leaves with its window
                    popup(a).dismiss();
                }
                // The finishing screen is paused, stopped and destroyed; if it was the top, the
                // new top is then restarted, resumed and given focus.
                s.controller.pause().stop().destroy();
                if (top && !stack.isEmpty()) {
                    stack.peek().controller.restart().resume().windowFocusChanged(true);
                }
                changed = true;
            }
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, Activity parent, int requestCode) {
        // An intent with no component and a parent may be a camera or gallery request and is
        // answered in place; an intent for WeChat is printed. In both cases no screen opens.
        if ((intent.getComponent() == null && parent != null && photo(intent, parent, requestCode)) || weChat(intent)) {
            return;
        }
        Class<? extends Activity> cls;
        try {
            // An implicit intent that reaches here has no component, so the lookup fails and the
            // intent is printed as not opened.
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (Exception e) {
            System.out.println("(not opened: " + intent + ")");
            return;
        }
        if (!stack.isEmpty()) {
            // The current top loses focus and is paused and stopped before the new screen is
            // built, as on a phone.
            stack.peek().controller.windowFocusChanged(false).pause().stop();
        }
        Screen s = new Screen();
        s.parent = parent;
        s.requestCode = requestCode;
        stack.push(s);
        try {
            // setup takes the activity through create, start, post-create, resume and visible;
            // focus is given after, so the screen sees its window gain focus.
            s.controller = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true);
        } catch (RuntimeException e) { // the screen failed to open: the one below comes back
            stack.remove(s);
            if (!stack.isEmpty()) {
                stack.peek().controller.restart().resume().windowFocusChanged(true);
            }
            // The failure goes on to the caller: from a command the loop prints it, but from
            // follow inside settle it ends run.
            throw e;
        }
    }

    /**
     * WeChat on the phone: what a screen sends it, the open SDK's request or a share intent (through the chooser, where
     * WeChat is the one choice), is printed as WeChat receives it.
     */
    private static boolean weChat(Intent intent) {
        // A chooser is unwrapped to the intent it carries; anything whose component is not in
        // package com.tencent.mm is not WeChat's and is opened as usual.
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        if (intent == null || intent.getComponent() == null || !"com.tencent.mm".equals(intent.getComponent().getPackageName())) {
            return false;
        }
        String got;
        // The request is rebuilt from the extras and described by its object type, title and
        // description, its link or mini-program, its thumbnail size and its scene; an unknown
        // scene prints as its number.
        if (intent.getIntExtra("_wxapi_command_type", 0) == 2) { // the open SDK's SendMessageToWX request
            SendMessageToWX.Req req = new SendMessageToWX.Req(intent.getExtras());
            WXMediaMessage.IMediaObject o = req.message.mediaObject;
            got = o.getClass().getSimpleName() + " \"" + req.message.title + "\" \"" + req.message.description + "\""
                    + (o instanceof WXWebpageObject ? ", webpageUrl " + ((WXWebpageObject) o).webpageUrl : "")
                    + (o instanceof WXMiniProgramObject ? ", mini-program " + ((WXMiniProgramObject) o).userName + " path "
                            + ((WXMiniProgramObject) o).path + ", webpageUrl " + ((WXMiniProgramObject) o).webpageUrl : "")
                    + ", picture " + (req.message.thumbData == null ? 0 : req.message.thumbData.length) + " bytes, scene "
                    + (req.scene == SendMessageToWX.Req.WXSceneSession ? "会话" : req.scene == SendMessageToWX.Req.WXSceneTimeline ? "朋友圈" : req.scene);
        } else {
            // Any other intent is a share: EXTRA_STREAM is taken as a list or a single Uri, and
            // each picture is opened to print its size, or printed as unreadable when opening or
            // reading fails.
            List<Uri> pictures = new ArrayList<>();
            if (intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM) != null) {
                pictures.addAll(intent.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM));
            } else if (intent.getParcelableExtra(Intent.EXTRA_STREAM) != null) {
                pictures.add(intent.getParcelableExtra(Intent.EXTRA_STREAM));
            }
            got = intent.getAction() + " " + intent.getType() + " \"" + intent.getStringExtra("Kdescription") + "\", pictures";
            for (Uri picture : pictures) {
                try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(picture)) {
                    got += " " + picture + " (" + in.readAllBytes().length + " bytes)";
                } catch (Exception e) {
                    got += " " + picture + " (unreadable)";
                }
            }
        }
        // getShortClassName prints the receiving WeChat class relative to its package.
        System.out.println("(WeChat " + intent.getComponent().getShortClassName() + " receives: " + got + ")");
        return true;
    }

    /** The phone's camera and gallery: a picture is taken or picked and goes back to the screen that asked. */
    private static boolean photo(Intent intent, Activity parent, int requestCode) {
        // Only camera capture, pick and get-content are answered here; any other action goes on to
        // open as usual.
        boolean capture = MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction());
        if (!capture && !Intent.ACTION_PICK.equals(intent.getAction()) && !Intent.ACTION_GET_CONTENT.equals(intent.getAction())) {
            return false;
        }
        try {
            // A capture writes to the EXTRA_OUTPUT Uri the screen chose; a pick writes a new
            // temporary file in the screen's cache and returns it as the result's data. The
            // picture is a 640x480 grey JPEG at quality 80.
            Uri picture = capture ? intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
                    : Uri.fromFile(File.createTempFile("picked", ".jpg", parent.getCacheDir()));
            Bitmap shot = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            shot.eraseColor(Color.GRAY);
            // file: Uris are written straight to their path; any other Uri goes through the
            // content resolver.
            try (OutputStream out = "file".equals(picture.getScheme()) ? new FileOutputStream(picture.getPath())
                    : parent.getContentResolver().openOutputStream(picture)) {
                shot.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            System.out.println("(picture " + (capture ? "taken" : "picked") + ")");
            // The result reaches the parent at once, with no screen opened; a capture returns null
            // data because the picture is already at the Uri the screen gave.
            ReflectionHelpers.callInstanceMethod(Activity.class, parent, "onActivityResult",
                    ClassParameter.from(int.class, requestCode), ClassParameter.from(int.class, Activity.RESULT_OK),
                    ClassParameter.from(Intent.class, capture ? null : new Intent().setData(picture)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /**
     * Prints the front screen, then its shown dialogs and its popup; a printout equal to the last
     * one becomes (no change), while new toasts are still printed.
     */
    private void show() {
        StringBuilder out = new StringBuilder();
        Activity a = stack.peek().controller.get();
        out.append("== ").append(a.getClass().getSimpleName()).append('\n');
        dump(a.getWindow().getDecorView(), "", out);
        for (Dialog d : shownDialogs()) {
            out.append("-- dialog\n");
            dump(d.getWindow().getDecorView(), "", out);
        }
        if (popup() != null) {
            out.append("-- popup\n");
            dump(popup().getContentView(), "", out);
        }
        String text = out.toString();
        System.out.print(text.equals(lastShown) ? "(no change)\n" : text);
        lastShown = text;
        List<android.widget.Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) { // each message shown since the last command, in order
            // The toast's text is read from its shadow's text field by reflection.
            System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text"));
        }
    }

    /** Prints the shown views that have an id and a text, a state, a picture or a click listener; list rows get #N. */
    private void dump(View v, String row, StringBuilder out) {
        // Hidden views and the ViewPager pages not on show are skipped together with their
        // children.
        if (!v.isShown() || offPage(v)) {
            return;
        }
        String id = idName(v);
        String text = v instanceof TextView ? ((TextView) v).getText().toString().trim() : "";
        if (v instanceof CompoundButton) {
            text = (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + text;
        }
        if (v instanceof WebView) {
            List<Object> page = pages.get(v);
            String last = shadowOf((WebView) v).getLastLoadedUrl();
            // A web view shows its URL, or, for a data page, its text with scripts and tags
            // removed; a javascript: load since then is added as ran, cut to 200 characters.
            text = page == null ? "web: " + last : page.get(2) != null ? "web: " + page.get(2)
                    : "page: " + pageData(shadowOf((WebView) v)).replaceAll("(?s)<script.*?</script>|<[^>]*>", " ").trim();
            if (page != null && last != null && last.startsWith("javascript:")) {
                text += " | ran " + last.substring(0, Math.min(last.length(), 200));
            }
        }
        String picture = "";
        // Only ImageViews with an id report a picture; a drawable without an intrinsic width, such
        // as a colour, prints as [picture].
        if (v instanceof ImageView && id != null) { // whether it holds a picture, and the picture's size
            android.graphics.drawable.Drawable d = ((ImageView) v).getDrawable();
            picture = d == null ? " [no picture]" : d.getIntrinsicWidth() > 0
                    ? " [picture " + d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight() + "]" : " [picture]";
        }
        // A view is printed when it has text, a picture note, is an edit field, or has both an id
        // and a click listener; any other view only passes its children on.
        if (!text.isEmpty() || !picture.isEmpty() || v instanceof EditText || (id != null && v.hasOnClickListeners())) {
            out.append("  ").append(row).append(id == null ? "-" : id).append(' ').append(c(v)).append(picture)
                    .append(text.isEmpty() ? "" : " \"" + text.replace('\n', ' ') + "\"").append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children of a list carry their adapter position in row: AdapterView children count
            // from the first visible position, RecyclerView children look up their own. With list
            // id list, row 3's views print as list#3, and lists inside rows nest further.
            boolean list = v instanceof AdapterView || v instanceof RecyclerView;
            for (int i = 0; i < g.getChildCount(); i++) {
                int pos = v instanceof AdapterView ? ((AdapterView<?>) v).getFirstVisiblePosition() + i
                        : v instanceof RecyclerView ? ((RecyclerView) v).getChildAdapterPosition(g.getChildAt(i)) : i;
                dump(g.getChildAt(i), list ? row + id + "#" + pos + " " : row, out);
            }
        }
    }

    /**
     * The shown view with this id name: in the top dialog first, then on the screen; or inside a list's row as
     * printed: LIST#N/ID (e.g. recyclerView#1/recyclerView).
     */
    private View find(String name) {
        // For LIST#N/ID the row is found through row, which may scroll it into view, and the rest
        // is matched inside it. Only one LIST#N level is parsed: everything after the first slash
        // is matched as a plain id.
        int slash = name.indexOf('/');
        if (slash > 0) {
            String[] list = name.substring(0, slash).split("#");
            View found = find(row(find(list[0]), Integer.parseInt(list[1])), name.substring(slash + 1));
            if (found == null) {
                throw new IllegalArgumentException("no shown view " + name);
            }
            return found;
        }
        // Roots are searched popup first, then dialogs from the last shown, then the screen; the
        // first match wins, so a dialog's view hides a screen view with the same id.
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = shownDialogs();
        if (popup() != null) {
            roots.add(popup().getContentView());
        }
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            roots.add(dialogs.get(i).getWindow().getDecorView());
        }
        roots.add(stack.peek().controller.get().getWindow().getDecorView());
        for (View root : roots) {
            View v = find(root, name);
            if (v != null) {
                return v;
            }
        }
        throw new IllegalArgumentException("no shown view " + name);
    }

    private View find(View v, String name) {
        if (!v.isShown() || offPage(v)) {
            return null;
        }
        // Depth-first, with a parent checked before its children.
        if (name.equals(idName(v))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A page of a ViewPager other than the one it shows. */
    private static boolean offPage(View v) {
        // Decor children of a ViewPager are always on show; any other child compares its layout
        // params' private position field with the current item.
        return v.getParent() instanceof ViewPager && !((ViewPager.LayoutParams) v.getLayoutParams()).isDecor
                && (int) ReflectionHelpers.getField(v.getLayoutParams(), "position") != ((ViewPager) v.getParent()).getCurrentItem();
    }

    /** The popup window showing over the top screen, or null. */
    private PopupWindow popup() {
        return popup(stack.peek().controller.get());
    }

    /** The popup window a screen shows, or null. */
    private static PopupWindow popup(Activity a) {
        // Only the latest popup window counts; it belongs to the screen when it is showing and its
        // content's context unwraps to that screen.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() && owner(p.getContentView().getContext()) == a ? p : null;
    }

    /** The dialogs showing over the top screen. */
    private List<Dialog> shownDialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dialogs of screens below the top are left out, so commands act only on the front
            // screen.
            if (d.isShowing() && owner(d.getContext()) == stack.peek().controller.get()) {
                shown.add(d);
            }
        }
        return shown;
    }

    /** The screen a dialog's or a view's context belongs to. */
    private static Context owner(Context owner) {
        // ContextWrappers are unwrapped until an Activity is reached; a context that is neither
        // ends the walk and is returned as it is, and it never equals a screen.
        while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        return owner;
    }

    private Dialog topDialog() {
        List<Dialog> shown = shownDialogs();
        // The last dialog in ShadowDialog's shown order is taken as the top one.
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return null;
        }
        try {
            // An id with no resource entry, such as a generated one, gives null, and its view goes
            // unnamed.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String c(View v) {
        return "(" + v.getClass().getSimpleName() + ")";
    }
}
