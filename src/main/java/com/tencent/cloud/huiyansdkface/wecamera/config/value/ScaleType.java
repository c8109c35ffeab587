/*
 * Preview scale modes; CROP_CENTER is the only value, so any switch over it has a single case.
 */
package com.tencent.cloud.huiyansdkface.wecamera.config.value;

public enum ScaleType {
    CROP_CENTER
}
