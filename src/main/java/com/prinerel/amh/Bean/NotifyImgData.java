/*
 * Gson target for the home page image notices: a single list whose entries carry content, an id
 * and a title, all as strings. The list stays null when the payload has no notifyList key.
 */
package com.prinerel.amh.Bean;

import java.util.List;

/**
 * 首页图片通知
 */
public class NotifyImgData {

    private List<NotifyListBean> notifyList;

    public List<NotifyListBean> getNotifyList() {
        return notifyList;
    }

    public static class NotifyListBean {

        private String content;
        private String id;
        private String title;

        public String getContent() {
            return content;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
