/*
 * Shared helpers for screens: main-thread toasts, a weak registry of open activities closed on
 * sign-out, click debouncing, one-shot Baidu location, ListView sizing, and bitmap decoding,
 * compression and colouring. The static state here is the main-thread Handler, the activity list
 * and two click timestamps, all shared by every caller in the process. Activities must call
 * pushActivity if signOut is to close them.
 */
package com.prinerel.amh.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.prinerel.amh.App;
import com.prinerel.amh.activity.account.LoginActivity;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用工具
 */
public class Utils {

    /**
     * Handler bound to the main looper, used to move UI work off background threads.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Weak references let finished activities be collected, even though entries leave the list
     * only in signOut. Access is synchronised on the list itself.
     */
    private static final List<WeakReference<Activity>> activities = new ArrayList<>();
    private static long lastClickTime;
    /**
     * A separate timestamp, so the 1 s and 3 s debounces never block each other.
     */
    private static long lastClickTime1;

    public static void showNormalToast(final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Uses the application context, so a toast can still be shown after the calling
                // Activity is gone.
                Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showNormalToast(final int resId) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.getInstance(), resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        // Already on the main thread, the work runs synchronously, so toasts appear in call order
        // without a queue hop.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    // 记录需要在退出登录时关闭的页面
    public static void pushActivity(Activity activity) {
        synchronized (activities) {
            // Duplicates are not checked; registering twice only adds a second weak entry.
            activities.add(new WeakReference<>(activity));
        }
    }

    // 退出登录：清除登录信息，关闭页面，回到登录页
    public static void signOut(Activity activity) {
        // Wipes every key in "userData"; apply makes the wipe visible at once and writes it in the
        // background.
        activity.getSharedPreferences("userData", Context.MODE_PRIVATE).edit().clear().apply();
        synchronized (activities) {
            for (WeakReference<Activity> ref : activities) {
                Activity a = ref.get();
                // The caller is skipped here, because it is finished last, after the login screen
                // has been started.
                if (a != null && a != activity && !a.isFinishing()) {
                    a.finish();
                }
            }
            activities.clear();
        }
        Intent intent = new Intent(activity, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK empties the whole task, so the login screen becomes its only
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public static String formatDouble4(double d) {
        // Rounds half-up to two decimals. BigDecimal.valueOf works from the shortest decimal text
        // of the double, so 2.675 gives "2.68" and 3 gives "3.00". toPlainString never uses
        // exponent notation.
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Uses the list's current width, which is 0 before the first layout, so this belongs after
        // the ListView has been laid out.
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // An UNSPECIFIED height lets each row report its natural height.
            item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds dividers only between rows. For example, 3 rows of 100 px with 2 px dividers give
        // 304 px, and an empty list gives 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    // 防止重复点击
    public static boolean isNotFastClick() {
        long now = SystemClock.elapsedRealtime();
        // A rejected click does not move the timestamp, so the window counts from the last
        // accepted click. Clicks at 0, 600 and 1100 ms give true, false, true. elapsedRealtime is
        // unaffected by wall-clock changes.
        if (now - lastClickTime < 1000) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    // 连接设备用，间隔更长
    public static boolean isNotFastClick1() {
        long now = SystemClock.elapsedRealtime();
        // Same rule with a 3000 ms window, tracked independently of isNotFastClick.
        if (now - lastClickTime1 < 3000) {
            return false;
        }
        lastClickTime1 = now;
        return true;
    }

    // 百度定位一次，结果在主线程回调
    public static void initLocationOption(Context context, final BaiduLocationBacks backs) {
        try {
            final LocationClient client = new LocationClient(context);
            LocationClientOption option = new LocationClientOption();
            // Asks for bd09ll coordinates, a street address and GPS use.
            option.setCoorType("bd09ll");
            option.setIsNeedAddress(true);
            option.setOpenGps(true);
            client.setLocOption(option);
            client.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(final BDLocation bdLocation) {
                    // Stopping on the first result makes each call a single fix. Every call
                    // creates its own client.
                    client.stop();
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            backs.onSuccess(bdLocation);
                        }
                    });
                }
            });
            client.start();
        } catch (Exception e) {
            MyLog.e("location: " + e);
        }
    }

