/*
 * Shared setup and waiting for screen tests that talk to BackendStandin. start builds it, points
 * ServerApiUtils' static URLs at it, and clears state earlier tests left in the shared OkHttp
 * client and in Utils' click guards. login then signs in through LoginActivity. await is the
 * single waiting primitive: it alternates real sleeps with idling the Robolectric main looper,
 * because BackendStandin answers on its own thread while the app's callbacks run on the main
 * looper.
 */
package com.prinerel.amh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.prinerel.amh.activity.account.LoginActivity;
import com.prinerel.amh.newLand.medemo.PermissionHelper;
import com.prinerel.amh.server.BackendStandin;
import com.prinerel.amh.utils.OkHttpUtils;
import com.prinerel.amh.utils.ServerApiUtils;
import com.prinerel.amh.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the backend stand-in for screen tests and waits for the app's answers. */
public final class StandinSupport {

    private StandinSupport() {
    }

    /** The stand-in, with the app pointed at it (LOGIN_URL, and SERVER_API_URL for screens opened directly). */
    public static BackendStandin start() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // BackendStandin is built from string resources a and b, so it matches what the app reads
        // from its own resources.
        BackendStandin server = new BackendStandin(app.getString(R.string.a), app.getString(R.string.b));
        ServerApiUtils.LOGIN_URL = server.transferUrl();
        ServerApiUtils.SERVER_API_URL = server.baseUrl();
        // calls the tests before left waiting would hold okhttp's five calls per host
        okhttp3.OkHttpClient client = ReflectionHelpers.getField(OkHttpUtils.getInstance(), "client");
        client.dispatcher().cancelAll();
        client.connectionPool().evictAll();
        // each test's clock starts anew: the fast-click guards forget the taps of the tests before
        ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", Long.MIN_VALUE / 2);
        ReflectionHelpers.setStaticField(Utils.class, "lastClickTime1", Long.MIN_VALUE / 2);
        return server;
    }

    /** WeChat on the phone, signed and with the open SDK version its SDK checks for. */
    public static void installWeChat() throws ClassNotFoundException {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The signature is read by reflection from the WeChat SDK's own WX_APP_SIGNATURE constant,
        // so the SDK's signature check matches the installed package.
        weChat.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** The phone's external storage, mounted (Robolectric's default is removed). */
    public static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Runs the main looper along with real time until the condition holds: the stand-in answers on its own thread. */
    public static void await(BooleanSupplier condition) {
        // Waits at most 15 seconds. The condition is tested before each round, so one that already
        // holds returns at once without advancing the looper.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Advances the looper's clock by the same 20 ms just slept, so delayed posts on the
            // main thread come due in step with real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Signs in through LoginActivity as a user does and returns the Intent it starts MainActivity with. */
    public static Intent login(BackendStandin server, String phone, String password) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.PERMISSIONS_IN_PHONE);
        // Emptied so that the wait below only passes once LoginActivity itself has set the URL to
        // BackendStandin's base URL.
        ServerApiUtils.SERVER_API_URL = "";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        await(() -> server.baseUrl().equals(ServerApiUtils.SERVER_API_URL));
        ((android.widget.EditText) login.findViewById(R.id.account_edit)).setText(phone);
        ((android.widget.EditText) login.findViewById(R.id.password_edit)).setText(password);
        ((android.widget.CheckBox) login.findViewById(R.id.user_protocol_cb)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent main = shadowOf(login).getNextStartedActivity();
        // A successful login must start MainActivity, and the returned Intent lets the caller open
        // it.
        assertEquals("com.prinerel.amh.activity.MainFragment.MainActivity", main.getComponent().getClassName());
        return main;
    }
}
