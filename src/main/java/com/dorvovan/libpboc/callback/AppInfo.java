package com.dorvovan.libpboc.callback;

import java.util.List;

/** The EMV kernel asks which application to select. */
public class AppInfo {
    private List<String> appNameList;
    private boolean firstSelect;

    public AppInfo(List<String> appNameList, boolean firstSelect) {
        this.appNameList = appNameList;
        this.firstSelect = firstSelect;
    }

    public List<String> getAppNameList() {
        return appNameList;
    }

    public boolean isFirstSelect() {
        return firstSelect;
    }
}
