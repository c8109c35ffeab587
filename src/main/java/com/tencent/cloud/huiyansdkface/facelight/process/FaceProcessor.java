/*
 * Each camera frame passes through onFrame, which asks the pose engine whether the frame holds a
 * face and then acts on the shared FaceVerifyStatus. While the face is being found, it keeps the
 * first face frame as backupData. During the live check, it reports a lost face, marks the action
 * as done and signals once the engine has recorded enough frames. start and reset clear the engine
 * and the backup, startRecord begins recording, startReflect runs the reflect check, and
 * finishRecord hands on the frames and the best image.
 */
package com.tencent.cloud.huiyansdkface.facelight.process;

import com.tencent.cloud.huiyansdkface.facelight.data.backup.BackupData;
import com.tencent.cloud.huiyansdkface.facelight.process.callback.BestImgCallback;
import com.tencent.cloud.huiyansdkface.facelight.process.callback.DelayCalcCallback;
import com.tencent.cloud.huiyansdkface.facelight.process.callback.DetectNoFaceCallback;
import com.tencent.cloud.huiyansdkface.facelight.process.callback.VideoDataCallback;
import com.tencent.cloud.huiyansdkface.record.WbRecordFinishListener;
import com.tencent.youtu.ytagreflectlivecheck.YTAGReflectLiveCheckInterface;
import com.tencent.youtu.ytposedetect.jni.YTPoseDetectJNIInterface;

/**
 * Runs the camera frames through the face engine: finds the face (status 2), then during the
 * live check (status 4) records frames, watches for the action and for a lost face.
 */
public final class FaceProcessor implements FaceProcess {
    /**
     * Stays null until a face is first seen during status 2; reset clears it again.
     */
    public BackupData backupData;
    private final FaceVerifyStatus status;
    private final int recordFrames;
    private final DetectNoFaceCallback detectNoFaceCallback;
    private final WbRecordFinishListener recordFinishListener;
    private final BestImgCallback bestImgCallback;
    private final VideoDataCallback videoDataCallback;
    private final DelayCalcCallback delayCalcCallback;

    public FaceProcessor(FaceVerifyStatus status, int recordFrames, DetectNoFaceCallback detectNoFaceCallback,
                         WbRecordFinishListener recordFinishListener, BestImgCallback bestImgCallback,
                         VideoDataCallback videoDataCallback, DelayCalcCallback delayCalcCallback) {
        this.status = status;
        this.recordFrames = recordFrames;
        this.detectNoFaceCallback = detectNoFaceCallback;
        this.recordFinishListener = recordFinishListener;
        this.bestImgCallback = bestImgCallback;
        this.videoDataCallback = videoDataCallback;
        this.delayCalcCallback = delayCalcCallback;
    }

    @Override
    public void start(FaceProcessListener listener) {
        // Every start clears the engine and the backup first, so a restart never keeps an old
        // frame; here start always reports success.
        reset();
        listener.onStartSuccess();
    }

    public void reset() {
        YTPoseDetectJNIInterface.reset();
        backupData = null;
    }

    /** Starts recording the live check's frames. */
    public void startRecord() {
        YTPoseDetectJNIInterface.startRecord(recordFrames);
    }

    /** Returns whether the frame holds a face. */
    public boolean onFrame(byte[] nv21, int width, int height) {
        // The frame count is read before detection so that recording that completes on this very
        // frame can be told apart from an earlier completion. With recordFrames at 8, counts of 7
        // before and 8 after fire the listener; counts of 8 before and 8 after do not.
        int recordedBefore = YTPoseDetectJNIInterface.getFrames().length;
        boolean face = YTPoseDetectJNIInterface.poseDetect(nv21, width, height) == YTPoseDetectJNIInterface.RESULT_FACE;
        if (status.curStatus == 2) {
            if (face && backupData == null) {
                // Only the first face frame is kept. It is cloned so that later writes to the
                // caller's array do not change the backup.
                backupData = new BackupData(nv21.clone(), width, height);
            }
            return face;
        }
        // Any status other than 2 or 4 only returns the detection result, with no side effects.
        if (status.curStatus != 4) {
            return face;
        }
        // A lost face during the live check goes to the callback and skips the action and record
        // checks for this frame.
        if (!face) {
            detectNoFaceCallback.onDetectNoFaceInFaceLive();
            return false;
        }
        // The action is checked only in action mode and only once. If recording has already
        // finished, the status moves on immediately and this frame's record check is skipped;
        // otherwise only actCheckDone is set.
        if (status.curLiveCheck == 2 && !status.actCheckDone && YTPoseDetectJNIInterface.isActionDone()) {
            status.actCheckDone = true;
            if (status.recordFinished) {
                status.nextStatus();
                return true;
            }
        }
        // The listener fires only on the frame where the count crosses recordFrames while
        // recording is not yet marked finished. Later frames do not fire it again, because
        // recordedBefore is then already at least recordFrames.
        if (!status.recordFinished && recordedBefore < recordFrames
                && YTPoseDetectJNIInterface.getFrames().length >= recordFrames) {
            recordFinishListener.onRecordFinish();
        }
        return true;
    }

    /** Shows the colours and reads the light, then the engine judges it. */
    public void startReflect(int[] colors, YTAGReflectLiveCheckInterface.b reflectListener,
                             YTAGReflectLiveCheckInterface.c checkListener) {
        YTAGReflectLiveCheckInterface.start(colors, reflectListener);
        delayCalcCallback.onDelayCalc();
        YTAGReflectLiveCheckInterface.check(checkListener);
    }

    /** Hands on the recorded frames, then the best image of them (none without frames). */
    public void finishRecord() {
        byte[][] frames = YTPoseDetectJNIInterface.getFrames();
        // The video callback receives the frame array even when it is empty.
        videoDataCallback.onReceiveVideoDatas(frames);
        if (frames.length > 0) {
            bestImgCallback.onReceiveBestImg(YTPoseDetectJNIInterface.getBestImage());
        }
    }
}
