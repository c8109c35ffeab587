/*
 * A list of rows whose four fields, num included, are all strings with getters only.
 */
package com.prinerel.amh.Bean;

import java.util.List;

/**
 * 设备调拨记录
 */
public class DeviceDBRecordData {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String id;
        private String name;
        /**
         * num is a string, so counting or sorting by it needs parsing outside this class.
         */
        private String num;
        private String title;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getNum() {
            return num;
        }

        public String getTitle() {
            return title;
        }
    }
}
