/*
 * Drives the product-query dialog through the app's own path under Robolectric. A bridge call from
 * the web page starts the service chat, the chat's query button opens the dialog, and each test
 * then checks tabs, paging, item taps or failure handling. openQuery rebuilds that chain for every
 * test, and idle moves the paused main looper's clock so posted replies and timeouts fire.
 * SessionHelper holds the link mode and the messages sent so far, and both are shared across the
 * chain.
 */
package com.qiyukf.unicorn.ui.productquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.bridge.BridgeWebView;
import com.qiyukf.nimlib.sdk.NIMClient;
import com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.qiyukf.nimlib.sdk.msg.model.CustomNotification;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.protocol.attachment.Attachment;
import com.qiyukf.unicorn.session.SessionHelper;
import com.qiyukf.unicorn.standin.ServiceChatActivity;
import com.qiyukf.unicorn.widget.pulltorefresh.PullToRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ProductQueryDialogTest {

    /**
     * setLink is a static call, so a test that switches to DROPS_REPLIES or DOWN would otherwise
     * leave that mode for the tests run after it.
     */
    @After
    public void linkUp() {
        SessionHelper.setLink(SessionHelper.Link.UP);
    }

    /** The web page's online-service call opens the chat; its button opens the query dialog. */
    private Dialog openQuery() {
        // setup runs create, start and resume, so the layout and the web view's JavaScript
        // interface exist before they are looked up.
        Activity web = Robolectric.buildActivity(BridgeWebViewActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1/html/kefu").putExtra("name", "客服")).setup().get();
        BridgeWebView webView = web.findViewById(com.prinerel.amh.R.id.webView);
        // Calling send on the object registered under this name plays the page script's call, with
        // an empty JSON argument and a callback id.
        BridgeWebView.JsReceiver page = (BridgeWebView.JsReceiver) shadowOf(webView).getJavascriptInterface("AmhNativeBridge");
        page.send("onLineKefu", "{}", "cb_1");
        // The chat start is posted, so looper time must pass before the started intent is
        // recorded.
        idle(100);
        Intent chat = shadowOf(web).getNextStartedActivity();
        assertEquals(ServiceChatActivity.class.getName(), chat.getComponent().getClassName());
        // Robolectric only records the started intent, so the chat activity is built from it by
        // hand.
        Activity service = Robolectric.buildActivity(ServiceChatActivity.class, chat).setup().get();
        service.findViewById(R.id.ysf_standin_service_query).performClick();
        // Zero millis runs only the tasks already due, which shows the dialog without letting any
        // reply arrive.
        idle(0);
        // The query may put a LoadingDialog2 over the query dialog, and then the dialog shown just
        // before it is taken. With shown dialogs [query, loading], size 2 minus 2 gives index 0,
        // the query dialog.
        return ShadowDialog.getLatestDialog() instanceof LoadingDialog2
                ? (Dialog) ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2)
                : ShadowDialog.getLatestDialog();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static ListView list(View page) {
        return page.findViewById(R.id.ysf_lv_dialog_query_product_list);
    }

    @Test
    public void queryShowsTabsAndFirstPageLoadsMoreAndAnOrderTapGoesToTheChat() {
        Dialog dialog = openQuery();
        // 500 ms lets the first query's reply fill the first page before anything is counted.
        idle(500);
        LinearLayout tabs = dialog.findViewById(R.id.ysf_ll_dialog_query_product_tab_parent);
        assertEquals(3, tabs.getChildCount());
        assertEquals("最近订单", ((TextView) tabs.getChildAt(0)).getText().toString());
        ViewPager pager = dialog.findViewById(R.id.ysf_vp_dialog_query_product);
        View orders = pager.getChildAt(0);
        assertEquals(3, list(orders).getAdapter().getCount());

        PullToRefreshLayout pull = orders.findViewById(R.id.ysf_ptr_dialog_query_product_list);
        // pullUp is true when another page was requested. The reply takes the list from 3 rows to
        // 4, and with all 4 shown the next pullUp is refused.
        assertTrue(pull.pullUp());
        idle(500);
        assertEquals(4, list(orders).getAdapter().getCount());
        assertFalse("all 4 orders shown: no more to load", pull.pullUp());

        // the tab highlight follows the page
        tabs.getChildAt(1).performClick();
        idle(500);
        // The clicked tab takes the highlight colour, and the tab selected before it goes back to
        // the plain colour.
        assertEquals(Color.parseColor("#337EFF"), ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
        assertEquals(Color.parseColor("#333333"), ((TextView) tabs.getChildAt(0)).getCurrentTextColor());

        // The message list keeps what earlier steps sent, so the check compares against this
        // count.
        int sent = SessionHelper.getMessages().size();
        ListView ordersList = list(orders);
        // A null convertView makes the adapter inflate row 1 afresh. Clicking its container must
        // close the dialog and send exactly one message holding the expected order text.
        ordersList.getAdapter().getView(1, null, ordersList).findViewById(R.id.ysf_ll_query_product_item_parent).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(sent + 1, SessionHelper.getMessages().size());
        assertTrue(SessionHelper.getMessages().get(sent).getContent().contains("A1002"));
    }

    @Test
    public void otherTabsLoadTheirOwnPagesAProductTapIsSentAndAnEmptyTabSaysSo() {
        Dialog dialog = openQuery();
        idle(500);
        ViewPager pager = dialog.findViewById(R.id.ysf_vp_dialog_query_product);
        // Selecting the third tab makes it issue its own query, and after 500 ms its page shows
        // the empty-list text.
        pager.setCurrentItem(2);
        idle(500);
        TextView empty = pager.getChildAt(2).findViewById(R.id.ysf_tv_dialog_query_product_list_empty);
        assertEquals("暂无数据", empty.getText().toString());

        ListView goods = list(pager.getChildAt(1));
        // The outer call gets the row made by the inner call as its convertView, so the
        // recycled-row path is the one checked.
        View row = goods.getAdapter().getView(0, goods.getAdapter().getView(0, null, goods), goods);
        assertEquals("a product row shows no order count", View.GONE,
                row.findViewById(R.id.ysf_tv_query_product_item_count).getVisibility());
        row.findViewById(R.id.ysf_ll_query_product_item_parent).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(SessionHelper.getMessages().get(SessionHelper.getMessages().size() - 1).getContent().contains("电签POS"));
    }

    @Test
    public void aReplyForATabWhosePageIsNotBuiltYetIsLeftAlone() {
        Dialog dialog = openQuery();
        idle(500);
        // A successful product-query notification for a tab whose page is not built must leave the
        // dialog showing.
        NIMClient.notify(new CustomNotification(SessionTypeEnum.Ysf, "{\"cmd\":\"" + Attachment.CMD_PRODUCT_QUERY
                + "\",\"code\":200,\"selectedTab\":\"aftersale\",\"products\":[],\"totalCount\":0}"));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void noReplyTimesOutAndAFailedSendKeepsItsError() {
        // Replies are dropped, so only the dialog's own timeout ends the wait, and 10.5 s of
        // looper time is enough for its text.
        SessionHelper.setLink(SessionHelper.Link.DROPS_REPLIES);
        Dialog dialog = openQuery();
        TextView empty = dialog.findViewById(R.id.ysf_tv_dialog_product_list_empty);
        idle(10_500);
        assertEquals("请求超时，请稍后重试", empty.getText().toString());
        dialog.cancel();

        // With the link down the send itself fails. Even after 11 s the empty view stays visible
        // with empty text, so the timeout does not overwrite the failure.
        SessionHelper.setLink(SessionHelper.Link.DOWN);
        dialog = openQuery();
        empty = dialog.findViewById(R.id.ysf_tv_dialog_product_list_empty);
        idle(11_000);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("a failed send is not turned into a timeout", "", empty.getText().toString());
    }
}
