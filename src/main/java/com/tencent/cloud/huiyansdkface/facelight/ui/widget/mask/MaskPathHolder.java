/*
 * Holds a mask Path, created empty, along with a cursor, a count and a six-float point array that
 * all start at zero.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.widget.mask;

import android.graphics.Path;

public final class MaskPathHolder {


    private int cursor;
    public Path path;
    private int count;
    private float[] points;

    public MaskPathHolder() {
        cursor = 0;
        path = new Path();
        count = 0;
        points = new float[6];
    }

}
