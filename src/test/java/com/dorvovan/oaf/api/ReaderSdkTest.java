package com.dorvovan.oaf.api;

import static com.prinerel.amh.StandinSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.dorvovan.oaf.SdkProxy;
import com.dorvovan.oaf.api.communication.Communication;
import com.dorvovan.oaf.api.communication.OnDeviceConnectListener;
import com.dorvovan.oaf.api.terminal.DateTimeEntity;
import com.dorvovan.oaf.api.terminal.OnGetTerminalInfoListener;
import com.dorvovan.oaf.api.terminal.OnTerminalTradeListener;
import com.dorvovan.oaf.api.terminal.SetTerminalResultEnum;
import com.dorvovan.oaf.api.terminal.Terminal;
import com.dorvovan.oaf.api.terminal.TerminalInfoEntity;
import com.dorvovan.oaf.api.terminal.TerminalTradeEntity;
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
    public void close() throws InterruptedException {
        comm.close();
        DorvovanReaderStandin.stop();
        // lets the bus deliver what is still under way, so the next test's events are not held up
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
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

    final List<Object> got = new ArrayList<>();

    final OnGetTerminalInfoListener infoListener = new OnGetTerminalInfoListener() {
        @Override
        public void onGetTerminalInfo(TerminalInfoEntity tie) {
            got.add(tie.getSn());
        }

        @Override
        public void onGetTerminalTime(DateTimeEntity dateTime) {
            got.add(dateTime.getDate());
        }

        @Override
        public void onReceiveBatteryState(boolean state) {
            got.add(state);
        }
    };

    final OnTerminalTradeListener tradeListener = new OnTerminalTradeListener() {
        @Override
        public void onReceiveSetTerminalInfo(SetTerminalResultEnum result) {
            got.add(result);
        }

        @Override
        public void onReceiveGetTerminalInfo(TerminalTradeEntity entity) {
            got.add(entity.getMerchantNum() + "/" + entity.getTerminalId() + "/" + entity.getMerchantName());
        }
    };

    Object next(int count) {
        await(() -> got.size() >= count);
        return got.get(count - 1);
    }

    @Test
    public void terminalInfoBatteryAndClock() {
        Terminal terminal = comm.getTerminal();
        terminal.getTerminalInfo(infoListener);
        assertEquals(reader.getSn(), next(1));
        terminal.getBatteryState(infoListener);
        assertEquals(true, next(2));
        terminal.setTerminalTime(new DateTimeEntity("20250102", "030405"));
        terminal.getTerminalTime(infoListener);
        assertEquals("20250102", next(3));
    }

    @Test
    public void tradeInfoIsKeptAndWrongLengthsAreRefused() {
        Terminal terminal = comm.getTerminal();
        terminal.setTerminalTradeInfo(new TerminalTradeEntity("123", "12345678", "Shop"), tradeListener);
        assertEquals(SetTerminalResultEnum.PARAMETER_ERROR, next(1));
        terminal.setTerminalTradeInfo(new TerminalTradeEntity("898100012345678", "12345678", "Shop"), tradeListener);
        assertEquals(SetTerminalResultEnum.SUCCESS, next(2));
        terminal.getTerminalTradeInfo(tradeListener);
        assertEquals("898100012345678/12345678/Shop", next(3));
    }
}
