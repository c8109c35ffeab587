/*
 * A single-method strategy that every CameraConfig setting uses to choose among a device's
 * options.
 */
package com.tencent.cloud.huiyansdkface.wecamera.config;

import java.util.List;

/**
 * Picks one of the values a device supports, or null.
 */
public interface Selector<T> {
    T select(List<T> options);
}
