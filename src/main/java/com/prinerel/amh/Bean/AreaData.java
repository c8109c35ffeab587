/*
 * Wraps a list of areas, each an areaName and a string id; the list is returned as held and is
 * null when unset.
 */
package com.prinerel.amh.Bean;

import java.util.List;

/**
 * 区县列表
 */
public class AreaData {

    private List<AreaListBean> areaList;

    public List<AreaListBean> getAreaList() {
        return areaList;
    }

    public static class AreaListBean {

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
