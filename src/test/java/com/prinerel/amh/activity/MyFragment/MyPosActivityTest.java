/*
 * Tests the My POS list and MyPosChooseActivity against a BackendStandin started for each test,
 * and each test logs in as the user whose terminals it needs. row() reads a list row's text and
 * next() waits for the next started activity. tearDown closes the server and then writes the
 * default step paths back into the static ServerApiUtils fields, so later tests in the same JVM
 * are not left on the paths MyPosChoose chose.
 */
package com.prinerel.amh.activity.MyFragment;

import static com.prinerel.amh.StandinSupport.await;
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
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.activity.MainFragment.MPosInputActivity;
import com.prinerel.amh.activity.MainFragment.PosImgActivity;
import com.prinerel.amh.activity.MainFragment.PosStep2Activity;
import com.prinerel.amh.activity.MainFragment.PosStep4Activity;
import com.prinerel.amh.activity.MainFragment.PosStep5Activity;
import com.prinerel.amh.server.BackendStandin;
import com.prinerel.amh.utils.ServerApiUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My POS (from the My tab) and MyPosChoose (started from the launcher). */
@RunWith(RobolectricTestRunner.class)
public class MyPosActivityTest {
    private BackendStandin server;

    @Before
    public void setUp() throws Exception {
        server = StandinSupport.start();
    }

    @After
    public void tearDown() {
        server.close();
        // MyPosChoose switches these for the whole app
        ServerApiUtils.URL_API_MAIN_POS_STEP = "/v1/xyfposChannel/xyfSteps";
        ServerApiUtils.URL_API_MAIN_POS_STEP2 = "/v1/xyfposChannel/xyfRegister";
        ServerApiUtils.URL_API_MAIN_POS_STEP3_SENDCODE = "/v1/xyfposChannel/xyfSms";
        ServerApiUtils.URL_API_MAIN_POS_STEP3_SUBCODE = "/v1/xyfposChannel/xyfSmsSure";
        ServerApiUtils.URL_API_MAIN_POS_STEP4 = "/v1/xyfposChannel/xyfBind";
    }

    /**
     * Inflates row n afresh through getView with no recycled view, so the bound text can be read
     * even for rows that were never laid out.
     */
    private static String row(ListView list, int n, int id) {
        return ((TextView) list.getAdapter().getView(n, null, list).findViewById(id)).getText().toString();
    }

    /**
     * peek leaves the intent queued while polling, and getNext then removes it so the next call
     * sees the following start.
     */
    private static Intent next(Activity a) {
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void myPosListsBoundTerminalsOpensOneAndRefreshesAfterAdding() {
        StandinSupport.login(server, "13800000001", "abc123");
        MyPosActivity myPos = Robolectric.buildActivity(MyPosActivity.class).setup().get();
        ListView list = myPos.findViewById(R.id.my_pos_list);
        await(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount()); // two POS terminals and the ME30 reader
        assertEquals("AMH5000000001", row(list, 0, R.id.my_pos_sn));
        // Row 0 is the unactivated terminal and row 1 the activated one, as the state texts show.
        assertEquals("未激活", row(list, 0, R.id.my_pos_state));
        assertEquals("已激活", row(list, 1, R.id.my_pos_state));
        list.performItemClick(null, 1, 1);
        Intent page = shadowOf(myPos).getNextStartedActivity();
        assertEquals(BridgeWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The URL is built on the server's base URL, and only the part up to the id parameter is
        // compared.
        assertTrue(page.getStringExtra("url").startsWith(server.baseUrl() + "/html/product/saruProductDetail?1=1&saruLruid="));

        myPos.findViewById(R.id.my_pos_insert).performClick();
        Intent add = shadowOf(myPos).getNextStartedActivity();
        // PosStep4Activity is built from the intent that My POS started, so it carries the same
        // extras.
        PosStep4Activity step4 = Robolectric.buildActivity(PosStep4Activity.class, add).setup().get();
        ((EditText) step4.findViewById(R.id.pos_step4_input)).setText("AMH4000000002");
        step4.findViewById(R.id.pos_step4_bind).performClick();
        await(() -> shadowOf(step4).getResultCode() == Activity.RESULT_OK);
        // The result is handed back by hand with receiveResult because Robolectric does not pass
        // it between separately built activities. My POS then reloads and shows a fourth row.
        shadowOf(myPos).receiveResult(add, shadowOf(step4).getResultCode(), null);
        await(() -> list.getAdapter().getCount() == 4);
    }

    @Test
    public void myPosChooseRoutesByProductType() {
        StandinSupport.login(server, "13800000001", "abc123");
        MyPosChooseActivity choose = Robolectric.buildActivity(MyPosChooseActivity.class).setup().get();
        choose.findViewById(R.id.mypos_mpos_ll).performClick();
        // The mPOS entry goes straight to input, with no dialog in between.
        assertEquals(MPosInputActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());

        // pending terminals: the question, then the step of the user's terminal of that type
        choose.findViewById(R.id.mypos_dpos_ll).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.views_dialog_msg);
        // The dialog's message states the number of terminals not yet bound, here 3.
        assertEquals("您有3台机具尚未完成绑定，是否继续绑定？", msg.getText().toString());
        // The right button continues, which starts the step for this user's terminal of that type.
        ShadowDialog.getLatestDialog().findViewById(R.id.views_dialog_right).performClick();
        Intent step5 = next(choose);
        assertEquals(PosStep5Activity.class.getName(), step5.getComponent().getClassName());
        assertEquals("5", step5.getStringExtra("type"));
        assertEquals("大POS认证", step5.getStringExtra("name"));
        assertEquals("AMH5000000001", step5.getStringExtra("procSn"));

        // The next product goes through the same dialog but lands on a different step, with type 4
        // and its cpiNo, so the target depends on the product type.
        choose.findViewById(R.id.mypos_dq_ll).performClick();
        await(() -> ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.views_dialog_right).performClick();
        Intent step2 = next(choose);
        assertEquals(PosStep2Activity.class.getName(), step2.getComponent().getClassName());
        assertEquals("4", step2.getStringExtra("type"));
        assertEquals("CPI4003", step2.getStringExtra("cpiNo"));
    }

    @Test
    public void myPosChooseWithoutPendingTerminalsShowsTheProductPicture() {
        // This second user has no pending terminals, so no dialog appears and the picture page
        // starts directly.
        StandinSupport.login(server, "13800000002", "abc123");
        MyPosChooseActivity choose = Robolectric.buildActivity(MyPosChooseActivity.class).setup().get();
        choose.findViewById(R.id.mypos_dpos_ll).performClick();
        Intent img = next(choose);
        assertEquals(PosImgActivity.class.getName(), img.getComponent().getClassName());
        // The image URL is built on the server's base URL.
        assertEquals(server.baseUrl() + "/static/img/product_dpos.png", img.getStringExtra("imgUrl"));
        assertEquals("大POS", img.getStringExtra("title"));
    }
}
