/*
 * A single shared instance holds the current config, the seqId and a result listener. init
 * replaces the config and listener and clears seqId, and finish delivers the result at most once
 * per init. No member is synchronized.
 */
package com.tencent.cloud.huiyansdkface.facelight.common;

import com.tencent.cloud.huiyansdkface.facelight.provider.WbFaceInnerError;

/**
 * Holds the running verification's config and hands its outcome to the caller, once.
 */
public final class FaceSdkManager {
    private static final FaceSdkManager INSTANCE = new FaceSdkManager();

    public FaceSdkConfig config = new FaceSdkConfig();
    /** The service's sequence id of the last accepted verification. */
    public String seqId;
    private ResultListener listener;

    public static FaceSdkManager getInstance() {
        return INSTANCE;
    }

    public void init(FaceSdkConfig config, ResultListener listener) {
        this.config = config;
        this.listener = listener;
        seqId = null;
    }

    public void finish(boolean success, WbFaceInnerError error) {
        ResultListener l = listener;
        // Clearing the listener before calling it means that a second finish, even one made from
        // inside onFinish, reports nothing.
        listener = null;
        if (l != null) {
            l.onFinish(success, config.orderNo, seqId, error);
        }
    }

    public interface ResultListener {
        void onFinish(boolean success, String orderNo, String seqId, WbFaceInnerError error);
    }
}
