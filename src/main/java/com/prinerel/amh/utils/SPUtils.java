/*
 * Stores and reads single values in a named SharedPreferences file, picking the typed accessor
 * from the runtime type of the value or default. A key must be read back with a default of the
 * same type it was written with.
 */
package com.prinerel.amh.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，类型跟随默认值 / 写入值
 */
public class SPUtils {

    public static void put(Context context, String key, Object object, String spFileName) {
        SharedPreferences.Editor editor = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, including Double and null, is stored as its String.valueOf text, so
            // null becomes the string "null".
            editor.putString(key, String.valueOf(object));
        }
        // apply updates memory at once and writes to disk in the background, so a following get
        // already sees the value.
        editor.apply();
    }

    /**
     * A key read with a default of a different type throws ClassCastException. For example, put
     * with 5L followed by get with default 0 calls getInt on a long.
     */
    public static Object get(Context context, String key, Object defaultObject, String spFileName) {
        SharedPreferences sp = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        }
        // A null default, or a default of any other type, returns null without reading the key.
        return null;
    }
}
