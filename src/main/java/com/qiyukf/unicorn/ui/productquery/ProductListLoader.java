/*
 * Runs one tab page of the query dialog: it inflates a pull-to-refresh list, asks the session for
 * pages of its tab, and shows them through a ProductListAdapter. Requests go out through
 * SessionHelper.sendProductQuery, but the data arrives later through onLoaded. The pager adapter's
 * notification observer calls onLoaded only while isLoading is true. request and onLoaded share
 * pageIndex, loading and a 10-second timeout: each request sets loading and posts the timeout, and
 * onLoaded clears both.
 */
package com.qiyukf.unicorn.ui.productquery;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qiyukf.nimlib.sdk.RequestCallbackWrapper;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.protocol.attachment.query.ProductQueryAttachment;
import com.qiyukf.unicorn.protocol.attachment.query.ProductQueryParam;
import com.qiyukf.unicorn.session.SessionHelper;
import com.qiyukf.unicorn.widget.pulltorefresh.PullToRefreshLayout;
import com.qiyukf.unicorn.widget.pulltorefresh.PullableListView;

import java.util.List;

public class ProductListLoader {
    private Context context;

    private PullableListView listView;

    private TextView emptyText;

    private PullToRefreshLayout refreshLayout;

    private List<ProductQueryAttachment.Product> products;

    /**
     * A value of 1 means the next reply replaces the list (a refresh), while 2 or more means the
     * reply is appended. showProducts sets it to 2 after the first page is shown.
     */
    private int pageIndex;

    /**
     * True from request until onLoaded; while it is false, the pager adapter does not pass replies
     * to this loader.
     */
    private boolean loading;

    /**
     * The total reported with a reply, compared with the number of shown rows to decide whether
     * load more stays on.
     */
    private int totalCount;

    private ProductListAdapter adapter;

    private Handler handler;

    private Runnable timeoutTask;

    private ProductQueryDialog.DismissCallback callback;

    private final String tabKey;

    private final View view;

    public ProductListLoader(Context context, String tabKey, ProductQueryDialog.DismissCallback callback) {
        this.context = context;
        this.tabKey = tabKey;
        this.callback = callback;
        view = LayoutInflater.from(context).inflate(R.layout.ysf_dialog_query_product_list, null);
        listView = view.findViewById(R.id.ysf_lv_dialog_query_product_list);
        refreshLayout = view.findViewById(R.id.ysf_ptr_dialog_query_product_list);
        emptyText = view.findViewById(R.id.ysf_tv_dialog_query_product_list_empty);
        // Bound to the main looper so the timeout runs on the UI thread, where onLoaded changes
        // views.
        handler = new Handler(context.getMainLooper());
        // A page that does not come within 10 seconds ends the load as a timeout (-1).
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                onLoaded(null, -1);
            }
        };
        // Pulling down reloads page 1, while pulling up asks for the current pageIndex without
        // resetting it.
        refreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout layout) {
                refresh();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout layout) {
                request();
            }
        });
    }

    public View getView() {
        return view;
    }

    /** Shows the first page that came with the dialog's own query. */
    public void showFirstPage(List<ProductQueryAttachment.Product> products) {
        this.products = products;
        // With code 200, an empty first page hides the list and shows the empty view without
        // changing its text.
        showProducts(200);
    }

    /** Loads the first page (again). */
    public void refresh() {
        pageIndex = 1;
        request();
    }

    /** Asks for page pageIndex of this tab; the reply reaches onLoaded through the adapter's observer. */
    private void request() {
        loading = true;
        // Posted before the query is sent so that a reply that never arrives still ends the load;
        // onLoaded or cancelTimeout removes it.
        handler.postDelayed(timeoutTask, 10000);
        SessionHelper.sendProductQuery(new ProductQueryParam(tabKey, pageIndex), SessionHelper.getSessionId())
            .setCallback(new RequestCallbackWrapper() {
                @Override
                public void onResult(int code, Object result, Throwable exception) {
                    // Only a failed send ends the load here; after a successful send the loader
                    // keeps waiting for the reply notification.
                    if (code != 200) {
                        onLoaded(null, code);
                    }
                }
            });
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    private void showProducts(int code) {
        // Null or empty data replaces the list with the error view; for example, a timeout arrives
        // here as code -1 with null products.
        if (products == null || products.isEmpty()) {
            showError(code);
            return;
        }

        adapter = new ProductListAdapter(context, products);
        listView.setAdapter(adapter);
        adapter.setCallback(callback);
        // Load more stays on while fewer rows are shown than totalCount, for example 10 rows out
        // of 25.
        listView.setEnable(false, adapter.getCount() < totalCount);
        pageIndex = 2;
    }

    public boolean isLoading() {
        return loading;
    }

    public void onLoaded(List<ProductQueryAttachment.Product> products, int code) {
        loading = false;
        // With pageIndex 1 the reply replaces everything and builds a new adapter, and this
        // includes error results that carry null products.
        if (pageIndex == 1) { // Refresh
            refreshLayout.refreshFinish(0);
            this.products = products;
            showProducts(code);
        } else if (products == null || products.isEmpty()) {
            // Load more returned no data: the end of the list is reached
            listView.setEnable(false, false);
            refreshLayout.loadMoreFinish(2);
        } else { // Load more.
            // For example, with 10 rows shown, 10 more arriving and a totalCount of 25, 20 < 25
            // keeps load more on; a final 5 rows gives 25 < 25, which turns it off.
            pageIndex++;
            listView.setEnable(false, adapter.getCount() + products.size() < totalCount);
            refreshLayout.loadMoreFinish(0);
            adapter.addProducts(products);
        }
        // Removed in every branch so that this load's pending timeout does not fire afterwards.
        handler.removeCallbacks(timeoutTask);
    }

    private void showError(int code) {
        refreshLayout.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        // Code 8112 shows the empty-data text, and -1, the code the timeout passes, shows the
        // timeout text; any other code leaves the text as it was.
        if (code == 8112) {
            emptyText.setText(R.string.ysf_data_empty);
        } else if (code == -1) {
            emptyText.setText(R.string.ysf_data_timeout);
        }
    }

    /**
     * Called when the pager adapter stops observing, so that no timeout fires on this page after
     * that point.
     */
    public void cancelTimeout() {
        handler.removeCallbacks(timeoutTask);
    }
}
