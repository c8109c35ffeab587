// Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location), which no
// registry serves: the request settings the app sets before a fix.
package com.baidu.location;

public class LocationClientOption {
    String coorType = "gcj02";
    boolean openGps;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean needAddress) {
        // the stand-in makes no address lookup: province and city stay empty
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }
}
