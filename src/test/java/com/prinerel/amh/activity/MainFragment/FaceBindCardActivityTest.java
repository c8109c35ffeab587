package com.prinerel.amh.activity.MainFragment;

import static com.prinerel.amh.StandinSupport.await;
import static com.prinerel.amh.activity.MainFragment.PaymentTestSupport.payments;
import static com.prinerel.amh.activity.MainFragment.PaymentTestSupport.records;
import static com.prinerel.amh.activity.MainFragment.PaymentTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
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

/** Face pay from the card list: a bound card pays at once, an unbound one is bound by SMS code first. */
@RunWith(RobolectricTestRunner.class)
public class FaceBindCardActivityTest {
    /**
     * Must be the first card the list shows, since payByFace() submits that one and the unbound
     * test expects it back as the cardnum extra.
     */
    private static final String CARD = "6225881234567890";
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

    /** PaymentCardList as PaymentInput opens it for face pay, its first card chosen, 支付 tapped. */
    private Intent payByFace() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentCardListActivity.class)
                .putExtra("amount", "200").putExtra("paymentType", "0").putExtra("FaceOrCardType", "FACE");
        PaymentCardListActivity list = Robolectric.buildActivity(PaymentCardListActivity.class, intent).setup().get();
        await(() -> ((ListView) list.findViewById(R.id.payment_list)).getAdapter() != null);
        list.findViewById(R.id.payment_submit).performClick();
        await(() -> started(list) != null);
        return shadowOf(list).getNextStartedActivity();
    }

    /**
     * The pay page is recognised by TestWebActivity together with html_val holding the
     * startPoliceFaceAuth call.
     */
    private static void assertPayPage(Intent next) {
        assertEquals(TestWebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("html_val").contains("jsInjectedObj.startPoliceFaceAuth('"));
    }

    @Test
    public void boundCardPaysAtOnce() {
        payments(server).getAsJsonArray("faceBound").add(CARD);
        assertPayPage(payByFace());
        assertEquals("200.00", records(server, "orders", "kind", "FP").get(0).getAsJsonObject().get("amount").getAsString());
    }

    @Test
    public void unboundCardGetsAnSmsCodeAndThenPays() {
        Intent bind = payByFace();
        assertEquals(FaceBindCardActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(CARD, bind.getStringExtra("cardnum"));
        assertTrue(bind.getStringExtra("orderNo").startsWith("FB"));

        FaceBindCardActivity face = Robolectric.buildActivity(FaceBindCardActivity.class, bind).setup().get();
        assertEquals("13800000001", ((TextView) face.findViewById(R.id.face_bind_phone)).getText().toString());
        ((EditText) face.findViewById(R.id.face_bind_code)).setText("000000".equals(server.smsCode("13800000001")) ? "111111" : "000000");
        face.findViewById(R.id.face_bind_submit).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) face.findViewById(R.id.face_bind_code)).setText(server.smsCode("13800000001"));
        face.findViewById(R.id.face_bind_submit).performClick();
        await(() -> started(face) != null);
        assertPayPage(shadowOf((Activity) face).getNextStartedActivity());
        assertTrue(payments(server).getAsJsonArray("faceBound").toString().contains(CARD));
    }
}
