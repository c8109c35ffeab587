/*
 * An immutable width and height pair; SizeList compares options by width times height.
 */
package com.tencent.cloud.huiyansdkface.wecamera.config.value;

public final class SizeOption {
    public final int width;
    public final int height;

    public SizeOption(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
