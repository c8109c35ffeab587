/*
 * Splits the pack on commas and then on colons, building an array of objects with a string color
 * and a numeric light.
 */
package com.tencent.cloud.huiyansdkface.facelight.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the reflect check's pack ("rrggbb:lux,...") into the JSON array sent with the upload.
 */
public final class LightResultParser {
    private LightResultParser() {
    }

    public static String parse(String agin) {
        JSONArray out = new JSONArray();
        try {
            for (String item : agin.split(",")) {
                String[] kv = item.split(":");
                out.put(new JSONObject().put("color", kv[0]).put("light", Double.parseDouble(kv[1])));
            }
        } catch (JSONException | RuntimeException e) {
            // A null input, an item without a colon or a non-numeric lux value fails the whole
            // parse with null, never a partial array. For example, "ffffff:12.5" gives
            // [{"color":"ffffff","light":12.5}].
            return null;
        }
        return out.toString();
    }
}
