/*
 * Registers a new phone number through RegisterActivity against BackendStandin. setUp fills the
 * phone field and ticks the agreement box; submit enters a code and a password and presses
 * register. storedUser looks the number up in the server's users array. The main test asks for an
 * SMS code, reads it back from the server, registers, and compares the stored session with the
 * server's record; the other shows a short password is refused before any user is stored.
 */
package com.prinerel.amh.activity.account;

import static com.prinerel.amh.StandinSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.StandinSupport;
import com.prinerel.amh.activity.MainFragment.MainActivity;
import com.prinerel.amh.server.BackendStandin;
import com.prinerel.amh.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    /**
     * The number must not exist among the server's users before registration, since
     * shortPasswordIsRefused expects storedUser to find nothing.
     */
    private static final String PHONE = "13900000009";
    private BackendStandin server;
    private RegisterActivity register;

    @Before
    public void setUp() throws Exception {
        server = StandinSupport.start();
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.phone_num_edit1)).setText(PHONE);
        ((CheckBox) register.findViewById(R.id.user_protocol_cb)).setChecked(true);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private void submit(String code, String password) {
        ((EditText) register.findViewById(R.id.auth_code_edit1)).setText(code);
        ((EditText) register.findViewById(R.id.password_edit2)).setText(password);
        register.findViewById(R.id.regist_btn1).performClick();
    }

    private JsonObject storedUser() {
        // Linear scan of the server's current users; the first entry whose phone equals PHONE is
        // returned, null when there is none.
        for (JsonElement u : server.store().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("phone").getAsString().equals(PHONE)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void smsCodeThenRegisterSignsInAndOpensMain() {
        TextView codeButton = register.findViewById(R.id.obtian_auth_code_btn);
        codeButton.performClick();
        await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // Once the code is sent the button is disabled, and its label turns into the resend text
        // with 59; that label changes after the click returns, so it is waited on.
        assertFalse(codeButton.isEnabled());
        await(() -> "重发验证码(59)".equals(codeButton.getText().toString()));

        // server.smsCode gives the code the server issued for PHONE, so the submit carries a code
        // it accepts.
        submit(server.smsCode(PHONE), "xyz789");

        await(() -> shadowOf(register).peekNextStartedActivity() != null);
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        UserData userData = new Gson().fromJson(
                SPUtils.get(register, "userData", "", "userData").toString(), UserData.class);
        // The session's saruLruid must be the id the server gave the new user, and the server must
        // hold the password exactly as entered.
        assertEquals(storedUser().get("saruLruid").getAsString(), userData.getSaruLruid());
        assertEquals("xyz789", storedUser().get("password").getAsString());
    }

    @Test
    public void shortPasswordIsRefused() {
        // abc12 has five characters, one short of the minimum, so the screen refuses it with its
        // toast: no user is stored and no screen opens.
        submit("123456", "abc12");

        assertEquals("密码长度不能低于6位", ShadowToast.getTextOfLatestToast());
        assertNull(storedUser());
        assertNull(shadowOf(register).getNextStartedActivity());
    }
}
