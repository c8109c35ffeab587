/*
 * Robolectric tests for the launch flow, where Boot hands off to Splash, which after a delay
 * either shows a privacy dialog or opens Login directly. The first test builds three Splash
 * instances in sequence from one intent, so each step depends on the consent choice carried over
 * from the one before. The second test leaves Splash before its delay ends.
 */
package com.prinerel.amh.activity;

import static com.prinerel.amh.StandinSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.prinerel.amh.R;
import com.prinerel.amh.activity.account.LoginActivity;
import com.prinerel.amh.views.PrivateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Opens Splash, waits for its timer and returns the privacy dialog (null when Login was started straight away). */
    private Dialog start(SplashActivity splash) {
        // Polls until one of the two outcomes appears: Splash has finished by starting Login, or a
        // privacy dialog is on screen.
        await(() -> splash.isFinishing() || (ShadowDialog.getLatestDialog() instanceof PrivateDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        // Finishing is checked first, so a Splash that skipped the dialog yields null.
        return splash.isFinishing() ? null : ShadowDialog.getLatestDialog();
    }

    private static void assertStartedLogin(SplashActivity splash) {
        assertTrue(splash.isFinishing());
        // getNextStartedActivity takes the intent off the shadow's queue, so each call checks
        // exactly one start.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstStartAsksForPrivacyConsentEitherButtonLeadsToLoginAndConsentIsRemembered() {
        BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        Intent toSplash = shadowOf(boot).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());
        assertTrue(boot.isFinishing());

        // declined: Login anyway, and the next start asks again
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        Dialog privacy = start(first);
        // Declining must close the dialog and still lead to Login.
        privacy.findViewById(R.id.views_dialog_left).performClick();
        assertFalse(privacy.isShowing());
        assertStartedLogin(first);

        // agreed: Login, and the start after that goes straight to Login
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        privacy = start(second);
        privacy.findViewById(R.id.views_dialog_right).performClick();
        assertStartedLogin(second);

        // Passes only if the consent given by the second instance is still stored for this one.
        SplashActivity third = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        assertNull(start(third));
        assertStartedLogin(third);
    }

    @Test
    public void leavingWithinTheDelayShowsNoDialogAndOpensNoLogin() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onBackPressed();
        // The sleep followed by idle lets any timer still posted run on the main looper, so a
        // dialog or Login would show up here if leaving had not cancelled it.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
