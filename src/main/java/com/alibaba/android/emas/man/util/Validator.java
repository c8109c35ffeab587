/*
 * Null-safe emptiness checks: a string or map is valid only when it is non-null and non-empty.
 */
package com.alibaba.android.emas.man.util;

import java.util.Map;

public class Validator {

    public static boolean isValidString(String string) {
        return string != null && string.length() > 0;
    }

    public static boolean isValidMap(Map map) {
        return map != null && map.size() > 0;
    }
}
