/*
 * Exercises LoginActivity against BackendStandin, one server per test, closed in tearDown. setUp
 * grants the phone permissions, builds the activity and waits until the address taken from the
 * transfer URL answer is in ServerApiUtils.SERVER_API_URL. enter fills the account, the password
 * and the agreement box and presses login. The tests then read the next started activity, the
 * latest toast and what SPUtils stored. The link test builds WebActivity from the started intent
 * to see which page it loads.
 */
package com.prinerel.amh.activity.account;

import static com.prinerel.amh.StandinSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.StandinSupport;
import com.prinerel.amh.activity.MainFragment.MainActivity;
import com.prinerel.amh.activity.WebActivity;
import com.prinerel.amh.newLand.medemo.PermissionHelper;
import com.prinerel.amh.server.BackendStandin;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ServerApiUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * A new server per test, so the user data one test changes never leaks into the next.
     */
    private BackendStandin server;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        server = StandinSupport.start();
        // Permissions are granted before the activity is built, so they are already in place when
        // it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.PERMISSIONS_IN_PHONE);
        // The static is reset so the wait below can pass only once this LoginActivity has set it
        // again; a value left by an earlier test would otherwise let it through at once.
        ServerApiUtils.SERVER_API_URL = "";
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // the transfer URL answer gives the API address
        await(() -> server.baseUrl().equals(ServerApiUtils.SERVER_API_URL));
    }

    @After
    public void tearDown() {
        server.close();
    }

    private void enter(String phone, String password, boolean agreed) {
        ((EditText) login.findViewById(R.id.account_edit)).setText(phone);
        ((EditText) login.findViewById(R.id.password_edit)).setText(password);
        ((CheckBox) login.findViewById(R.id.user_protocol_cb)).setChecked(agreed);
        login.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void logInStoresUserDataAndOpensMain() {
        enter("13800000001", "abc123", true);

        // peekNextStartedActivity leaves the intent queued; getNextStartedActivity then takes it.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // userData is stored as JSON under key userData in the userData file and read back with
        // Gson; the expected fields must match what BackendStandin returns for this account.
        UserData userData = new Gson().fromJson(
                SPUtils.get(login, "userData", "", "userData").toString(), UserData.class);
        assertEquals("1000000001", userData.getSaruLruid());
        assertEquals("u1secretkey0000000000001", userData.getSecretKey());
        assertEquals(2, userData.getAgentLevel());
        // The phone number is also kept as username in the user_info file.
        assertEquals("13800000001", SPUtils.get(login, "username", "", "user_info"));
    }

    @Test
    public void wrongInputShowsItsMessageAndStays() {
        // The first three cases fail before any request is answered, so each toast is there when
        // the click returns and is asserted at once; the wrong password needs the server's answer
        // and is waited on instead.
        enter("", "abc123", true);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        enter("13800000001", "", true);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        enter("13800000001", "abc123", false);
        assertEquals("请先阅读并同意用户协议和隐私政策！", ShadowToast.getTextOfLatestToast());
        enter("13800000001", "wrong1", true);
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // After all four failures nothing was started, the screen is still open and userData still
        // equals the default passed to SPUtils.get.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertEquals("", SPUtils.get(login, "userData", "", "userData"));
    }

    @Test
    public void agreementAndPrivacyLinksOpenWebActivityWithTheirPages() {
        // Each link starts WebActivity; assertWebPage builds it from that intent and checks the
        // loaded URL is a page under server.baseUrl, which setUp made the API address.
        login.findViewById(R.id.user_protocol_tv).performClick();
        assertWebPage(server.baseUrl() + "/static/jsp/agreementH5.html");
        login.findViewById(R.id.user_protocol_tv1).performClick();
        assertWebPage(server.baseUrl() + "/static/jsp/private.html");
    }

    private void assertWebPage(String url) {
        // Taking the intent here also clears it, so the second link's check reads only the second
        // start.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.details_web)).getLastLoadedUrl());
    }
}
