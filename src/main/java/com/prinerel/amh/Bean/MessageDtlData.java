/*
 * Gson target for one category's notice list, where each entry has a title, a body and a
 * timestamp.
 */
package com.prinerel.amh.Bean;

import java.util.List;

/**
 * 某类消息列表
 */
public class MessageDtlData {

    private List<NotifyListBean> notifyList;

    public List<NotifyListBean> getNotifyList() {
        return notifyList;
    }

    public static class NotifyListBean {

        private String title;
        private String content;
        /**
         * The timestamp is kept as the server's string, so any formatting or ordering by time
         * happens outside this class.
         */
        private String timeStamp;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getTimeStamp() {
            return timeStamp;
        }
    }
}
