package com.tencent.cloud.huiyansdkface.wecamera.config;

/**
 * A camera feature; one that is also a camera.config.ParameterApplier changes the device parameters.
 */
public interface Feature {
}
