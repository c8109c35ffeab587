package com.tencent.cloud.huiyansdkface.camera.config;

/**
 * A camera feature handed in with the config; appliers among them change the device parameters.
 */
public interface Feature {
}