    public static boolean isLocServiceEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True when either the GPS or the network provider is on, and false if the service is
        // missing.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static Bitmap convertStringToIcon(String base64) {
        try {
            // Invalid Base64 throws and returns null. Valid Base64 that is not an image also
            // returns null from decodeByteArray.
            byte[] bytes = android.util.Base64.decode(base64, android.util.Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    // 压缩到 200K 以内
    public static byte[] compressImageToByteArray1(Bitmap bitmap) {
        return compress(bitmap, 200 * 1024);
    }

    // 压缩到 500K 以内
    public static byte[] compressImageToByteArray2(Bitmap bitmap) {
        return compress(bitmap, 500 * 1024);
    }

    /**
     * Tries JPEG quality 100, 90 and so on down to 10, stopping at the first size within maxBytes.
     * If quality 10 is still too large, that last output is returned anyway, so the result can
     * exceed the limit.
     */
    private static byte[] compress(Bitmap bitmap, int maxBytes) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() > maxBytes && quality > 10) {
            quality -= 10;
            // Discards the previous attempt, so only the latest encoding is measured and returned.
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return baos.toByteArray();
    }

    // 读取拍照图片，长边缩到 1280 以内
    public static Bitmap getImageByteArray(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        // Doubles the sample size until the long side fits in 1280. For example, a 4000×3000 image
        // needs sample 4 (4000/2 = 2000 is too large, 4000/4 = 1000 fits) and decodes at about
        // 1000×750.
        while (Math.max(options.outWidth, options.outHeight) / sample > 1280) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(filePath, options);
    }

    // 十六进制串转字符串（设备 CSN 转 SN）
    public static String hexStr2Str(String hexStr) {
        if (hexStr == null) {
            return "";
        }
        // Spaces are removed first. With an odd length the last digit is dropped by the integer
        // division, and a non-hex pair throws NumberFormatException.
        String hex = hexStr.replace(" ", "");
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        // Decodes with the default charset. trim drops leading and trailing characters up to
        // U+0020, NUL padding included, so "41 42 00" gives "AB".
        return new String(bytes).trim();
    }

    private static final String[] BANKS = {"工商", "建设", "农业", "中国银行", "交通", "招商", "邮政", "浦发", "民生", "光大", "中信", "兴业", "平安", "华夏", "广发"};
    /**
     * Parallel to BANKS by index, so both arrays must stay the same length and in the same order.
     */
    private static final String[] BANK_COLORS = {"#C7000B", "#0066B3", "#00945E", "#B81C22", "#1D2088", "#C8161D", "#007C3E", "#1A3D7C", "#00A0E9", "#6A1F7E", "#D7000F", "#004197", "#FF6600", "#E60012", "#B5121B"};

    // 银行卡图标：按银行名取颜色
    public static void cardImg(String bankName, ImageView imageView) {
        String color = "#F5A623";
        // The first substring match wins, so array order decides overlapping names. A null or
        // unmatched name keeps the default colour.
        for (int i = 0; bankName != null && i < BANKS.length; i++) {
            if (bankName.contains(BANKS[i])) {
                color = BANK_COLORS[i];
                break;
            }
        }
        imageView.setImageDrawable(bankIcon(Color.parseColor(color)));
    }

    // 未选中时的灰色图标
    public static void cardImgNormal(String bankName, ImageView imageView) {
        imageView.setImageDrawable(bankIcon(Color.parseColor("#BFBFBF")));
    }

    private static GradientDrawable bankIcon(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        // 96×96 px is the intrinsic size, which applies when the ImageView wraps its content.
        drawable.setSize(96, 96);
        return drawable;
    }
}
