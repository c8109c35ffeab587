// Stand-in for the Qiyu customer-service SDK's product-query reply: a result code, the tabs, the tab this
// page belongs to, one page of orders (type 1) or products (type 2) and the tab's total count.
package com.qiyukf.unicorn.protocol.attachment.query;

import com.qiyukf.unicorn.protocol.attachment.Attachment;

import java.util.List;

public class ProductQueryAttachment extends Attachment {
    private int code;
    private List<Tab> tabs;
    private String selectedTab;
    private List<Product> products;
    private int totalCount;

    public int getCode() {
        return code;
    }

    public List<Tab> getTabs() {
        return tabs;
    }

    public String getSelectedTab() {
        return selectedTab;
    }

    public List<Product> getProducts() {
        return products;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public static class Tab {
        private String title;
        private String key;

        public String getTitle() {
            return title;
        }

        public String getKey() {
            return key;
        }
    }

    public static class Product {
        private int type;
        private String orderTitle, orderId, orderTime, payMoney, orderCount, orderSku, orderStatus;
        private String picture, title, desc, url, note;

        public int getType() {
            return type;
        }

        public String getOrderTitle() {
            return orderTitle;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public String getPayMoney() {
            return payMoney;
        }

        public String getOrderCount() {
            return orderCount;
        }

        public String getOrderSku() {
            return orderSku;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public String getPicture() {
            return picture;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getUrl() {
            return url;
        }

        public String getNote() {
            return note;
        }
    }
}
