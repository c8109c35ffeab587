/*
 * Abstract base class that passes the total duration and the tick interval, both in milliseconds,
 * to Android's CountDownTimer; subclasses supply onTick and onFinish.
 */
package com.tencent.cloud.huiyansdkface.facelight.common;

import android.os.CountDownTimer;

/**
 * A count-down on the main thread: onTick every interval, onFinish at the end unless cancelled.
 */
public abstract class CloudFaceCountDownTimer extends CountDownTimer {
    public CloudFaceCountDownTimer(long millisInFuture, long interval) {
        super(millisInFuture, interval);
    }
}
