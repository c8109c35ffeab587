/*
 * Gives device identity and app metadata helpers. Two device ID schemes keep a value in
 * app-private SharedPreferences and a copy in a .dat file through PnrFileUtils. uniqueDeviceID
 * checks preferences before the plain file. bufferUniqueDeviceID checks the encrypted file first
 * and writes it back on a background HandlerThread through asyncSaveBufferUDID. When neither store
 * holds a valid value, a new ID is built from IMEI and MAC where available plus a digest of build
 * fields and the current time.
 */
package com.selrelia.android.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

/**
 * 工具类
 *
 */
public class PnrTools {

    /**
     * Serves as both the SharedPreferences key and the file name for the buffered ID, so both
     * stores use the same name.
     */
    private static final String BUFFERED_FINAL_UDID_KEY = "base_xl_ud96a3be3cs272e017046d1b2674a52bd3";
    // 线程
    private static final HandlerThread bkThread = new HandlerThread("bkThread", Process.THREAD_PRIORITY_BACKGROUND);

    /**
     * 缺陷的设备唯一标识
     *
     * @param context
     * @return
     */
    @SuppressWarnings("StringBufferReplaceableByString")
    @Deprecated
    @SuppressLint("MissingPermission")
    public synchronized static String uniqueDeviceID(Context context) {
        // Both ID methods are static synchronized on the class, so neither runs at the same time
        // as the other or as itself.
        if (context == null) {
            throw new RuntimeException("UniqueDeviceID on 'null' param!");
        }

        SharedPreferences sp = context.getSharedPreferences("SELRELIA_PRIVATE_VALUES", Context.MODE_PRIVATE);

        /** SharedPreferences Read */
        String udid = sp.getString("UniqueDeviceID", null);
        // A stored value counts only if it starts with "android" in any case and is exactly 40
        // characters long. That matches the 8-character "Android." prefix built below if md5
        // returns 32 characters.
        if (!TextUtils.isEmpty(udid) && udid.toLowerCase().startsWith("android") && udid.length() == 40) {
            PnrLog.d("CORE", "Read UniqueDeviceID from SharedPreferences.");
            // The external file is rewritten on every hit here, so a deleted file is restored from
            // preferences.
            udid = sp.getString("UniqueDeviceID", "");
            PnrFileUtils.saveDataFile(null, "base_xl_ud983id17fda", udid.getBytes());
            return udid;
        }

        /** SDCard Read */
        try {
            // When the file is missing or fails its check, Temp is null and the String constructor
            // throws. The catch then moves on to creating a new ID.
            byte[] Temp = PnrFileUtils.readDataFile(null, "base_xl_ud983id17fda");
            udid = new String(Temp, "UTF-8");
            if (!TextUtils.isEmpty(udid) && udid.toLowerCase().startsWith("android") && udid.length() == 40) {
                PnrLog.d("CORE", "Read UniqueDeviceID from SDCard.");
                // commit writes the preferences synchronously before returning.
                sp.edit().putString("UniqueDeviceID", udid).commit();
                return udid;
            }
        } catch (Exception ex) {
            PnrLog.w("CORE", "Read UniqueDeviceID from SDCard on Exception: " + ex.getMessage());
        }

        /** Create Once */
        PnrLog.d("CORE", "Create UniqueDeviceID");
        // 由:1/2的获取或创建组成唯一值
        StringBuffer KeyInStringBuffer = new StringBuffer();
        // 1、获取手机的IMEI、MEID或ESN
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Each source has its own try, so if one throws (no service, null ID or denied
            // permission) the other can still contribute.
            String IMEI = tm.getDeviceId().replace(" ", "");
            KeyInStringBuffer.append(IMEI);
        } catch (Exception ex) {
            PnrLog.e("CORE", "Exception in get UniqueDeviceID, IMEI，MEID or ESN get failed...");
        }

        // 2、获取WIFI Mac物理地址
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            String m = info.getMacAddress().replace(":", "");
            KeyInStringBuffer.append(m.replace(" ", ""));
        } catch (Exception ex) {
            PnrLog.e("CORE", "Exception in get UniqueDeviceID, MAC address get failed...");
        }

