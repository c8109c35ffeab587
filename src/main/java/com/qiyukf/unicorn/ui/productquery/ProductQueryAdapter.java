package com.qiyukf.unicorn.ui.productquery;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import com.qiyukf.nimlib.sdk.NIMClient;
import com.qiyukf.nimlib.sdk.Observer;
import com.qiyukf.nimlib.sdk.msg.MsgServiceObserve;
import com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.qiyukf.nimlib.sdk.msg.model.CustomNotification;
import com.qiyukf.unicorn.protocol.attachment.Attachment;
import com.qiyukf.unicorn.protocol.attachment.query.ProductQueryAttachment;
import com.qiyukf.unicorn.protocol.attachment.query.ProductQueryParam;

import java.util.List;

/**
 * Pager of product tabs. While registered, it sends query results that arrive as custom
 * notifications to the loader of the tab they belong to.
 */
public class ProductQueryAdapter extends PagerAdapter {

    private final Context context;

    private final List<ProductQueryAttachment.Product> products;

    private final List<ProductQueryAttachment.Tab> tabs;

    private final ProductQueryParam queryParam;

    private final ProductQueryDialog.DismissCallback callback;

    /**
     * The array has five slots, and the observer indexes it by tab position, so it relies on
     * tabs.size() being no more than five.
     */
    private final ProductListLoader[] productLoaders = new ProductListLoader[5];

    private int tabLimit = 5;

    public ProductQueryAdapter(Context context, ProductQueryParam param, List<ProductQueryAttachment.Product>
        products, int tabLimit, List<ProductQueryAttachment.Tab> tabs, ProductQueryDialog.DismissCallback callback) {
        this.context = context;
        this.products = products;
        this.tabLimit = tabLimit;
        this.tabs = tabs;
        this.queryParam = param;
        this.callback = callback;
        // The observer is registered as soon as the adapter is built. The owner must call
        // observeNotification(false) to detach it; the dialog does this in cancel().
        observeNotification(true);
    }

    private final Observer<CustomNotification> notificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification message) {
            onQueryNotification(message);
        }

        public void onQueryNotification(CustomNotification message) {
            if (message.getSessionType() != SessionTypeEnum.Ysf) {
                return;
            }
            Attachment attachment = Attachment.parseAttachStr(message.getContent());
            if (attachment == null) {
                return;
            }
            if (!(attachment instanceof ProductQueryAttachment)) {
                return;
            }
            ProductQueryAttachment attach = (ProductQueryAttachment) attachment;
            String selectedTabKey = attach.getSelectedTab();
            // Deliver the result to the loader of the matching tab that is waiting for data
            for (int i = 0; i < tabs.size(); i++) {
                // Only a loader whose tab key matches the result and which is still loading gets
                // the data. A reply for another tab, or one arriving after loading ended, is
                // dropped.
                if (!selectedTabKey.equals(tabs.get(i).getKey()) || !productLoaders[i].isLoading()) {
                    continue;
                }
                productLoaders[i].setTotalCount(attach.getTotalCount());
                productLoaders[i].onLoaded(attach.getProducts(), attach.getCode());
            }
        }
    };

    public void observeNotification(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(notificationObserver, register);
        // Unregistering also cancels each loader's pending timeout, so no timeout task runs after
        // the dialog closes.
        if (!register) {
            for (ProductListLoader loader : productLoaders) {
                if (loader != null) {
                    loader.cancelTimeout();
                }
            }
        }
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check: the object returned for each page must be the page view itself.
        return view == object;
    }
}
