/*
 * The camera facing; back is true only for BACK, so !back means FRONT.
 */
package com.tencent.cloud.huiyansdkface.wecamera.config.value;

public enum Facing {
    BACK(true), FRONT(false);

    public final boolean back;

    Facing(boolean back) {
        this.back = back;
    }
}
