/*
 * Gson target for the home page notices, holding two independent lists: entries with an id and
 * text, and messages with text only. Gson leaves a list null when its key is missing from the
 * JSON, so readers must check before iterating.
 */
package com.prinerel.amh.Bean;

import java.util.List;

/**
 * 首页公告
 */
public class NotifyData {

    private List<TransNoteListBean> transNoteList;
    private List<MessageListBean> messageList;

    public List<TransNoteListBean> getTransNoteList() {
        return transNoteList;
    }

    public List<MessageListBean> getMessageList() {
        return messageList;
    }

    public static class TransNoteListBean {

        private String content;
        /**
         * The id is read as a String, not a number, so it is compared and passed on as text.
         */
        private String id;

        public String getContent() {
            return content;
        }

        public String getId() {
            return id;
        }
    }

    public static class MessageListBean {

        private String content;

        public String getContent() {
            return content;
        }
    }
}
