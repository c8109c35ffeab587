/*
 * Ordered list of appliers that keeps insertion order and ignores null entries or any applier
 * already present by equals.
 */
package com.tencent.cloud.huiyansdkface.camera.config;

import java.util.ArrayList;
import java.util.List;

public final class ParameterQueue {
    List<ParameterApplier> setters = new ArrayList<>();

    public final void add(ParameterApplier applier) {
        if (applier != null && !setters.contains(applier)) {
            setters.add(applier);
        }
    }
}
