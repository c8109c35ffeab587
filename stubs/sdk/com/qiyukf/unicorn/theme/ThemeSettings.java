// Stand-in for the Qiyu customer-service SDK's theme settings: no custom colour unless one is set.
package com.qiyukf.unicorn.theme;

public class ThemeSettings {
    private static final ThemeSettings INSTANCE = new ThemeSettings();
    private String customColor;

    public static ThemeSettings getInstance() {
        return INSTANCE;
    }

    public boolean isCustomColorEnabled() {
        return customColor != null;
    }

    public String getCustomColor() {
        return customColor;
    }
}
