/*
 * Checks the push switch, the marketing row and password change against a BackendStandin logged in
 * for each test. Each change is verified twice, once by the toast and once by the first user entry
 * in the server store, which is the account used to log in.
 */
package com.prinerel.amh.activity.MyFragment;

import static com.prinerel.amh.StandinSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Switch;

import com.prinerel.amh.R;
import com.prinerel.amh.StandinSupport;
import com.prinerel.amh.server.BackendStandin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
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

    @Test
    public void pushSwitchIsKeptByTheServerAndTheMarketingRowShowsForTheWhiteList() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Switch push = setting.findViewById(R.id.switch1);
        // Waiting for the switch to be checked shows that the push state from the server has been
        // applied.
        await(push::isChecked);
        // The marketing row is visible for this user, who is on the server's white list.
        assertTrue(setting.findViewById(R.id.setting_yingxiao_ll).isShown());
        // The tap flips the switch and sends the new state. After the success toast, the store
        // holds 0.
        push.performClick();
        await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(push.isChecked());
        assertEquals(0, server.store().getAsJsonArray("users").get(0).getAsJsonObject().get("pushState").getAsInt());
    }

    @Test
    public void wrongOldPasswordIsToldAndTheRightOneChangesIt() {
        UpdataPswActivity psw = Robolectric.buildActivity(UpdataPswActivity.class).setup().get();
        ((EditText) psw.findViewById(R.id.old_pass_edit)).setText("wrong1");
        ((EditText) psw.findViewById(R.id.new_pass_edit)).setText("abc456");
        ((EditText) psw.findViewById(R.id.confirm_pass_edit)).setText("abc456");
        psw.findViewById(R.id.update_btn).performClick();
        await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a wrong old password the error toast is shown and the screen stays open, so the
        // same fields can be tried again.
        assertFalse(psw.isFinishing());

        ((EditText) psw.findViewById(R.id.old_pass_edit)).setText("abc123");
        // Only the old password is corrected; the new and confirm fields keep the values already
        // typed.
        psw.findViewById(R.id.update_btn).performClick();
        await(psw::isFinishing);
        assertEquals("abc456", server.store().getAsJsonArray("users").get(0).getAsJsonObject().get("password").getAsString());
    }
}
