/*
 * Keeps one process-wide instance that stores the application, the report settings and a device ID
 * computed once by PnrTools during init. The getters return null until init has run with two
 * non-null arguments, and every member is synchronized on the instance so that init and reads
 * never interleave.
 */
package com.selrelia.android.report;

import android.app.Application;

import com.selrelia.android.core.PnrLog;
import com.selrelia.android.core.PnrTools;

/**
 * Postbe 上报入口: init 保存应用与配置, 并取得设备唯一 ID
 */
public class Postbe3 {
    public static final Postbe3 instance = new Postbe3();

    private Application application;
    private PostbeSetting setting;
    private String deviceId;

    private Postbe3() {}

    public synchronized void init(Application application, PostbeSetting setting) {
        if (application == null || setting == null) {
            PnrLog.e("POSTBE", "Postbe init fail, application or setting is null.");
            return;
        }
        // Log visibility follows the setting's debug flag and is applied before any other value is
        // stored.
        PnrLog.setVisiable(setting.debug);
        this.application = application;
        this.setting = setting;
        // A second successful init replaces all three values and computes the device ID again.
        this.deviceId = PnrTools.bufferUniqueDeviceID(application);
    }

    public synchronized PostbeSetting getSetting() {
        return setting;
    }

    public synchronized String getDeviceId() {
        return deviceId;
    }
}
