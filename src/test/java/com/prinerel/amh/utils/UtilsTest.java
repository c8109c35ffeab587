/*
 * Checks that signOut clears the stored login data but keeps the saved username, finishes both the
 * pushed activity and the one passed in, and starts LoginActivity.
 */
package com.prinerel.amh.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void signOutClearsTheLoginClosesPushedPagesAndOpensLogin() {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The two values go to different preference files, so signOut can clear one without
        // touching the other.
        SPUtils.put(page, "userData", "{\"saruLruid\":\"1\"}", "userData");
        SPUtils.put(page, "username", "13800000000", "user_info");
        // Only main is pushed; page is finished because it is the activity passed to signOut.
        Utils.pushActivity(main);

        Utils.signOut(page);

        assertEquals("", SPUtils.get(page, "userData", "", "userData"));
        assertEquals("13800000000", SPUtils.get(page, "username", "", "user_info"));
        assertTrue(main.isFinishing());
        assertTrue(page.isFinishing());
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals("com.prinerel.amh.activity.account.LoginActivity", started.getComponent().getClassName());
    }
}