        /** Create UDID Value */
        String CreateUniqueDeviceID;
        String keyInString = KeyInStringBuffer.toString();

        // 若IMEI/MEID或ESN和WIFI MAC值均不可获取
        if (TextUtils.isEmpty(keyInString)) {
            // With neither hardware value, the current time is mixed in, so a new ID differs on
            // every creation and stays stable only through the two stores.
            PnrLog.e("CORE", "Exception in get UniqueDeviceID, will use a constant random value");
            keyInString = new Date().getTime() + Build.HARDWARE + Build.FINGERPRINT;
            CreateUniqueDeviceID = "Android." + SecurityTools.md5(keyInString);
        } else {
            // Otherwise the ID depends only on IMEI, MAC and the build, so it comes out the same
            // each time it is recreated.
            CreateUniqueDeviceID = "Android." + SecurityTools.md5(keyInString + Build.HARDWARE + Build.FINGERPRINT);
        }

        /** 存储 */
        sp.edit().putString("UniqueDeviceID", CreateUniqueDeviceID).commit();
        // The ID is stored in both places, so either store can restore the other on later calls.
        PnrFileUtils.saveDataFile(null, "base_xl_ud983id17fda", CreateUniqueDeviceID.getBytes());

        return CreateUniqueDeviceID;
    }


    /**
     * 新设备唯一标识：
     * <p>
     * 1、优先从SD卡加密存档读取
     * <p>
     * 2、其次从SharedPreferences读取, 读取到后异步存档到SD卡
     * <p>
     * 3、均无时新生成:
     * "A." + "IMEI-"(可获取时) + "MAC-"(可获取时) + md5(时间戳 + 型号 + hardware + fingerprint)
     */
    @SuppressLint("MissingPermission")
    public synchronized static String bufferUniqueDeviceID(Context context) {
        if (context == null) {
            throw new RuntimeException("bufferUniqueDeviceID on 'null' param!");
        }

        SharedPreferences sp = context.getSharedPreferences("SELRELIA_PRIVATE_VALUES", Context.MODE_PRIVATE);

        /** SDCard Read */
        try {
            // The encrypted file is the primary source here. The preferences copy is refreshed
            // from it with apply, which writes in the background.
            byte[] temp = PnrFileUtils.readEncryptDataFile(null, BUFFERED_FINAL_UDID_KEY);
            String udid = new String(temp, "UTF-8");
            // The only validity test is the "A." prefix in any case; the length is not checked.
            if (!TextUtils.isEmpty(udid) && udid.toUpperCase().startsWith("A.")) {
                PnrLog.d("CORE", "Read bufferUniqueDeviceID from SDCard.");
                sp.edit().putString(BUFFERED_FINAL_UDID_KEY, udid).apply();
                return udid;
            }
        } catch (Exception ex) {
            PnrLog.w("CORE", "Read bufferUniqueDeviceID from SDCard on Exception: " + ex.getMessage());
        }

        /** SharedPreferences Read */
        String udid = sp.getString(BUFFERED_FINAL_UDID_KEY, "");
        if (!TextUtils.isEmpty(udid) && udid.toUpperCase().startsWith("A.")) {
            PnrLog.d("CORE", "Read bufferUniqueDeviceID from SharedPreferences.");
            // The file is rewritten on bkThread, so this call does not wait for the encrypted
            // write.
            asyncSaveBufferUDID(BUFFERED_FINAL_UDID_KEY, udid);
            return udid;
        }

        /** Create Once */
        PnrLog.d("CORE", "Create bufferUniqueDeviceID");

        String imei = "";
        try {
            // An empty result adds nothing and a non-empty one gets a trailing dash. A null from
            // getImei makes replace throw, and the catch leaves imei empty.
            imei = PnrPhoneConfigUtils.getImei(context).replace(" ", "");
            if (!TextUtils.isEmpty(imei)) {
                imei = imei + "-";
            }
        } catch (Exception ex) {

            PnrLog.e("CORE", "Exception in get bufferUniqueDeviceID, IMEI，MEID or ESN get failed...");
        }

        String mac = "";
        try {
            mac = PnrPhoneConfigUtils.getMac(context).replace(":", "").replace(" ", "");
            if (!TextUtils.isEmpty(mac)) {
                mac = mac + "-";
            }
        } catch (Exception ex) {
            PnrLog.e("CORE", "Exception in get bufferUniqueDeviceID, MAC address get failed...");
        }

        StringBuffer program = new StringBuffer();
        program.append("A.");
        program.append(imei);
        program.append(mac);

        // For IMEI 123 and MAC aa:bb the result is "A.123-aabb-" followed by the md5 of time,
        // model, hardware and fingerprint. With neither value it is "A." plus the digest alone.
        String dynamic = new Date().getTime() + Build.MODEL + Build.HARDWARE + Build.FINGERPRINT;
        program.append(SecurityTools.md5(dynamic));

        // A new ID is saved to preferences and to the file each time one is made.
        sp.edit().putString(BUFFERED_FINAL_UDID_KEY, program.toString()).apply();
        asyncSaveBufferUDID(BUFFERED_FINAL_UDID_KEY, program.toString());

        return program.toString();
    }


    /**
     * 获取应用程序版本
     *
     * @param context Context
     * @return 返回值说明：[0] versionName, [1] versionCode
     */
    public static String[] getAppVersion(Context context) {
        // Both fields stay "unknow" when the package lookup fails.
        String[] version = new String[]{"unknow", "unknow"};
        try {
            PackageInfo packageinfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            version[0] = packageinfo.versionName;
            version[1] = packageinfo.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            PnrLog.w("VIEW", "Error at getting app version name.");
        }
        return version;
    }

    /**
     * 获取应用签名
     *
     * @param context
     * @return
     */
    public static X509Certificate getSignInfo(Context context, String pkgName) {
        X509Certificate result = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // A null or empty pkgName means this app's own package.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(TextUtils.isEmpty(pkgName) ? context.getPackageName() : pkgName, PackageManager.GET_SIGNATURES);
            Signature signature = packageInfo.signatures[0];       //注意！这里只取了签名数组中的第一个签名！
            byte[] signByte = signature.toByteArray();
            ByteArrayInputStream bais = new ByteArrayInputStream(signByte);               //获得签名的字节流
            result = (X509Certificate) cf.generateCertificate(bais);

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, such as an unknown package, no signatures or bad certificate data, ends
        // here and returns null.
        return null;
    }

    /**
     * 缓存
     * 异步保存值到本地
     *
     * @param buffer_udid
     */
    private static void asyncSaveBufferUDID(final String temp_name, final String buffer_udid) {
        // Null or blank values are never written, so they cannot replace an ID already stored on
        // disk.
        if (buffer_udid == null) {
            return;
        }
        if (TextUtils.isEmpty(buffer_udid.trim())) {
            return;
        }

        // 线程开启
        if (!bkThread.isAlive()) {
            // The thread is started on first use. The only caller runs under the class lock of
            // bufferUniqueDeviceID, so two calls cannot both see it stopped and start it twice.
            bkThread.start();
        }

        // handler异步
        new Handler(bkThread.getLooper(), new Handler.Callback() {
            // Each call makes a new Handler on bkThread's looper and sends it one empty message,
            // so this callback runs once per save. Saves run in call order on that single thread,
            // and getLooper blocks until the thread's looper exists.
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    // No key is passed, so the default key is used, which matches the two-argument
                    // readEncryptDataFile call in bufferUniqueDeviceID.
                    PnrFileUtils.saveEncryptDataFile(null, temp_name, buffer_udid.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    PnrLog.d("CORE", "Save bufferUniqueDeviceID to local file failed...");
                }
                return true;
            }
        }).obtainMessage().sendToTarget();
    }



}
