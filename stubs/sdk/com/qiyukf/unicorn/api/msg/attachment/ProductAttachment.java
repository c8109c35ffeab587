// Stand-in for the Qiyu customer-service SDK's order card attachment: what an order message shows.
package com.qiyukf.unicorn.api.msg.attachment;

public class ProductAttachment {
    private String orderId, orderTime, orderSku, orderCount, orderStatus, picture, title, desc, url, payMoney;
    private int show;

    public void setOrderID(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setOrderSku(String orderSku) {
        this.orderSku = orderSku;
    }

    public void setOrderCount(String orderCount) {
        this.orderCount = orderCount;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    @Override
    public String toString() {
        return "[订单] " + orderId + " " + title + " " + orderSku + " x" + orderCount + " " + payMoney + " " + orderStatus;
    }
}
