/*
 * Drives NewGDActivity under Robolectric against a BackendStandin server and a
 * DorvovanReaderStandin reader. setUp logs in, enables Bluetooth and starts the reader. The test
 * opens the screen, has the reader announce itself, picks it from the list, then checks the bound
 * terminal, the loaded PIN key, the reader prompt and the EMV amount.
 */
package com.prinerel.amh.newGD;

import static com.prinerel.amh.StandinSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.prinerel.amh.R;
import com.prinerel.amh.StandinSupport;
import com.prinerel.amh.reader.DorvovanReaderStandin;
import com.prinerel.amh.server.BackendStandin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NewGDActivityTest {
    private BackendStandin server;
    private DorvovanReaderStandin reader;
    private ActivityController<NewGDActivity> screen;

    @Before
    public void setUp() throws Exception {
        server = StandinSupport.start();
        StandinSupport.login(server, "13800000001", "abc123");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        reader = DorvovanReaderStandin.start("66:20:26:00:12:34", "DV-K200");
    }

    @After
    public void tearDown() throws InterruptedException {
        // screen is only assigned inside the test, so tearDown depends on the test having built
        // the activity.
        screen.pause().stop().destroy();
        DorvovanReaderStandin.stop();
        // Ten rounds of a 20 ms sleep plus a main-looper idle let work posted during shutdown run
        // before the server closes.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.close();
    }

    /**
     * Reads the first terminal from the server's stored reader data, which binding is expected to
     * have written.
     */
    private JsonObject terminal() {
        return server.store().getAsJsonObject("reader").getAsJsonArray("terminals").get(0).getAsJsonObject();
    }

    @Test
    public void findsTheReaderBindsItLoadsItsKeysAndRunsTheCard() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewGDActivity.class)
                .putExtra("amount", "123.45").putExtra("procName", "K200");
        screen = Robolectric.buildActivity(NewGDActivity.class, intent).setup();
        NewGDActivity activity = screen.get();
        reader.announce(activity);
        // Idling delivers the announcement so the list has an entry.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.pos_list);
        assertEquals(1, list.getAdapter().getCount());

        shadowOf(list).performItemClick(0);
        // Waits until working key (0, 1) is loaded and the reader screen holds two lines.
        await(() -> reader.workingKey(0, 1) != null && reader.screen().size() == 2);
        JsonObject t = terminal();
        assertEquals("1000000001", t.get("saruLruid").getAsString());
        // The server keeps the PIN key as hex, and its bytes must equal what the reader received.
        assertArrayEquals(DorvovanReaderStandin.hex(t.get("pinKey").getAsString()), reader.workingKey(0, 1));
        assertEquals("请刷卡/插卡/挥卡", reader.screen().get(1));

        reader.presentCard(DorvovanReaderStandin.Card.IC);
        await(() -> reader.screen().isEmpty());
        // "123.45" becomes 12345 minor units, zero-padded to twelve digits.
        assertEquals("000000012345", reader.emvAmount());
    }
}
