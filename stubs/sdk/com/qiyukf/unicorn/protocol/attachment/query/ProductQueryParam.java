// Stand-in for the Qiyu customer-service SDK's product-query request: which tab (null: the service's
// default tab) and which page, counted from 1.
package com.qiyukf.unicorn.protocol.attachment.query;

public class ProductQueryParam {
    private final String tabKey;
    private final int page;

    public ProductQueryParam() {
        this(null, 1);
    }

    public ProductQueryParam(String tabKey, int page) {
        this.tabKey = tabKey;
        this.page = page;
    }

    public String getTabKey() {
        return tabKey;
    }

    public int getPage() {
        return page;
    }
}
