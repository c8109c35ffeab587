/*
 * Shows a full-screen dialog anchored at the bottom that runs a product query for the current
 * session and lays out the reply as tabs over a ViewPager. After the first layout it registers a
 * notification observer, shows a loading dialog, starts a 10-second timeout and sends the query.
 * The wait ends with a query reply, a failed send or the timeout, and each of these removes the
 * timeout, unregisters the observer and hides the loading dialog. A successful reply builds a tab
 * header per tab and a ProductQueryAdapter, which then observes replies for later pages. Sending
 * an item from a list calls the dismiss callback, which cancels the dialog, and cancel releases
 * the observers, the timeout and the loading dialog.
 */
package com.qiyukf.unicorn.ui.productquery;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.qiyukf.nimlib.sdk.NIMClient;
import com.qiyukf.nimlib.sdk.Observer;
import com.qiyukf.nimlib.sdk.RequestCallbackWrapper;
import com.qiyukf.nimlib.sdk.msg.MsgServiceObserve;
import com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.qiyukf.nimlib.sdk.msg.model.CustomNotification;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.protocol.attachment.Attachment;
import com.qiyukf.unicorn.protocol.attachment.query.ProductQueryAttachment;
import com.qiyukf.unicorn.protocol.attachment.query.ProductQueryParam;
import com.qiyukf.unicorn.session.SessionHelper;
import com.qiyukf.unicorn.theme.ThemeSettings;
import com.qiyukf.unicorn.widget.ViewPagerFixed;

public class ProductQueryDialog extends Dialog {
    private Handler handler;

    private TextView titleView;

    private ImageView closeButton;

    private LinearLayout tabContainer;

    private ImageView divider;

    private ViewPagerFixed viewPager;

    private LinearLayout contentLayout;

    private TextView emptyText;

    /**
     * Index of the shown tab, kept up to date by page changes and tab clicks.
     */
    private int selectedTab = 0;

    private LoadingDialog2 loadingDialog;

    private ProductQueryParam queryParam;

    private ProductQueryAdapter adapter;

    private View contentView;

    /**
     * Called by list rows after an item is sent or saved so that the dialog can close.
     */
    public interface DismissCallback {
        void onSent();
    }


    public ProductQueryDialog(@NonNull Context context, ProductQueryParam param) {
        super(context, R.style.ysf_popup_dialog_style);
        queryParam = param;
        handler = new Handler(context.getMainLooper());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Makes the dialog window match the screen in both width and height, anchored at the
        // bottom.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(attributes);
    }

