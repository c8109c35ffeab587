/*
 * Describes one QR code to draw on the reader's screen. All four values are set in the constructor
 * and are only read afterwards, through getters that keep the underscore field names.
 */
package com.dorvovan.oaf.api.display;

/** A QR code for the reader's screen: content, seconds shown, top-left position. */
public class QRCodeEntity {
    private String content;
    private int keepTime;
    private int x_position;
    private int y_position;

    public QRCodeEntity(String content, int keepTime, int x_position, int y_position) {
        this.content = content;
        this.keepTime = keepTime;
        this.x_position = x_position;
        this.y_position = y_position;
    }

    public String getContent() {
        return content;
    }

    public int getKeepTime() {
        return keepTime;
    }

    public int getX_position() {
        return x_position;
    }

    public int getY_position() {
        return y_position;
    }
}
