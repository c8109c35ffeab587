/*
 * Tests PaymentInputActivity, the amount screen behind the face and no-card shortcuts, against a
 * BackendStandin server. Each test signs in through open(), so different accounts can be used,
 * then types an amount into payment_input and clicks submit. Checks cover the local limits shown
 * as toasts, and the inputRecords entry logged per mode (type 5 for FACE, 4 for the small-amount
 * tab). They also cover the risk questionnaire for large amounts with its riskPassed list, and the
 * redirect of an uncertified user to AuthIdCardActivity.
 */
package com.prinerel.amh.activity.MainFragment;

import static com.prinerel.amh.StandinSupport.await;
import static com.prinerel.amh.activity.MainFragment.PaymentTestSupport.popup;
import static com.prinerel.amh.activity.MainFragment.PaymentTestSupport.records;
import static com.prinerel.amh.activity.MainFragment.PaymentTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.EditText;

import com.google.gson.JsonPrimitive;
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
public class PaymentInputActivityTest {
    private BackendStandin server;

    @Before
    public void setUp() throws Exception {
        // There is no login here: open() signs in, so each test chooses its own account.
        server = StandinSupport.start();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** As FragmentMain's 刷脸 and 无卡 shortcuts open it. */
    private PaymentInputActivity open(String phone, String type) {
        StandinSupport.login(server, phone, "abc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentInputActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(PaymentInputActivity.class, intent).setup().get();
    }

    private void submit(PaymentInputActivity input, String amount) {
        ((EditText) input.findViewById(R.id.payment_input)).setText(amount);
        input.findViewById(R.id.payment_input_submit).performClick();
    }

    @Test
    public void faceAmountPassesTheRiskCheckAndOpensTheCardList() {
        PaymentInputActivity input = open("13800000001", "FACE");
        // 30 is below the FACE minimum of 50, so the toast is already there without any await and
        // no next screen starts.
        submit(input, "30");
        assertEquals("最小金额不能低于50元", ShadowToast.getTextOfLatestToast());

        submit(input, "100");
        await(() -> started(input) != null);
        Intent next = shadowOf(input).getNextStartedActivity();
        assertEquals(PaymentCardListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100", next.getStringExtra("amount"));
        assertEquals("FACE", next.getStringExtra("FaceOrCardType"));
        // Exactly one inputRecords entry of type 5 shows the FACE submit was logged once; the
        // rejected 30 added none.
        assertEquals(1, records(server, "inputRecords", "type", "5").size());
    }

    @Test
    public void smallAmountTabCapsTheAmountAndLogsANoCardEntry() {
        PaymentInputActivity input = open("13800000001", "NOCARD");
        // tv_xiaoe selects the small-amount tab. Typing 1001 there is checked on the text change
        // itself, with a toast, and the field ends up holding 100.
        input.findViewById(R.id.tv_xiaoe).performClick();
        ((EditText) input.findViewById(R.id.payment_input)).setText("1001");
        assertEquals("收款金额不能大于1000", ShadowToast.getTextOfLatestToast());
        assertEquals("100", ((EditText) input.findViewById(R.id.payment_input)).getText().toString());

        submit(input, "800");
        await(() -> started(input) != null);
        Intent next = shadowOf(input).getNextStartedActivity();
        // The small-amount tab sends paymentType "1", while FaceOrCardType keeps the NOCARD mode
        // from the opening intent.
        assertEquals("1", next.getStringExtra("paymentType"));
        assertEquals("NOCARD", next.getStringExtra("FaceOrCardType"));
        assertEquals(1, records(server, "inputRecords", "type", "4").size());
    }

    @Test
    public void largeAmountAsksTheRiskQuestionsAndChecksTheAnswers() {
        PaymentInputActivity input = open("13800000001", "NOCARD");
        // The amount 30000 brings up the risk questionnaire popup instead of the card list.
        submit(input, "30000");
        await(() -> popup() != null && popup().findViewById(R.id.risk_submit) != null);
        input.click1(0, 1); // 代他人收款
        input.click1(1, 0);
        // click1(question, option) answers on the activity. With the first answer set to
        // collecting for another person, submit shows risk_fail and starts nothing.
        popup().findViewById(R.id.risk_submit).performClick();
        await(() -> popup() != null && popup().findViewById(R.id.risk_fail) != null);
        assertNull(started(input));

        // risk_fail closes the failure popup, so the same amount can be submitted again and the
        // questionnaire asked anew; option 0 on both questions passes.
        popup().findViewById(R.id.risk_fail).performClick();
        submit(input, "30000");
        await(() -> popup() != null && popup().findViewById(R.id.risk_submit) != null);
        input.click1(0, 0);
        input.click1(1, 0);
        popup().findViewById(R.id.risk_submit).performClick();
        await(() -> started(input) != null);
        assertEquals(PaymentCardListActivity.class.getName(), started(input));
        // Passing adds the user id 1000000001 to the server's riskPassed list.
        assertTrue(PaymentTestSupport.payments(server).getAsJsonArray("riskPassed").contains(new JsonPrimitive("1000000001")));
    }

    @Test
    public void userNotCertifiedIsSentToIdCardAuth() {
        // GPS is reported enabled before the screen is built. Account 13800000002 then gets the
        // popup_auth popup, whose click opens AuthIdCardActivity with an empty authType.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PaymentInputActivity input = open("13800000002", "NOCARD");
        submit(input, "100");
        await(() -> popup() != null && popup().findViewById(R.id.popup_auth) != null);
        popup().findViewById(R.id.popup_auth).performClick();
        Intent next = shadowOf(input).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AuthIdCardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", next.getStringExtra("authType"));
    }
}
