/*
 * Same shape as AreaData: a list of entries, each with areaName and a string id, returned as held
 * and null when unset.
 */
package com.prinerel.amh.Bean;

import java.util.List;

/**
 * 城市列表
 */
public class CityData {

    private List<CityListBean> cityList;

    public List<CityListBean> getCityList() {
        return cityList;
    }

    public static class CityListBean {

        private String areaName;
        private String id;

        public String getAreaName() {
            return areaName;
        }

        public String getId() {
            return id;
        }
    }
}
