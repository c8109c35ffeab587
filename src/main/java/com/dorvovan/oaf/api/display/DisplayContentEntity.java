/*
 * One line of screen text for DisPlayContentList: the row it goes on, whether it is drawn normally
 * or reversed, how it aligns, and the text itself. All four values are set once in the constructor
 * and are only read afterwards; there are no setters.
 */
package com.dorvovan.oaf.api.display;

public class DisplayContentEntity {
    private int lineNumber;
    private DisplayModeEnum displayModeEnum;
    private DisplayDirectEnum displayDirectEnum;
    private String content;

    public DisplayContentEntity(int lineNumber, DisplayModeEnum displayModeEnum, DisplayDirectEnum displayDirectEnum, String content) {
        this.lineNumber = lineNumber;
        this.displayModeEnum = displayModeEnum;
        this.displayDirectEnum = displayDirectEnum;
        this.content = content;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public DisplayModeEnum getDisplayModeEnum() {
        return displayModeEnum;
    }

    public DisplayDirectEnum getDisplayDirectEnum() {
        return displayDirectEnum;
    }

    public String getContent() {
        return content;
    }
}
