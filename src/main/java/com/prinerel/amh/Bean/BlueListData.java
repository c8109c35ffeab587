/*
 * Mutable device entry: name and address have setters, while isSupportBle is a public field set by
 * setSupportBle and read directly, as no getter exists.
 */
package com.prinerel.amh.Bean;

/**
 * 搜索到的蓝牙设备
 */
public class BlueListData {

    private String name;
    private String address;
    public boolean isSupportBle;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setSupportBle(boolean supportBle) {
        isSupportBle = supportBle;
    }
}
