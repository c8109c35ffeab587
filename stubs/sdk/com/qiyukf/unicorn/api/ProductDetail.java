// Stand-in for the Qiyu customer-service SDK's product card (no registry serves it): what a product
// message shows in the chat.
package com.qiyukf.unicorn.api;

/**
 * Unlike the Qiyu SDK's class, this stub has no getters for picture, URL or show, so those builder
 * values are never read.
 */
public class ProductDetail {
    private String title, desc, picture, url, note;
    private int show;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getNote() {
        return note;
    }

    public static class Builder {
        private final ProductDetail detail = new ProductDetail();

        public Builder setTitle(String title) {
            detail.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            detail.desc = desc;
            return this;
        }

        public Builder setPicture(String picture) {
            detail.picture = picture;
            return this;
        }

        public Builder setUrl(String url) {
            detail.url = url;
            return this;
        }

        public Builder setNote(String note) {
            detail.note = note;
            return this;
        }

        public Builder setShow(int show) {
            detail.show = show;
            return this;
        }

        public ProductDetail build() {
            return detail;
        }
    }
}
