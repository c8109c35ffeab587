/*
 * Gson target for the cities offered on the payment page, each pairing a code string with a
 * display name. cityList stays null when the JSON omits that key.
 */
package com.prinerel.amh.Bean;

import java.util.List;

/**
 * 支付城市
 */
public class PaymentCityData {

    private List<CityListBean> cityList;

    public List<CityListBean> getCityList() {
        return cityList;
    }

    public static class CityListBean {

        private String cityCode;
        private String cityName;

        public String getCityCode() {
            return cityCode;
        }

        public String getCityName() {
            return cityName;
        }
    }
}
