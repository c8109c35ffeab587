package com.prinerel.amh.Bean;

/**
 * 支付方式格子：图标资源 id 与名称
 */
public class AData {

    private int a;
    private String b;

    public int getA() {
        return a;
    }

    public String getB() {
        return b;
    }
}
