/*
 * Checks the text PaymentSuccessActivity shows for the type extra it is opened with. Type 1 shows
 * success and the amount, and type 3 shows the order extra itself as the message. Type 2 looks the
 * order number up on the BackendStandin server and shows the result for the order's state. order()
 * puts orders for the signed-in user straight into the server's home.orders array before the
 * screen asks for them.
 */
package com.prinerel.amh.activity.MainFragment;

import static com.prinerel.amh.StandinSupport.await;
import static com.prinerel.amh.activity.MainFragment.PaymentTestSupport.payments;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prinerel.amh.R;
import com.prinerel.amh.StandinSupport;
import com.prinerel.amh.server.BackendStandin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaymentSuccessActivityTest {
    private BackendStandin server;

    @Before
    public void setUp() throws Exception {
        server = StandinSupport.start();
        StandinSupport.login(server, "13800000001", "abc123");
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** As NewLandActivity opens it after the reader payment. */
    private PaymentSuccessActivity open(String type, String order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentSuccessActivity.class)
                .putExtra("amount", "200").putExtra("type", type).putExtra("order", order);
        return Robolectric.buildActivity(PaymentSuccessActivity.class, intent).setup().get();
    }

    private static String context(PaymentSuccessActivity a) {
        return ((TextView) a.findViewById(R.id.payment_context)).getText().toString();
    }

    private void order(String no, String state) {
        JsonObject o = new JsonObject();
        o.addProperty("saruLruid", "1000000001");
        o.addProperty("bcconOrdernum", no);
        o.addProperty("state", state);
        server.store().getAsJsonObject("home").getAsJsonArray("orders").add(o);
    }

    @Test
    public void successAndFailureShowTheirTexts() {
        PaymentSuccessActivity done = open("1", "POS1");
        // The amount extra 200 is shown with the ￥ prefix and no decimals.
        assertEquals("￥200", ((TextView) done.findViewById(R.id.success_amount)).getText().toString());
        assertEquals("交易成功", context(done));
        // For type 3 the order extra carries the message, here 密码错误, and that becomes the text.
        assertEquals("密码错误", context(open("3", "密码错误")));
    }

    @Test
    public void submittedPaymentShowsTheQueriedResult() {
        order("POS2", "success");
        order("POS3", "submitted");
        PaymentSuccessActivity settled = open("2", "POS2");
        await(() -> context(settled).equals("交易成功"));
        PaymentSuccessActivity pending = open("2", "POS3");
        // For the submitted order, the test waits for the server to go idle and then checks the
        // text, rather than awaiting the text itself.
        await(() -> !server.busy(300));
        assertEquals("交易已提交", context(pending));
        PaymentSuccessActivity unknown = open("2", "POS9");
        // An order number with no record gives the not-found text.
        await(() -> context(unknown).equals("订单不存在"));
    }
}
