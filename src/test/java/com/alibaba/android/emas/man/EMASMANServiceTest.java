/*
 * Runs under Robolectric and checks that a page hit and a custom hit sent through the analytics
 * service reach the default tracker's list of sent logs. Each logged map must hold the hit's own
 * fields plus the channel, user id and app key of the session. The test sets up the service, logs
 * a user in, sends the two built hits and then an empty map. It reads the last two logged maps
 * back by position.
 */
package com.alibaba.android.emas.man;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.android.emas.man.hit.EMASMANCustomHitBuilder;
import com.alibaba.android.emas.man.hit.EMASMANPageHitBuilder;
import com.ut.mini.UTAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EMASMANServiceTest {

    @Test
    public void pageAndCustomHitsReachTheTrackerWithTheirProperties() {
        // the app's start has registered the service with its channel
        EMASMANService service = EMASMANServiceFactory.getMANService();
        service.init(RuntimeEnvironment.getApplication(), "", "secret");
        service.userLogin("nick", "42");
        // setReferPage is called twice and the assertion expects Boot, so the later call must
        // replace the earlier one.
        service.send(new EMASMANPageHitBuilder("Login").setReferPage("").setReferPage("Boot")
                .setDurationOnPage(1500).setProperty("from", "test").build());
        service.send(new EMASMANCustomHitBuilder("pay").setEventPage("Cashier")
                .setProperties(Collections.singletonMap("amount", "10.00")).build());
        // This map must add no log entry. The reads below take the page hit at size minus two and
        // the custom hit at size minus one, and those positions hold only if nothing was logged
        // after the custom hit.
        service.send(Collections.<String, String>emptyMap());

        List<Map<String, String>> logs = UTAnalytics.getInstance().getDefaultTracker().getSentLogs();
        Map<String, String> page = logs.get(logs.size() - 2);
        assertEquals("Login", page.get("_page"));
        assertEquals("Boot", page.get("_refer_page"));
        // The duration goes in as the int 1500 but is logged as the string "1500".
        assertEquals("1500", page.get("_duration"));
        assertEquals("test", page.get("from"));
        assertEquals("official", page.get("_channel"));
        assertEquals("42", page.get("_user_id"));
        assertEquals("YOUR_EMAS_APP_KEY", page.get("_app_key"));
        Map<String, String> custom = logs.get(logs.size() - 1);
        assertEquals("pay", custom.get("_arg1"));
        assertEquals("Cashier", custom.get("_page"));
        assertEquals("10.00", custom.get("amount"));
        assertFalse(logs.contains(Collections.<String, String>emptyMap()));
    }
}
