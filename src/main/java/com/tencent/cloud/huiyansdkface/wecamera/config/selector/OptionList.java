/*
 * Selector helpers: firstAvailable chains selectors as ordered fallbacks, and flashMode accepts
 * one exact mode. They combine, as in firstAvailable(flashMode(x), flashMode(y)), which returns y
 * only when the device lacks x.
 */
package com.tencent.cloud.huiyansdkface.wecamera.config.selector;

import com.tencent.cloud.huiyansdkface.wecamera.config.Selector;

import java.util.List;

public final class OptionList {
    private OptionList() {
    }

    /** The first selector that finds a value wins. */
    @SafeVarargs
    public static <T> Selector<T> firstAvailable(final Selector<T>... selectors) {
        return new Selector<T>() {
            @Override
            public T select(List<T> options) {
                // Every selector sees the same full options list, and array order is priority. The
                // first non-null pick ends the loop, so later selectors are not called.
                for (Selector<T> s : selectors) {
                    T value = s.select(options);
                    if (value != null) {
                        return value;
                    }
                }
                // Also reached when no selectors were given, so firstAvailable() always selects
                // null.
                return null;
            }
        };
    }

    /** Selects the flash mode when the device supports it. */
    public static Selector<String> flashMode(final String mode) {
        return new Selector<String>() {
            @Override
            public String select(List<String> options) {
                // Exact equals match, as in Option.focusMode; an absent mode gives null, which
                // lets firstAvailable try the next choice.
                return options.contains(mode) ? mode : null;
            }
        };
    }
}
