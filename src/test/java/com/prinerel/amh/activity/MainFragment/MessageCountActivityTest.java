/*
 * Drives the message screens against a BackendStandin server signed in as 13800000001.
 * MessageCountActivity lists one row per message type with a title, content and unread badge. A
 * click starts MessageItemActivity with the type, and the test waits until the server has marked
 * that type read. It then builds the item screen from the captured intent, and finally a fresh
 * count screen to see the stored read state. Each test starts its own server in setUp and closes
 * it in tearDown.
 */
package com.prinerel.amh.activity.MainFragment;

import static com.prinerel.amh.StandinSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinerel.amh.R;
import com.prinerel.amh.StandinSupport;
import com.prinerel.amh.server.BackendStandin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageCountActivityTest {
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

    /**
     * Waits until the list has an adapter, so rows read afterwards come from the loaded data and
     * not from an empty list.
     */
    private static ListView loaded(android.app.Activity a, int id) {
        ListView list = a.findViewById(id);
        await(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Inflates the row through the adapter with no convertView and finds a child in it, so rows
     * are checked without layout or scrolling.
     */
    private static TextView row(ListView list, int position, int id) {
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    @Test
    public void countsByTypeThenOpeningATypeMarksItReadAndListsItsMessages() {
        MessageCountActivity counts = Robolectric.buildActivity(MessageCountActivity.class).setup().get();
        ListView types = loaded(counts, R.id.message_listview);
        assertEquals(3, types.getAdapter().getCount());
        assertEquals("系统公告", row(types, 0, R.id.message_count_title_tv).getText().toString());
        assertEquals("新版收益明细已上线", row(types, 0, R.id.message_count_content_tv).getText().toString());
        assertEquals("2", row(types, 0, R.id.message_num_tv).getText().toString());
        assertEquals("1", row(types, 1, R.id.message_num_tv).getText().toString()); // one of two already read
        // The third type's badge is asserted INVISIBLE, which keeps its space, instead of showing
        // any number.
        assertEquals(View.INVISIBLE, row(types, 2, R.id.message_num_tv).getVisibility());

        // A null view is passed, so the click handling has to work from the position alone; the
        // started intent carries type "1" for the first row.
        types.performItemClick(null, 0, 0);
        Intent open = shadowOf(counts).getNextStartedActivity();
        assertEquals("1", open.getStringExtra("type"));
        // Marking read happens on the server after the click. This waits until no type "1" message
        // has an empty readBy array. It checks only that each array is non-empty, not which user
        // is in it.
        await(() -> {
            for (JsonElement e : server.store().getAsJsonObject("home").getAsJsonArray("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("type").getAsString().equals("1") && m.getAsJsonArray("readBy").isEmpty()) {
                    return false;
                }
            }
            return true;
        });
        MessageItemActivity item = Robolectric.buildActivity(MessageItemActivity.class, open).setup().get();
        ListView messages = loaded(item, R.id.message_item_list);
        assertEquals(2, messages.getAdapter().getCount());
        assertEquals("新功能上线", row(messages, 0, R.id.message_title_tv).getText().toString());
        assertEquals("系统维护通知", row(messages, 1, R.id.message_title_tv).getText().toString());

        // A new count screen reloads from the server, so the first badge going INVISIBLE proves
        // the read state was stored and not just kept by the old screen.
        MessageCountActivity again = Robolectric.buildActivity(MessageCountActivity.class).setup().get();
        assertEquals(View.INVISIBLE, row(loaded(again, R.id.message_listview), 0, R.id.message_num_tv).getVisibility());
    }
}
