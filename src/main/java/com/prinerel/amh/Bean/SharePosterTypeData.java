/*
 * Gson target for two category lists, stored under dateInfoVOList and dateInfoVOList1. Both
 * element types have the same id and name shape but are separate classes, so each JSON key maps
 * only to its own field.
 */
package com.prinerel.amh.Bean;

import java.util.List;

/**
 * 海报 / 文案分类
 */
public class SharePosterTypeData {

    private List<DateInfoVOListBean> dateInfoVOList;
    private List<DateInfoVOList1Bean> dateInfoVOList1;

    public List<DateInfoVOListBean> getDateInfoVOList() {
        return dateInfoVOList;
    }

    public List<DateInfoVOList1Bean> getDateInfoVOList1() {
        return dateInfoVOList1;
    }

    public static class DateInfoVOListBean {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Identical in shape to DateInfoVOListBean but kept as a separate class, so a list of one type
     * cannot be passed where the other is expected.
     */
    public static class DateInfoVOList1Bean {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
