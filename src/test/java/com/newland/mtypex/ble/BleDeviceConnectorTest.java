/*
 * Opens BLE connections to CardReaderStandin and checks two connector behaviours. First, a read
 * characteristic UUID the reader does not offer must fail the connect with
 * DeviceOutofLineException. Second, with reconnect enabled, a dropped link must be reported to the
 * BleConnStateListener, and the same DeviceConnection object handed out earlier must work again
 * once the reader returns. setUp enables the shadow adapter and starts the reader before each
 * test, and tearDown stops it. The version round-trip serves as proof that the link carries
 * commands.
 */
package com.newland.mtypex.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.newland.me.common.GetVersionCommand;
import com.newland.mtype.DeviceOutofLineException;
import com.newland.mtypex.bluetooth.callback.listener.BleConnStateListener;
import com.newland.mtypex.channel.DeviceChannelConfig;
import com.newland.mtypex.connection.DeviceConnection;
import com.prinerel.amh.reader.CardReaderStandin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BleDeviceConnectorTest {

    private static final String MAC = "00:11:22:33:44:77";

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        CardReaderStandin.start(MAC, "ME30-0003", true);
    }

    @After
    public void tearDown() {
        CardReaderStandin.stop();
    }

    /**
     * Sends GetVersionCommand and reads the app version bytes as ASCII; both tests use the answer
     * "1.3.07" to show a live, working link.
     */
    private static String version(DeviceConnection conn) {
        GetVersionCommand.GetVersionResponse v = conn.execute(new GetVersionCommand(), 5, TimeUnit.SECONDS);
        return new String(v.getAppVer(), StandardCharsets.US_ASCII);
    }

    @Test
    public void missingReadCharacteristicFailsTheConnect() throws Exception {
        BleConnParams params = new BleConnParams(MAC);
        // A UUID the reader's service does not have, so characteristic discovery must fail during
        // openConnection.
        params.setReadCharacteristicUuid("0000aaaa-0000-1000-8000-00805f9b34fb");
        try {
            new BleDeviceConnector(new DeviceChannelConfig()).openConnection(RuntimeEnvironment.getApplication(), params);
            fail("connected without the read characteristic");
        } catch (DeviceOutofLineException e) {
            assertEquals("ble found characteristic fail", e.getMessage());
        }
    }

    @Test
    public void droppedLinkIsReportedAndTheHandedOutChannelWorksAfterReconnect() throws Exception {
        // The connector calls the listener from its own threads, so the list must tolerate writes
        // while the test thread reads it.
        final List<String> events = new CopyOnWriteArrayList<>();
        BleConnParams params = new BleConnParams(MAC);
        params.setReconnect(true, 200);
        params.setConnChangeCallback(new BleConnStateListener() {
            @Override
            public void onConnected() {
                events.add("connected");
            }

            @Override
            public void onDisconnected() {
                events.add("disconnected");
            }
        });
        BleDeviceConnector connector = new BleDeviceConnector(new DeviceChannelConfig());
        DeviceConnection conn = connector.openConnection(RuntimeEnvironment.getApplication(), params);
        assertEquals("1.3.07", version(conn));

        // the reader goes out of range: the first reconnect attempt fails, a later one succeeds
        CardReaderStandin.stop();
        // The reader stays gone for a second so the link loss is detected and at least one
        // reconnect attempt fails before it returns.
        Thread.sleep(1000);
        CardReaderStandin.start(MAC, "ME30-0003", true);
        // Polls for up to 15 seconds, because reconnecting runs in the background and the test has
        // no callback to wait on.
        long deadline = System.currentTimeMillis() + 15000;
        while (!conn.isConnected() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }

        assertTrue(conn.isConnected());
        // Only the first two and the last events are fixed; failed attempts in between may add
        // more, so the events in the middle are not checked.
        assertEquals("connected", events.get(0));
        assertEquals("disconnected", events.get(1));
        assertEquals("connected", events.get(events.size() - 1));
        assertEquals("1.3.07", version(conn));
        conn.close();
    }
}
