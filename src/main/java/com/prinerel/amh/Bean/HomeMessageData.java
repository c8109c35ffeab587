/*
 * A list of message categories, each with display strings and an int count.
 */
package com.prinerel.amh.Bean;

import java.util.List;

/**
 * 消息分类与未读数
 */
public class HomeMessageData {

    private List<MessageListBean> messageList;

    public List<MessageListBean> getMessageList() {
        return messageList;
    }

    public static class MessageListBean {

        private String content;
        private String title;
        private String imgUrl;
        /**
         * num is an int, so a missing count reads as 0.
         */
        private int num;
        /**
         * type is a string key; this class gives it no meaning.
         */
        private String type;

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getNum() {
            return num;
        }

        public String getType() {
            return type;
        }
    }
}
