/*
 * Gson target for the province list, where each entry pairs an area name with a string id. proList
 * is null when the JSON lacks that key.
 */
package com.prinerel.amh.Bean;

import java.util.List;

/**
 * 省份列表
 */
public class ProvinceData {

    private List<ProListBean> proList;

    public List<ProListBean> getProList() {
        return proList;
    }

    public static class ProListBean {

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
