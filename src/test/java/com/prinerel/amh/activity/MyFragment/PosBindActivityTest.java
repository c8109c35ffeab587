/*
 * Binds a card reader from PosBindActivity, with a CardReaderStandin answering Bluetooth
 * discovery, and then checks the terminal stored by the server. setUp logs in, grants every
 * permission the app requests, turns the Bluetooth adapter on, starts the reader and advances the
 * main looper. tapFoundReader opens the screen, announces the reader, and taps the single device
 * found. tearDown destroys the activity before stopping the reader and the server.
 */
package com.prinerel.amh.activity.MyFragment;

import static com.prinerel.amh.StandinSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinerel.amh.R;
import com.prinerel.amh.StandinSupport;
import com.prinerel.amh.reader.CardReaderStandin;
import com.prinerel.amh.server.BackendStandin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Binding the ME30 reader (the reader stand-in) from PosBind, as MPosInput opens it. */
@RunWith(RobolectricTestRunner.class)
public class PosBindActivityTest {
    private BackendStandin server;
    private CardReaderStandin reader;
    /**
     * Assigned only in tapFoundReader, which tearDown relies on: every test must call that helper,
     * or controller.destroy() fails on null.
     */
    private ActivityController<PosBindActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = StandinSupport.start();
        StandinSupport.login(server, "13800000001", "abc123");
        Application app = RuntimeEnvironment.getApplication();
        // Every requested permission is granted up front, so runtime permission checks do not stop
        // discovery or connection.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        reader = CardReaderStandin.start("20:19:00:00:03:30", "ME30", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // past the connect-click guard
    }

    @After
    public void tearDown() {
        controller.destroy();
        CardReaderStandin.stop();
        server.close();
    }

    /**
     * Searches pos.terminals in the store by procSn on every call. It returns null when no
     * terminal has that serial, and reading fields from that null result fails the test.
     */
    private JsonObject me30() {
        for (JsonElement e : server.store().getAsJsonObject("pos").getAsJsonArray("terminals")) {
            if (e.getAsJsonObject().get("procSn").getAsString().equals("3330012345")) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Opens PosBind, lets the reader answer the discovery and taps it. */
    private PosBindActivity tapFoundReader() {
        controller = Robolectric.buildActivity(PosBindActivity.class).setup();
        PosBindActivity bind = controller.get();
        // The reader is announced to this activity, so the discovery result reaches its list.
        reader.announce(bind);
        ListView list = bind.findViewById(R.id.pos_bind_list);
        // Exactly one device must be found, and its row shows the reader's name before it is
        // tapped.
        await(() -> list.getAdapter().getCount() == 1);
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.nfc_name);
        assertEquals("ME30", name.getText().toString());
        list.performItemClick(null, 0, 0);
        return bind;
    }

    @Test
    public void readerIsFoundConnectedBoundAndItsMasterKeyLoaded() {
        PosBindActivity bind = tapFoundReader();
        // Waits while the activity connects, binds and loads the key, until it finishes by itself.
        await(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertTrue(ShadowToast.showedToast("绑定成功"));
        JsonObject t = me30();
        // After binding, the store records the applicant, the product name and a masterKey, which
        // shows the key was loaded.
        assertEquals("1000000001", t.get("applicant").getAsString());
        assertEquals("ME30", t.get("procName").getAsString());
        assertTrue(t.has("masterKey"));
    }
}
