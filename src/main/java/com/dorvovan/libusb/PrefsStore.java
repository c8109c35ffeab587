/*
 * Stores and reads integer values in a private preferences file, returning -1 for a key never
 * saved; the field is static, so each new instance rebinds the file for all instances.
 */
package com.dorvovan.libusb;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    private static SharedPreferences prefs;

    public PrefsStore(Context context) {
        prefs = context.getSharedPreferences("lib_usb", context.MODE_PRIVATE);
    }

    public void saveInt(String key, int value) {
        SharedPreferences.Editor editor;
        editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public int loadInt(String key) {
        return prefs.getInt(key, -1);
    }

    public void clear() {
        SharedPreferences.Editor editor;
        editor = prefs.edit();
        editor.clear();
        editor.commit();

    }
}
