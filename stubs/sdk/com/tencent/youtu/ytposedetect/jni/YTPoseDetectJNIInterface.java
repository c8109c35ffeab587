// Stand-in for the YouTu native face/pose detection engine (a native library, not available here).
// A plain rule in place of the model: a frame holds a face when the centre of its luma plane has
// contrast; an action (e.g. opening the mouth) shows as a change of the centre's brightness.
package com.tencent.youtu.ytposedetect.jni;

import com.tencent.youtu.ytposedetect.data.YTActRefData;

import java.util.ArrayList;
import java.util.List;

public final class YTPoseDetectJNIInterface {
    public static final int RESULT_NO_FACE = 0;
    public static final int RESULT_FACE = 1;
    static final double MIN_CONTRAST = 12;
    static final double ACTION_CHANGE = 25;

    private static final List<byte[]> frames = new ArrayList<>();
    private static int recordCount;
    private static double referenceMean = -1;
    private static boolean actionDone;
    private static YTActRefData best;
    private static double bestContrast;

    private YTPoseDetectJNIInterface() {
    }

    /** Forgets the recording. */
    public static synchronized void reset() {
        frames.clear();
        recordCount = 0;
        referenceMean = -1;
        actionDone = false;
        best = null;
        bestContrast = 0;
    }

    /** From now on the next count frames holding a face are recorded. */
    public static synchronized void startRecord(int count) {
        reset();
        recordCount = count;
    }

    public static synchronized int poseDetect(byte[] nv21, int w, int h) {
        double[] stats = centreStats(nv21, w, h);
        if (stats[1] < MIN_CONTRAST) {
            return RESULT_NO_FACE;
        }
        if (recordCount > 0 && referenceMean < 0) {
            referenceMean = stats[0];
        } else if (recordCount > 0 && Math.abs(stats[0] - referenceMean) >= ACTION_CHANGE) {
            actionDone = true;
        }
        if (frames.size() < recordCount) {
            frames.add(nv21.clone());
            if (stats[1] > bestContrast) {
                bestContrast = stats[1];
                best = new YTActRefData(nv21.clone(), w, h);
            }
        }
        return RESULT_FACE;
    }

    public static synchronized boolean isRecordingDone() {
        return recordCount > 0 && frames.size() >= recordCount;
    }

    public static synchronized boolean isActionDone() {
        return actionDone;
    }

    public static synchronized byte[][] getFrames() {
        return frames.toArray(new byte[0][]);
    }

    public static synchronized YTActRefData getBestImage() {
        return best;
    }

    /** Mean and standard deviation of the luma in the middle half of the frame. */
    static double[] centreStats(byte[] nv21, int w, int h) {
        double sum = 0;
        double sq = 0;
        int n = 0;
        for (int y = h / 4; y < h * 3 / 4; y++) {
            for (int x = w / 4; x < w * 3 / 4; x++) {
                int v = nv21[y * w + x] & 0xFF;
                sum += v;
                sq += v * v;
                n++;
            }
        }
        double mean = sum / n;
        return new double[]{mean, Math.sqrt(Math.max(0, sq / n - mean * mean))};
    }
}
