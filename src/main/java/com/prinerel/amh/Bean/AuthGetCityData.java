/*
 * Three strings, getters only, null when unset; cityId stays a string, so any leading zeros are
 * kept.
 */
package com.prinerel.amh.Bean;

/**
 * 定位所在城市
 */
public class AuthGetCityData {

    private String cityId;
    private String cityName;
    private String provinceName;

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getProvinceName() {
        return provinceName;
    }
}
