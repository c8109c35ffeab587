/*
 * A size Selector that scores each option by how far its area is from 307200, which is 640 times
 * 480.
 */
package com.tencent.cloud.huiyansdkface.wecamera.config.selector;

import com.tencent.cloud.huiyansdkface.wecamera.config.Selector;
import com.tencent.cloud.huiyansdkface.wecamera.config.value.SizeOption;

import java.util.List;

/**
 * Selects the size whose area is nearest to 640x480, the size face detection works at.
 */
public final class SizeList implements Selector<SizeOption> {
    @Override
    public SizeOption select(List<SizeOption> options) {
        SizeOption best = null;
        for (SizeOption s : options) {
            // Only the area counts, so 480x640 scores 0 just like 640x480. Strict < keeps the
            // earlier of two equal scores; 320x240 (off by 230400) beats 1280x720 (off by 614400).
            if (best == null || Math.abs(s.width * s.height - 640 * 480) < Math.abs(best.width * best.height - 640 * 480)) {
                best = s;
            }
        }
        // null when options is empty.
        return best;
    }
}
