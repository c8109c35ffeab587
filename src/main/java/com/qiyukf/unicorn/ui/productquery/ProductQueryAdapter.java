/*
 * Shows the dialog's tabs as pages of a ViewPager, with one ProductListLoader per page, and routes
 * query replies to those loaders. The constructor registers a custom-notification observer. Each
 * Ysf-session reply that parses to a ProductQueryAttachment goes to the loader of the tab named in
 * the reply, and only if that loader is waiting. The tab chosen by the dialog's first query is
 * filled from that query's data, while the other tabs send their own query when their page is
 * first built. observeNotification(false) unregisters the observer and cancels every loader's
 * timeout; the dialog calls it on cancel.
 */
package com.qiyukf.unicorn.ui.productquery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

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

public class ProductQueryAdapter extends PagerAdapter {

    private final Context context;

    private final List<ProductQueryAttachment.Product> products;

    private final List<ProductQueryAttachment.Tab> tabs;

    private final ProductQueryParam queryParam;

    private final ProductQueryDialog.DismissCallback callback;

    /**
     * The array has five slots, indexed by tab position: at most tabLimit tabs get a page.
     */
    private final ProductListLoader[] productLoaders = new ProductListLoader[5];

    /**
     * Caps the page count; with seven tabs, getCount returns 5, which matches the array size.
     */
    private int tabLimit = 5;

    /** The tab that the first page (products, totalCount) belongs to. */
    private final String firstTab;

    /**
     * The total for firstTab only; the other tabs get their totals from their own replies.
     */
    private final int totalCount;

    public ProductQueryAdapter(Context context, ProductQueryParam param, String firstTab, List<ProductQueryAttachment.Product>
        products, int totalCount, List<ProductQueryAttachment.Tab> tabs, ProductQueryDialog.DismissCallback callback) {
        this.context = context;
        this.products = products;
        this.firstTab = firstTab;
        this.totalCount = totalCount;
        this.tabs = tabs;
        this.queryParam = param;
        this.callback = callback;
        // Registered at construction, before any page exists, so that replies for pages built
        // later are received.
        observeNotification(true);
    }

    private final Observer<CustomNotification> notificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification message) {
            onQueryNotification(message);
        }

        public void onQueryNotification(CustomNotification message) {
            // Notifications of other session types, content that does not parse, and other
            // attachment types are all ignored.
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
            for (int i = 0; i < getCount(); i++) {
                // A reply goes only to a page that is built, has the tab key named in the reply,
                // and has a request in flight. The loop runs up to getCount, so the index stays
                // within the array.
                if (!selectedTabKey.equals(tabs.get(i).getKey()) || productLoaders[i] == null
                    || !productLoaders[i].isLoading()) {
                    continue;
                }
                productLoaders[i].setTotalCount(attach.getTotalCount());
                productLoaders[i].onLoaded(attach.getProducts(), attach.getCode());
            }
        }
    };

    public void observeNotification(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(notificationObserver, register);
        // Stopping observation also removes each loader's pending timeout, since no reply can end
        // those loads any more.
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
        return Math.min(tabs.size(), tabLimit);
    }

    /** A tab's page: its loader is made once, shows the first page or loads its own, and keeps its list. */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Loaders are cached by position and survive destroyItem, which only detaches the view.
        // Returning to a page therefore keeps its rows and page index without sending a new query.
        if (productLoaders[position] == null) {
            productLoaders[position] = new ProductListLoader(context, tabs.get(position).getKey(), callback);
            // The dialog's first reply already holds this tab's first page and total, so no
            // request is sent for it.
            if (tabs.get(position).getKey().equals(firstTab)) {
                productLoaders[position].setTotalCount(totalCount);
                productLoaders[position].showFirstPage(products);
            } else {
                productLoaders[position].refresh();
            }
        }
        container.addView(productLoaders[position].getView());
        return productLoaders[position].getView();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // instantiateItem returns the page view itself as the key, so destroyItem removes it
        // directly and isViewFromObject compares by identity.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
