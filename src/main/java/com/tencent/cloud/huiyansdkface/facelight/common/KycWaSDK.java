/*
 * One shared instance logs each tracked event through WLogger as its event id, followed by the
 * label when one is given; a null label logs the id alone.
 */
package com.tencent.cloud.huiyansdkface.facelight.common;

import android.content.Context;

import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;

import java.util.Properties;

/**
 * Tracks the verification's steps as named events; they go to the SDK log.
 */
public final class KycWaSDK {
    private static final KycWaSDK INSTANCE = new KycWaSDK();

    public static KycWaSDK getInstance() {
        return INSTANCE;
    }

    public void trackCustomKVEvent(Context context, String eventId, String label, Properties properties) {
        WLogger.i("KycWaSDK", eventId + (label == null ? "" : " " + label));
    }
}
