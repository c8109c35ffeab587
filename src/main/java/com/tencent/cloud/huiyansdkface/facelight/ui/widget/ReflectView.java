/*
 * A plain View whose background is the current reflect colour. setReflectColor records and paints
 * a colour, and reset() returns to white.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Lights the face with the reflect check's colours.
 */
public final class ReflectView extends View {
    public int reflectColor = Color.WHITE;

    public ReflectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReflectColor(int color) {
        reflectColor = color;
        // The alpha byte is forced to 0xFF, so the colour is always painted fully opaque, while
        // reflectColor keeps the value as passed.
        setBackgroundColor(0xFF000000 | color);
    }

    public void reset() {
        setReflectColor(Color.WHITE);
    }
}
