/*
 * Checks the My tab of MainActivity against a fresh BackendStandin per test, using two accounts:
 * 13800000001, which is certified, and 13800000002, which is not. openMyTab logs a phone in,
 * builds MainActivity from the login intent and taps the My tab. One test changes the marketing
 * setting first and reads how the profit figure follows it. The others check where the cards row
 * and the task row lead.
 */
package com.prinerel.amh.activity.MyFragment;

import static com.prinerel.amh.StandinSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinerel.amh.R;
import com.prinerel.amh.StandinSupport;
import com.prinerel.amh.activity.MainFragment.AuthIdCardActivity;
import com.prinerel.amh.activity.MainFragment.MainActivity;
import com.prinerel.amh.server.BackendStandin;
import com.prinerel.amh.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FragmentMyTest {
    private BackendStandin server;

    @Before
    public void setUp() throws Exception {
        server = StandinSupport.start();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Both phones used here log in with the password abc123.
     */
    private MainActivity openMyTab(String phone) {
        Intent intent = StandinSupport.login(server, phone, "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        main.findViewById(R.id.my_btn_ll).performClick();
        return main;
    }

    @Test
    public void profitIsScaledByTheMarketingMultiplierAndACertifiedUserOpensTheCards() {
        // The user logs in before the setting is changed; the intent is kept to open MainActivity
        // afterwards.
        Intent intent = StandinSupport.login(server, "13800000001", "abc123");
        SettingMarketingActivity marketing = Robolectric.buildActivity(SettingMarketingActivity.class).setup().get();
        // The third multiplier option is chosen and submitted.
        marketing.findViewById(R.id.marketing_3).performClick();
        marketing.findViewById(R.id.marketing_submit).performClick();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        main.findViewById(R.id.my_btn_ll).performClick();
        TextView profit = main.findViewById(R.id.my_profit);
        // The profit shown is the server's figure scaled by the chosen multiplier, with two
        // decimals.
        await(() -> "385.50".equals(profit.getText().toString()));
        // The middle four digits are masked, so 13800000001 shows as 138****0001.
        assertEquals("138****0001", ((TextView) main.findViewById(R.id.my_phone)).getText().toString());

        main.findViewById(R.id.my_card_list_ll).performClick();
        Intent cards = shadowOf(main).getNextStartedActivity();
        assertEquals(MyCardListActivity.class.getName(), cards.getComponent().getClassName());
        // A certified user's card list opens with type 0.
        assertEquals("0", cards.getStringExtra("type"));
        main.findViewById(R.id.my_setting_ll).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUncertifiedUserIsSentToTheIdCardStepFromTheCardsRow() {
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLocationEnabled(true);
        MainActivity main = openMyTab("13800000002");
        // The uncertified account shows the certify prompt in the auth state field.
        await(() -> "去认证 >".equals(((TextView) main.findViewById(R.id.my_auth_state)).getText().toString()));
        main.findViewById(R.id.my_card_list_ll).performClick();
        // The cards row shows a popup instead of opening the list; its auth button starts the ID
        // card step for a result.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.popup_auth).performClick();
        Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AuthIdCardActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theTaskRowTappedBeforeTheInfoArrivesOpensNothing() {
        MainActivity main = openMyTab("13800000001");
        // Tapped right after the tab opens, with no wait for the server, so the user info has not
        // arrived and the tap starts nothing.
        main.findViewById(R.id.my_mission_ll).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
