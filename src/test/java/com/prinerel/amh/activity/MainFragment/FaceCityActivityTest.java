package com.prinerel.amh.activity.MainFragment;

import static com.prinerel.amh.StandinSupport.await;
import static com.prinerel.amh.activity.MainFragment.PaymentTestSupport.payments;
import static com.prinerel.amh.activity.MainFragment.PaymentTestSupport.pick;
import static com.prinerel.amh.activity.MainFragment.PaymentTestSupport.records;
import static com.prinerel.amh.activity.MainFragment.PaymentTestSupport.started;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FaceCityActivityTest {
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

    private static String text(FaceCityActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A picker counts as open when the decor view holds a view tagged "submit"; the same tag is
     * what pick() confirms through.
     */
    private static boolean pickerOpen(FaceCityActivity a) {
        return a.getWindow().getDecorView().findViewWithTag("submit") != null;
    }

    @Test
    public void provinceCityAndTypePickedThenPaymentSubmitted() {
        // The card is bound beforehand, so submit goes straight to the pay page and no bind step
        // comes in between.
        payments(server).getAsJsonArray("faceBound").add("6225881234567890");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceCityActivity.class)
                .putExtra("cardnum", "6225881234567890").putExtra("amount", "300").putExtra("bankName", "招商银行");
        FaceCityActivity city = Robolectric.buildActivity(FaceCityActivity.class, intent).setup().get();
        // The amount extra "300" is shown with a ￥ prefix and no decimals.
        assertEquals("￥300", text(city, R.id.face_amount));
        city.findViewById(R.id.face_submit).performClick();
        assertEquals("请选择", ShadowToast.getTextOfLatestToast());

        await(() -> !server.busy(300));
        city.findViewById(R.id.face_city_adress).performClick();
        pick(city, 1); // 广东省
        await(() -> pickerOpen(city));
        pick(city, 1); // 深圳市
        assertEquals("广东省\t\t深圳市", text(city, R.id.face_city_adress));
        city.findViewById(R.id.face_city_type).performClick();
        await(() -> pickerOpen(city));
        pick(city, 0);
        assertEquals("刷脸付", text(city, R.id.face_city_type));

        city.findViewById(R.id.face_submit).performClick();
        await(() -> started(city) != null);
        assertEquals(TestWebActivity.class.getName(), started(city));
        // The "300" amount extra is stored with two decimals as "300.00" in the first FP order.
        assertEquals("300.00", records(server, "orders", "kind", "FP").get(0).getAsJsonObject().get("amount").getAsString());
    }
}
