/*
 * Gson target for the provinces offered on the payment page, each pairing a code string with a
 * display name. provinceList stays null when the JSON omits that key, so readers must check it
 * first.
 */
package com.prinerel.amh.Bean;

import java.util.List;

/**
 * 支付省份
 */
public class PaymentProvinceData {

    private List<ProvinceListBean> provinceList;

    public List<ProvinceListBean> getProvinceList() {
        return provinceList;
    }

    public static class ProvinceListBean {

        private String provinceCode;
        private String provinceName;

        public String getProvinceCode() {
            return provinceCode;
        }

        public String getProvinceName() {
            return provinceName;
        }
    }
}
