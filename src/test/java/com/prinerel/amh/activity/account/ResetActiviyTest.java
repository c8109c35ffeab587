/*
 * Runs the reset-password flow of ResetActiviy against BackendStandin for an existing account:
 * send a code, enter the code the server issued and a new password, submit, and wait for the
 * screen to finish with its success toast. The last step logs in with the new password through
 * StandinSupport.login, which shows the server now holds it.
 */
package com.prinerel.amh.activity.account;

import static com.prinerel.amh.StandinSupport.await;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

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
public class ResetActiviyTest {
    private BackendStandin server;

    @Before
    public void setUp() throws Exception {
        server = StandinSupport.start();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void newPasswordIsSetAndLogsIn() {
        ResetActiviy reset = Robolectric.buildActivity(ResetActiviy.class).setup().get();
        ((EditText) reset.findViewById(R.id.reset_phone)).setText("13800000001");
        reset.findViewById(R.id.reset_send_code).performClick();
        // The code must have been sent before server.smsCode can give it back for the field below.
        await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) reset.findViewById(R.id.reset_code)).setText(server.smsCode("13800000001"));
        ((EditText) reset.findViewById(R.id.reset_password)).setText("newpw99");
        reset.findViewById(R.id.reset_submit).performClick();
        // Waiting for the screen to finish first means the submit's answer has come back before
        // the toast is read.
        await(reset::isFinishing);
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());

        StandinSupport.login(server, "13800000001", "newpw99");
    }
}
