/*
 * A factory for a focus-mode Selector that accepts exactly one mode, and only when the device
 * lists it.
 */
package com.tencent.cloud.huiyansdkface.wecamera.config.selector;

import com.tencent.cloud.huiyansdkface.wecamera.config.Selector;

import java.util.List;

public final class Option {
    private Option() {
    }

    /** Selects the focus mode when the device supports it. */
    public static Selector<String> focusMode(final String mode) {
        return new Selector<String>() {
            @Override
            public String select(List<String> options) {
                // contains compares with equals, so the mode must match a listed string exactly,
                // case included; an empty options list yields null.
                return options.contains(mode) ? mode : null;
            }
        };
    }
}
