// Stand-in for the YouTu reflect (screen-light) live check engine (native library, not available here).
// It shows each colour through the listener and reads the ambient light with it; the check fails
// when the light is too strong for the screen's reflection to show.
package com.tencent.youtu.ytagreflectlivecheck;

import com.tencent.youtu.ytagreflectlivecheck.jni.YTAGReflectLiveCheckJNIInterface;
import com.tencent.youtu.ytagreflectlivecheck.jni.cppDefine.FullPack;

public final class YTAGReflectLiveCheckInterface {
    public static final float MAX_LIGHT = 3000f;
    public static final int ERROR_LIGHT_TOO_STRONG = 3;

    private static StringBuilder pack;
    private static float maxLight;

    private YTAGReflectLiveCheckInterface() {
    }

    public static synchronized void start(int[] colors, b listener) {
        listener.a(System.currentTimeMillis());
        pack = new StringBuilder();
        maxLight = 0;
        for (int color : colors) {
            listener.a(color);
            float light = listener.a();
            maxLight = Math.max(maxLight, light);
            if (pack.length() > 0) {
                pack.append(',');
            }
            pack.append(String.format("%06x", color & 0xFFFFFF)).append(':').append(light);
        }
        YTAGReflectLiveCheckJNIInterface.log("YTAGReflect", "colors shown: " + colors.length + ", max light " + maxLight);
    }

    public static synchronized void check(c listener) {
        if (pack == null) {
            listener.a(1, "not started", "请重试");
        } else if (maxLight > MAX_LIGHT) {
            listener.a(ERROR_LIGHT_TOO_STRONG, "light too strong: " + maxLight, "请避开强光");
        } else {
            listener.a(new FullPack(pack.toString()));
        }
        pack = null;
    }

    /** Reflect progress: a() reads the light, a(int) shows a colour, a(long) marks the start. */
    public interface b {
        float a();

        void a(int color);

        void a(long startTime);
    }

    /** Reflect outcome: failure with code, message and tips, or the result pack. */
    public interface c {
        void a(int code, String message, String tips);

        void a(FullPack pack);
    }
}
