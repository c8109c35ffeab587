// Stand-in for the YouTu reflect live check's result pack (native library, not available here).
package com.tencent.youtu.ytagreflectlivecheck.jni.cppDefine;

/**
 * AGin: the colours shown and the light measured with each, "rrggbb:lux" joined by ','.
 */
public final class FullPack {
    public final String AGin;

    public FullPack(String agin) {
        AGin = agin;
    }
}
