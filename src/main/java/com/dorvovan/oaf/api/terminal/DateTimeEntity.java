/*
 * Holds the reader clock as two strings, either built from parts or parsed from the link bytes.
 */
package com.dorvovan.oaf.api.terminal;

import java.nio.charset.StandardCharsets;

/** The reader's clock: date yyyyMMdd and time HHmmss; on the link 14 ASCII digits. */
public class DateTimeEntity {
    private final String date;
    private final String time;

    public DateTimeEntity(String date, String time) {
        this.date = date;
        this.time = time;
    }

    public DateTimeEntity(byte[] data) {
        // Characters past the 14th are ignored; with fewer than 14, substring throws
        // StringIndexOutOfBoundsException.
        String s = new String(data, StandardCharsets.US_ASCII);
        date = s.substring(0, 8);
        time = s.substring(8, 14);
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }
}