    private void initView() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.ysf_dialog_query_product, null);
        setContentView(contentView);
        setCancelable(true);
        bindViews();
        // The query starts only after the first layout pass; the listener removes itself first so
        // that it runs only once.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                observeNotification(true);
                showLoading(getContext().getString(R.string.ysf_loading_str));
                // Show a timeout error if no result arrives within 10 seconds
                handler.postDelayed(timeoutTask, 10000);
                SessionHelper.sendProductQuery(queryParam, SessionHelper.getSessionId()).setCallback(new RequestCallbackWrapper() {
                    @Override
                    public void onResult(int code, Object result, Throwable exception) {
                        // A failed send gets no reply, so the wait ends here and the error view is
                        // shown for the send's code.
                        if (code != 200) {
                            handler.removeCallbacks(timeoutTask);
                            observeNotification(false);
                            hideLoading();
                            showError(code);
                        }
                    }
                });
            }
        });
    }

    private void bindViews() {
        titleView = contentView.findViewById(R.id.ysf_tv_dialog_query_product_title);
        closeButton = contentView.findViewById(R.id.ysf_iv_dialog_query_product_close);
        tabContainer = contentView.findViewById(R.id.ysf_ll_dialog_query_product_tab_parent);
        divider = contentView.findViewById(R.id.ysf_im_dialog_query_product_line);
        viewPager = contentView.findViewById(R.id.ysf_vp_dialog_query_product);
        emptyText = contentView.findViewById(R.id.ysf_tv_dialog_product_list_empty);
        contentLayout = contentView.findViewById(R.id.ysf_ll_dialog_query_product_content);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Fires on swipes and on setCurrentItem from tab clicks; it resets every tab's
                // color and then colors the selected one.
                selectedTab = i;
                resetTabColors();
                highlightTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }


    /**
     * Passed to every list row through the pager adapter and the loaders, so that sending an item
     * closes this dialog.
     */
    private final ProductQueryDialog.DismissCallback callback = new ProductQueryDialog.DismissCallback() {
        @Override
        public void onSent() {
            ProductQueryDialog.this.cancel();
        }
    };

    /**
     * Runs if no reply arrives within 10 seconds of the query; -1 selects the timeout text in
     * showError.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            observeNotification(false);
            hideLoading();
            showError(-1);
        }
    };

    private void showResult(ProductQueryAttachment attach) {
        // A non-200 code, or a reply without tabs, shows the error view; for example, 8112 shows
        // the empty-data text.
        if (attach.getCode() != 200) {
            showError(attach.getCode());
            return;
        }

        if (attach.getTabs() == null || attach.getTabs().size() == 0) {
            showError(attach.getCode());
            return;
        }

        contentLayout.setVisibility(View.VISIBLE);
        String selectedTabKey = attach.getSelectedTab();
        int selectedTabIndex = 0;
        // Adds one header view per tab in reply order, so a header's child index equals its page
        // index. selectedTabIndex ends at the last tab whose key equals the reply's selected tab,
        // or stays 0 if no tab matches.
        for (int i = 0; i < attach.getTabs().size(); i++) {
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.ysf_dialog_query_product_tab,
                tabContainer, false);
            TextView textView = tabView.findViewById(R.id.ysf_tv_dialog_query_product_tab);
            textView.setText(attach.getTabs().get(i).getTitle());
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked header's index selects the page, and -1 falls back to the first
                    // page.
                    selectedTab = tabContainer.indexOfChild(v);
                    if (selectedTab == -1) {
                        selectedTab = 0;
                    }
                    viewPager.setCurrentItem(selectedTab);
                }
            });
            tabContainer.addView(tabView);
            if (attach.getTabs().get(i).getKey().equals(selectedTabKey)) {
                selectedTabIndex = i;
            }
        }

        divider.setBackgroundColor(getThemeColor());
        // The selected tab's key tells the adapter which page receives the reply's products and
        // total.
        adapter = new ProductQueryAdapter(getContext(), queryParam, attach.getTabs().get(selectedTabIndex).getKey(),
            attach.getProducts(), attach.getTotalCount(), attach.getTabs(), callback);
        viewPager.setAdapter(adapter);
        // The colors are also set directly because a ViewPager does not call onPageSelected when
        // the current item stays the same, for example when index 0 is selected.
        resetTabColors();
        viewPager.setCurrentItem(selectedTabIndex);
        highlightTab(selectedTabIndex);
    }

    private void highlightTab(int index) {
        TextView textView = ((TextView) tabContainer.getChildAt(index));
        textView.setTextColor(getThemeColor());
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
            // Any query reply ends the wait. Unregistering before showResult builds the pager
            // adapter leaves that adapter's observer as the only one that receives later page
            // replies.
            handler.removeCallbacks(timeoutTask);
            observeNotification(false);
            hideLoading();
            ProductQueryAttachment attach = (ProductQueryAttachment) attachment;
            showResult(attach);
        }
    };


    private void showError(int code) {
        contentLayout.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        // Only 8112 and -1 change the text; other codes just replace the content with the empty
        // view.
        if (code == 8112) {
            emptyText.setText(R.string.ysf_data_empty);
        } else if (code == -1) {
            emptyText.setText(R.string.ysf_data_timeout);
        }
    }

    public void observeNotification(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(notificationObserver, register);
    }

    private int getThemeColor() {
        // When a custom theme color is enabled, its string is parsed with Color.parseColor;
        // otherwise the default blue resource is used.
        if (ThemeSettings.getInstance().isCustomColorEnabled()) {
            return Color.parseColor(ThemeSettings.getInstance().getCustomColor());
        } else {
            return getContext().getResources().getColor(R.color.ysf_blue_337EFF);
        }
    }

    private void resetTabColors() {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            ((TextView) tabContainer.getChildAt(i)).setTextColor(getContext().getResources().getColor(R.color.ysf_black_333333));
        }
    }

    private void showLoading(String msg) {
        // Created only once, and the message is set only at creation. The user cannot cancel it,
        // so it stays visible until hideLoading.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(contentView.getContext());
            loadingDialog.setCancelable(false);
            loadingDialog.setMessage(msg);
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void cancel() {
        // Unregisters both observers and removes the timeout before closing, so that no reply or
        // timeout reaches the dialog afterwards; the adapter also removes its loaders' timeouts.
        observeNotification(false);
        if (adapter != null) {
            adapter.observeNotification(false);
        }
        hideLoading();
        handler.removeCallbacks(timeoutTask);
        super.cancel();
    }
}
