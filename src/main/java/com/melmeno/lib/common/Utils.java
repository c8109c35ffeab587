/*
 * Reads a named file from the app's assets as UTF-8 text and returns its contents as one string.
 */
package com.melmeno.lib.common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Utils {

    /**
     * Lines are joined with no separator, so an asset holding "a\nb\n" yields "ab". An empty asset
     * yields "". Any exception, such as a missing file, prints a stack trace and returns null.
     */
    protected static String getFromAssets(String fileName, Context context) {

        BufferedReader bufferedReader = null;
        InputStreamReader streamReader = null;
        String configString = null;

        try {
            streamReader = new InputStreamReader(
                    context.getResources().getAssets().open(fileName), "UTF-8");
            bufferedReader = new BufferedReader(streamReader);
            String line;
            configString = "";
            while ((line = bufferedReader.readLine()) != null)
                configString += line;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing the BufferedReader also closes the wrapped reader and the asset stream. A
            // failure while closing is only printed, and the text already read is still returned.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return configString;
    }
}
