/*
 * Static helpers shared by the payment screen tests. The store lookups scan the JSON store of a
 * running BackendStandin and return the first match or every match, so they see whatever the
 * server has written by the time they are called. The view helpers work on what Robolectric has on
 * screen: the activity's window, the application's latest popup, and the activity's queue of
 * started intents. started only peeks at that queue, so a test can call it again or still consume
 * the intent afterwards.
 */
package com.prinerel.amh.activity.MainFragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinerel.amh.server.BackendStandin;

import org.robolectric.RuntimeEnvironment;

/** What the payment screen tests share: the stand-in's payment records, the picker and popups a user taps. */
final class PaymentTestSupport {

    /**
     * Static helpers only; never instantiated.
     */
    private PaymentTestSupport() {
    }

    /**
     * Returns the store's payments object; records reads every list except orders from here.
     */
    static JsonObject payments(BackendStandin server) {
        return server.store().getAsJsonObject("payments");
    }

    /** The terminal (store.pos.terminals) with the SN. */
    static JsonObject terminal(BackendStandin server, String sn) {
        // A linear scan in which every terminal needs a procSn string; the first terminal whose SN
        // matches is returned, or null when none does.
        for (JsonElement e : server.store().getAsJsonObject("pos").getAsJsonArray("terminals")) {
            if (e.getAsJsonObject().get("procSn").getAsString().equals(sn)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The stand-in's records of one list of the payments area (orders: the bill's) whose field has the value. */
    static JsonArray records(BackendStandin server, String list, String field, String value) {
        JsonArray out = new JsonArray();
        // orders lives under the store's home object and every other list under payments; for
        // example, records(server, "cards", "flag", "0") scans payments.cards.
        for (JsonElement e : (list.equals("orders") ? server.store().getAsJsonObject("home") : payments(server)).getAsJsonArray(list)) {
            // Records without the field are skipped, and getAsString lets a numeric field match
            // its text form, so a stored 101 matches "101".
            if (e.getAsJsonObject().has(field) && e.getAsJsonObject().get(field).getAsString().equals(value)) {
                out.add(e);
            }
        }
        return out;
    }

    /** Turns the open picker of the screen to row n and confirms it. */
    static void pick(Activity activity, int n) {
        // The search starts at the decor view so it covers the whole window; a ListView must be
        // showing, and one view must carry the tag submit.
        View root = activity.getWindow().getDecorView();
        ((ListView) find(root, ListView.class)).setItemChecked(n, true);
        root.findViewWithTag("submit").performClick();
    }

    /**
     * Depth-first and pre-order: the view itself is checked, then each child subtree in turn, so
     * the first ListView in layout order wins.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The content of the last popup the app showed. */
    static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Null both when no popup was ever shown and when the latest one has since been dismissed.
        return popup == null || !popup.isShowing() ? null : popup.getContentView();
    }

    static String started(Activity activity) {
        // Peeking leaves the intent queued, so a later getNextStartedActivity still returns it.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
