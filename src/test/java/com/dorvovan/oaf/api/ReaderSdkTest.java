package com.dorvovan.oaf.api;

import static com.prinerel.amh.StandinSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.dorvovan.oaf.SdkProxy;
import com.dorvovan.oaf.api.communication.Communication;
import com.dorvovan.oaf.api.communication.OnDeviceConnectListener;
import com.prinerel.amh.reader.DorvovanReaderStandin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.scf4a.ConnSession;
import org.scf4a.Event;

import java.util.ArrayList;
import java.util.List;

/** The reader SDK as NewGDActivity uses it, through SdkProxy.getCommunication(), against the stand-in reader. */
@RunWith(RobolectricTestRunner.class)
public class ReaderSdkTest {
    static final String MAC = "66:20:26:00:12:34";

    DorvovanReaderStandin reader;
    Communication comm;
    final List<String> link = new ArrayList<>();

    final OnDeviceConnectListener linkListener = new OnDeviceConnectListener() {
        @Override
        public void onDeviceConnected() {
            link.add("connected");
        }

        @Override
        public void onDeviceDisConnected() {
            link.add("disconnected");
        }

        @Override
        public void onNeedUpdate() {
            link.add("update");
        }
    };

    @Before
    public void connect() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        reader = DorvovanReaderStandin.start(MAC, "DV-K200");
        comm = SdkProxy.getCommunication();
        comm.open(Event.ConnectType.SPP, RuntimeEnvironment.getApplication());
        comm.startConnect(MAC, linkListener);
        await(() -> link.contains("connected"));
    }

    @After
    public void close() {
        comm.close();
        DorvovanReaderStandin.stop();
    }

    @Test
    public void connectsWithHandshakeAndDisconnects() {
        assertTrue(comm.getConnectionStatus());
        assertEquals(Event.ConnectMachine.K200, ConnSession.getInstance().getConnectMachine());
        assertEquals("9a", ConnSession.getInstance().getMachineCode());
        comm.disConnect(linkListener);
        await(() -> link.contains("disconnected"));
        assertFalse(comm.getConnectionStatus());
    }
}
