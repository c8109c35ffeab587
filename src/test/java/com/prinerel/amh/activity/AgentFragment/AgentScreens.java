/*
 * Helpers for agent-tab screen tests. signedIn starts BackendStandin and logs in the certified
 * agent account. open builds an Activity either from key-value extras or from an Intent another
 * screen started. started, text, rows and tapRow read and drive the screens. Chained together, a
 * test opens a screen, taps it, takes started() and opens the next screen with that Intent, as the
 * app navigates.
 */
package com.prinerel.amh.activity.AgentFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prinerel.amh.StandinSupport;
import com.prinerel.amh.server.BackendStandin;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opening agent-tab screens as the app does, reading and tapping them. */
final class AgentScreens {
    private AgentScreens() {
    }

    /** Signs the certified agent in, so that the screens find their userData. */
    static BackendStandin signedIn() throws Exception {
        BackendStandin server = StandinSupport.start();
        StandinSupport.login(server, "13800000001", "abc123");
        return server;
    }

    /**
     * Extras come in key, value pairs: open(X, "category", "1") puts category=1. An odd count
     * throws ArrayIndexOutOfBoundsException at the last key.
     */
    static <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return open(type, intent);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails at once if the Intent a screen started points at a different Activity than the one
        // the test expects to open.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The Intent the screen started last. */
    static Intent started(Activity a) {
        // getNextStartedActivity removes the Intent from the queue, so a second call returns the
        // next one started or fails.
        Intent intent = shadowOf(a).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("nothing started");
        }
        return intent;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int rows(Activity a, int id) {
        // Counts the adapter's data list, not laid-out views, so rows arriving from the server
        // show up without any layout pass; the adapter must be a BaseQuickAdapter.
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(id)).getAdapter()).getData().size();
    }

    /** Taps row n of a list, laying it out first as the screen would. */
    static void tapRow(Activity a, int id, int n) {
        tapRow((RecyclerView) a.findViewById(id), n);
    }

    static void tapRow(RecyclerView rv, int n) {
        // A RecyclerView creates no view holders until it is measured and laid out. 6000 px tall
        // leaves room for every row; a row not laid out would give a null holder and a
        // NullPointerException.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        rv.findViewHolderForAdapterPosition(n).itemView.performClick();
    }
}
