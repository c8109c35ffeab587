/*
 * Getters only; iconRes is 0 and name null until the fields are set.
 */
package com.prinerel.amh.Bean;

/**
 * 支付方式格子：图标资源 id 与名称
 */
public class AData {

    private int iconRes;
    private String name;

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }
}
