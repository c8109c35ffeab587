/*
 * Holds the numbered status and the live-check flags shared by the processing classes. Every
 * status change goes through setStatus, which stores the number and only then notifies the
 * listener.
 */
package com.tencent.cloud.huiyansdkface.facelight.process;

/**
 * The verification's status: 1 preview, 2 find face, 3 face found, 4 live check, 5 will,
 * 6 upload page (encoding), 7 find-face timeout, 8 uploading, 9 finished. curLiveCheck:
 * 1 silent, 2 action, 3 reflect.
 */
public final class FaceVerifyStatus {
    public int curStatus;
    public int curLiveCheck;
    public boolean recordFinished;
    public boolean actCheckDone;
    public boolean willCheck;
    private final Listener listener;

    public FaceVerifyStatus(Listener listener) {
        this.listener = listener;
    }

    public void setStatus(int status) {
        curStatus = status;
        listener.onStatusChanged(status);
    }

    /** After the live check comes the will phase when asked for, else the upload. */
    public void nextStatus() {
        // From status 4 with no will check, it jumps to 6 and skips 5; every other status moves up
        // by one, so 5 goes to 6.
        setStatus(curStatus == 4 && !willCheck ? 6 : curStatus + 1);
    }

    public interface Listener {
        void onStatusChanged(int status);
    }
}
