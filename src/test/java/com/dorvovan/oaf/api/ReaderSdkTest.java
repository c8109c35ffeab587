/*
 * Drives the reader SDK through the Communication object from SdkProxy against a reader that each
 * test starts, covering Bluetooth SPP, BLE and USB links, terminal queries, key loading and
 * crypto, MACs, card search and EMV, keypad input, display, printer, storage and firmware update.
 * Setup opens an SPP link and waits for it, and teardown closes whichever Communication the test
 * last opened before stopping the reader. Every listener appends its result to the synchronized
 * list got, and next(n) waits for the nth result. Indexes given to next therefore count all
 * results of the test in arrival order, including those added by helper calls such as loadKeys.
 */
package com.dorvovan.oaf.api;

import static com.prinerel.amh.StandinSupport.await;
import static com.prinerel.amh.reader.DorvovanReaderStandin.ecb;
import static com.prinerel.amh.reader.DorvovanReaderStandin.hex;
import static com.prinerel.amh.reader.DorvovanReaderStandin.hexOf;
import static com.prinerel.amh.reader.DorvovanReaderStandin.kcv;
import static javax.crypto.Cipher.DECRYPT_MODE;
import static javax.crypto.Cipher.ENCRYPT_MODE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.os.Looper;

import com.dorvovan.oaf.SdkProxy;
import com.dorvovan.oaf.api.communication.Communication;
import com.dorvovan.oaf.api.communication.OnDeviceConnectListener;
import com.dorvovan.oaf.api.communication.OnDeviceScannerListener;
import com.dorvovan.oaf.api.communication.ScanFailEnum;
import com.dorvovan.oaf.api.cardReader.CardInfoEntity;
import com.dorvovan.oaf.api.cardReader.CardReader;
import com.dorvovan.oaf.api.cardReader.CardReaderEntity;
import com.dorvovan.oaf.api.cardReader.CardReaderFailEnum;
import com.dorvovan.oaf.api.cardReader.CardReaderTypeEnum;
import com.dorvovan.oaf.api.cardReader.OnCardReaderListener;
import com.dorvovan.oaf.api.cardReader.TrackAlgorithmModeEnum;
import com.dorvovan.oaf.api.emv.EmvAttributeEntity;
import com.dorvovan.oaf.api.emv.EmvOnlineEntity;
import com.dorvovan.oaf.api.emv.EmvTransFlowEnum;
import com.dorvovan.oaf.api.emv.ICCardEntity;
import com.dorvovan.oaf.api.emv.ICCardWriteResultEntity;
import com.dorvovan.oaf.api.emv.OnEmvProcessListener;
import com.dorvovan.oaf.api.emv.TradeTypeEnum;
import com.dorvovan.oaf.api.iccard.CardSlotTypeEnum;
import com.dorvovan.oaf.api.iccard.CardTypeEnum;
import com.dorvovan.oaf.api.iccard.OnPowerOnListener;
import com.dorvovan.oaf.api.iccard.PowerOnFailEnum;
import com.dorvovan.oaf.api.iccard.PowerOnResultEntity;
import com.dorvovan.oaf.api.display.DisPlayContentList;
import com.dorvovan.oaf.api.display.DisplayContentEntity;
import com.dorvovan.oaf.api.display.DisplayDirectEnum;
import com.dorvovan.oaf.api.display.DisplayModeEnum;
import com.dorvovan.oaf.api.display.DisplayQRCodeEnum;
import com.dorvovan.oaf.api.display.QRCodeEntity;
import com.dorvovan.oaf.api.printer.Printer;
import com.dorvovan.oaf.api.storage.DeleteRecordResultEnum;
import com.dorvovan.oaf.api.storage.OnStorageListener;
import com.dorvovan.oaf.api.storage.Storage;
import com.dorvovan.oaf.api.storage.WriteRecordResultEnum;
import com.dorvovan.oaf.api.pinpad.CaclMacFailEnum;
import com.dorvovan.oaf.api.pinpad.InputAmountEntity;
import com.dorvovan.oaf.api.pinpad.InputAmountFailEnum;
import com.dorvovan.oaf.api.pinpad.InputPinEntity;
import com.dorvovan.oaf.api.pinpad.InputPinFailEnum;
import com.dorvovan.oaf.api.pinpad.InputTextEntity;
import com.dorvovan.oaf.api.pinpad.InputTextFailEnum;
import com.dorvovan.oaf.api.pinpad.OnInputAmountListener;
import com.dorvovan.oaf.api.pinpad.OnInputPinListener;
import com.dorvovan.oaf.api.pinpad.OnInputTextListener;
import com.dorvovan.oaf.api.pinpad.PinPadEntity;
import com.dorvovan.oaf.api.pinpad.CalculationMacEntity;
import com.dorvovan.oaf.api.pinpad.DesAlgorithmModeEnum;
import com.dorvovan.oaf.api.pinpad.DesModeEnum;
import com.dorvovan.oaf.api.pinpad.DeviceTwentyOneEntity;
import com.dorvovan.oaf.api.pinpad.EncryptionEntity;
import com.dorvovan.oaf.api.pinpad.EncryptionFailEnum;
import com.dorvovan.oaf.api.pinpad.MacTypeEnum;
import com.dorvovan.oaf.api.pinpad.MasterKeyEntity;
import com.dorvovan.oaf.api.pinpad.OnCalculatMACListener;
import com.dorvovan.oaf.api.pinpad.OnEncryptionListener;
import com.dorvovan.oaf.api.pinpad.OnLoadKeyResultEnum;
import com.dorvovan.oaf.api.pinpad.OnPinPadListener;
import com.dorvovan.oaf.api.pinpad.PinPad;
import com.dorvovan.oaf.api.pinpad.WorkKeyTypeEnum;
import com.dorvovan.oaf.api.pinpad.WorkingKeyEntity;
import com.dorvovan.oaf.api.terminal.DateTimeEntity;
import com.dorvovan.oaf.api.terminal.OnUpdateFirmwareListener;
import com.dorvovan.oaf.api.terminal.OnUpdateFirmwareResultEnum;
import com.dorvovan.oaf.api.terminal.UpdateProgressEntity;
import com.dorvovan.oaf.api.terminal.OnGetTerminalInfoListener;
import com.dorvovan.oaf.api.terminal.OnTerminalTradeListener;
import com.dorvovan.oaf.api.terminal.SetTerminalResultEnum;
import com.dorvovan.oaf.api.terminal.Terminal;
import com.dorvovan.oaf.api.terminal.TerminalInfoEntity;
import com.dorvovan.oaf.api.terminal.TerminalTradeEntity;
import com.prinerel.amh.reader.DorvovanReaderStandin;
import com.prinerel.amh.reader.UsbReaderConnectionShadow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.scf4a.ConnSession;
import org.scf4a.Event;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The reader SDK as NewGDActivity uses it, through SdkProxy.getCommunication(), against the stand-in reader. */
@RunWith(RobolectricTestRunner.class)
public class ReaderSdkTest {
    /**
     * Bluetooth address the reader is started under; connects, the scan result and the BLE
     * reconnect all use it.
     */
    static final String MAC = "66:20:26:00:12:34";

    /**
     * Started anew for every test; tests steer it (presenting cards, typing on its keypad, paper
     * state) and read back what it stored.
     */
    DorvovanReaderStandin reader;
    /**
     * Reassigned when a test reopens with another connection type, so close() closes the latest
     * Communication.
     */
    Communication comm;
    /**
     * Connection events in order, written by linkListener; tests wait on it with contains or
     * lastIndexOf.
     */
    final List<String> link = new ArrayList<>();

    /**
     * Turns each connection callback into a string in link, so tests can wait for it and count it.
     */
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

    /**
     * Runs before every test: the reader is started before open and startConnect so it is there to
     * answer, and await blocks until onDeviceConnected fires, so each test begins with a live SPP
     * link.
     */
    @Before
    public void connect() {
        // SPP runs over Bluetooth, so the shadowed default adapter is switched on before any
        // connection is tried.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        reader = DorvovanReaderStandin.start(MAC, "DV-K200");
        comm = SdkProxy.getCommunication();
        comm.open(Event.ConnectType.SPP, RuntimeEnvironment.getApplication());
        comm.startConnect(MAC, linkListener);
        await(() -> link.contains("connected"));
    }

    /**
     * Closes the link first, then stops the reader, then drains the main looper ten times at 20 ms
     * intervals.
     */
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

    /**
     * Checks that the handshake recorded the machine type K200 for the reader started as
     * "DV-K200", along with machine code "9a". The disconnect arrives asynchronously, so the
     * status is read only after "disconnected" is in link.
     */
    @Test
    public void connectsWithHandshakeAndDisconnects() {
        assertTrue(comm.getConnectionStatus());
        assertEquals(Event.ConnectMachine.K200, ConnSession.getInstance().getConnectMachine());
        assertEquals("9a", ConnSession.getInstance().getMachineCode());
        comm.disConnect(linkListener);
        await(() -> link.contains("disconnected"));
        assertFalse(comm.getConnectionStatus());
    }

    @Test
    public void scansAndConnectsOverBle() {
        // Adds the found address or the fail enum to got, so next(1) is the first scan outcome of
        // either kind.
        comm.startScanner(new OnDeviceScannerListener() {
            @Override
            public void onScannerResult(BluetoothDevice device) {
                got.add(device.getAddress());
            }

            @Override
            public void onScanFailed(ScanFailEnum failEnum) {
                got.add(failEnum);
            }
        });
        // The reader advertises itself so the running scan can report its address.
        reader.announce(RuntimeEnvironment.getApplication());
        assertEquals(MAC, next(1));
        // The scan is stopped and the SPP link closed before a fresh Communication is opened for
        // BLE.
        comm.stopScanner();
        comm.close();
        comm = SdkProxy.getCommunication();
        comm.open(Event.ConnectType.BLE, RuntimeEnvironment.getApplication());
        comm.startConnect(MAC, linkListener);
        // Index 0 holds the connection made in setup, so a "connected" at any later index shows
        // that the BLE link came up.
        await(() -> link.lastIndexOf("connected") > 0);
        assertEquals(Event.ConnectType.BLE, ConnSession.getInstance().getConnectType());
        // A battery query over the new link proves that it carries commands; the scan result
        // already sits at 1, so the answer is at 2.
        comm.getTerminal().getBatteryState(infoListener);
        assertEquals(true, next(2));
    }

    /**
     * Runs with UsbReaderConnectionShadow so that the reader, once plugged in, is reachable over
     * USB.
     */
    @Test
    @Config(shadows = UsbReaderConnectionShadow.class)
    public void connectsOverUsb() throws IOException {
        // The SPP link from setup is closed before the reader is plugged into USB and a USB
        // Communication is opened.
        comm.close();
        reader.plugIntoUsb();
        comm = SdkProxy.getCommunication();
        comm.open(Event.ConnectType.USB, RuntimeEnvironment.getApplication());
        // USB connects without an address, so null is passed where the Bluetooth tests pass MAC.
        comm.startConnect(null, linkListener);
        await(() -> link.lastIndexOf("connected") > 0);
        assertEquals(Event.ConnectType.USB, ConnSession.getInstance().getConnectType());
        comm.getTerminal().getBatteryState(infoListener);
        assertEquals(true, next(1));

        // a saved interface the device doesn't have: one fresh scan connects, with no disconnect on the way
        SharedPreferences usbPrefs = RuntimeEnvironment.getApplication().getSharedPreferences("lib_usb", 0);
        // After the first USB connection the SDK has stored interfaceIndex 1 in the "lib_usb"
        // preferences; the default of -1 would show that nothing was stored.
        assertEquals(1, usbPrefs.getInt("interfaceIndex", -1));
        comm.close();
        // Waits 200 ms of wall-clock time after the close before the preference is changed and a
        // new connection starts.
        long closed = System.currentTimeMillis() + 200;
        await(() -> System.currentTimeMillis() > closed);
        // commit writes the index synchronously, so the next open reads 5 and not the old value.
        usbPrefs.edit().putInt("interfaceIndex", 5).commit();
        // Emptied so that the last assertion sees only the events of this reconnect.
        link.clear();
        comm = SdkProxy.getCommunication();
        comm.open(Event.ConnectType.USB, RuntimeEnvironment.getApplication());
        comm.startConnect(null, linkListener);
        await(() -> link.contains("connected"));
        // Back at 1: the fresh scan found the real interface and saved it over the 5.
        assertEquals(1, usbPrefs.getInt("interfaceIndex", -1));
        comm.getTerminal().getBatteryState(infoListener);
        assertEquals(true, next(2));
        // Exactly one entry: the reconnect raised no "disconnected" before succeeding.
        assertEquals(Arrays.asList("connected"), link);
    }

    /**
     * Shared result log for every test: SDK callbacks and the printer test's own threads append to
     * it, hence the synchronized wrapper.
     */
    final List<Object> got = Collections.synchronizedList(new ArrayList<>());

    /**
     * Each callback adds one value: the serial number, the date string, or the battery flag.
     */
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

    /**
     * Joins the trade info into one merchant/terminal/name string so that a single equality check
     * covers all three fields.
     */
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

    /**
     * Waits until got holds at least count entries and returns the count-th, counting from 1; for
     * example, next(3) waits for three entries and returns got.get(2).
     */
    Object next(int count) {
        await(() -> got.size() >= count);
        return got.get(count - 1);
    }

    /**
     * setTerminalTime takes no listener and adds nothing to got, so the clock read comes third and
     * must return the date just set.
     */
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

    /**
     * With the same 8-character terminal id, a 3-character merchant number is expected to be
     * refused with PARAMETER_ERROR and a 15-character one accepted; the read back at 3 must return
     * exactly the accepted values.
     */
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

    /**
     * Each key is 16 bytes (32 hex digits); MASTER is loaded under the transport key, and the
     * three working keys are loaded under MASTER.
     */
    static final byte[] MASTER = hex("0123456789ABCDEFFEDCBA9876543210");
    static final byte[] TRACK_KEY = hex("1111111111111111AAAAAAAAAAAAAAAA");
    static final byte[] PIN_KEY = hex("2222222222222222BBBBBBBBBBBBBBBB");
    static final byte[] MAC_KEY = hex("3333333333333333CCCCCCCCCCCCCCCC");

    /**
     * All three load callbacks put the OnLoadKeyResultEnum into got, so loads are checked in call
     * order.
     */
    final OnPinPadListener keyListener = new OnPinPadListener() {
        @Override
        public void onLoadMasterKey(OnLoadKeyResultEnum result) {
            got.add(result);
        }

        @Override
        public void onLoadEncryptMKey(OnLoadKeyResultEnum result) {
            got.add(result);
        }

        @Override
        public void onLoadWorkingKey(OnLoadKeyResultEnum result) {
            got.add(result);
        }
    };

    /**
     * Successes add the output as a hex string and failures add the enum, so one got index can
     * hold either outcome.
     */
    final OnEncryptionListener cryptListener = new OnEncryptionListener() {
        @Override
        public void onEncryptByMKey(byte[] data) {
            got.add(hexOf(data));
        }

        @Override
        public void onDescryByMkeyFail(EncryptionFailEnum failEnum) {
            got.add(failEnum);
        }

        @Override
        public void onDesByWKey(byte[] data) {
            got.add(hexOf(data));
        }

        @Override
        public void onDataEncryDescryFail(EncryptionFailEnum failEnum) {
            got.add(failEnum);
        }
    };

    /**
     * Adds the MAC as hex, or the fail enum, to got.
     */
    final OnCalculatMACListener macListener = new OnCalculatMACListener() {
        @Override
        public void onCalculatMACSuccess(CalculationMacEntity entity) {
            got.add(hexOf(entity.getMacData()));
        }

        @Override
        public void onCalculationMacFail(CaclMacFailEnum failEnum) {
            got.add(failEnum);
        }
    };

    /**
     * Builds a TDES working-key entry from ecb with ENCRYPT_MODE under MASTER applied to the clear
     * key, together with kcv of the clear key; the reader needs MASTER at group 0 to take it.
     */
    static WorkingKeyEntity workingKey(WorkKeyTypeEnum type, byte[] key) {
        return new WorkingKeyEntity(type, DesAlgorithmModeEnum.TDES, ecb(ENCRYPT_MODE, MASTER, key), kcv(key));
    }

    /** Loads the master key under the transport key and the three working keys, as NewGDActivity does. */
    void loadKeys(PinPad pinPad) {
        // Results are read relative to the current size, so this helper works after any number of
        // earlier results and always adds exactly two entries, at n + 1 and n + 2.
        int n = got.size();
        pinPad.loadEncMasterKey(new MasterKeyEntity(0, DesAlgorithmModeEnum.TDES, DorvovanReaderStandin.TRANSPORT_KEY_INDEX,
                DesAlgorithmModeEnum.TDES, ecb(ENCRYPT_MODE, DorvovanReaderStandin.TRANSPORT_KEY, MASTER), kcv(MASTER)), keyListener);
        assertEquals(OnLoadKeyResultEnum.SUCCESS, next(n + 1));
        // Loaded into group 0 in the order TDKEY, PINKEY, MACKEY; the crypto test finds MAC_KEY at
        // slot 2 of group 0, the third position.
        pinPad.loadWorkingKey(0, Arrays.asList(workingKey(WorkKeyTypeEnum.TDKEY, TRACK_KEY),
                workingKey(WorkKeyTypeEnum.PINKEY, PIN_KEY), workingKey(WorkKeyTypeEnum.MACKEY, MAC_KEY)), keyListener);
        assertEquals(OnLoadKeyResultEnum.SUCCESS, next(n + 2));
    }

    /**
     * Covers a plain master-key load, a refused encrypted load, the full key set, a working-key
     * round trip, master-key encryption and a missing key, with results at got indices 1 to 8.
     */
    @Test
    public void loadsKeysAndCryptsWithThem() {
        PinPad pinPad = comm.getPinPad();
        // Loads MASTER in clear at index 1; the reader must then hold the same bytes at master
        // index 1.
        pinPad.loadMasterKey(1, 1, MASTER, keyListener);
        assertEquals(OnLoadKeyResultEnum.SUCCESS, next(1));
        assertArrayEquals(MASTER, reader.masterKey(1));
        // Same encrypted master key but with key index 4 and a check value not taken from
        // kcv(MASTER); the load is expected to fail with PARAMETER_ERROR.
        pinPad.loadEncMasterKey(new MasterKeyEntity(0, DesAlgorithmModeEnum.TDES, 4, DesAlgorithmModeEnum.TDES,
                ecb(ENCRYPT_MODE, DorvovanReaderStandin.TRANSPORT_KEY, MASTER), hex("00000000")), keyListener);
        assertEquals(OnLoadKeyResultEnum.PARAMETER_ERROR, next(2));
        // Adds entries 3 and 4, so crypto results begin at 5.
        loadKeys(pinPad);
        assertArrayEquals(MAC_KEY, reader.workingKey(0, 2));

        byte[] data = hex("00112233445566778899AABBCCDDEEFF");
        // Encrypts the 16 data bytes with the track key and an 8-byte zero IV; decrypting the
        // returned hex with the same key and IV must give the data back.
        pinPad.desByWKey(new EncryptionEntity(DesModeEnum.ENCRYPT, DesAlgorithmModeEnum.TDES, WorkKeyTypeEnum.TDKEY, 0, new byte[8], data), cryptListener);
        String enc = (String) next(5);
        pinPad.desByWKey(new EncryptionEntity(DesModeEnum.DECRYPT, DesAlgorithmModeEnum.TDES, WorkKeyTypeEnum.TDKEY, 0, new byte[8], hex(enc)), cryptListener);
        assertEquals(hexOf(data), next(6));
        // Only the algorithm, the key index 0 and the data are set; the expected output, ecb under
        // MASTER, shows that master slot 0 holds the key that loadKeys loaded.
        pinPad.encryptByMKey(new EncryptionEntity(null, DesAlgorithmModeEnum.TDES, null, 0, null, data), cryptListener);
        assertEquals(hexOf(ecb(ENCRYPT_MODE, MASTER, data)), next(7));
        // Working-key index 7 was never loaded, so the call is expected to report KEY_NOT_EXIST
        // instead of returning data.
        pinPad.desByWKey(new EncryptionEntity(DesModeEnum.ENCRYPT, DesAlgorithmModeEnum.TDES, WorkKeyTypeEnum.TDKEY, 7, new byte[8], data), cryptListener);
        assertEquals(EncryptionFailEnum.KEY_NOT_EXIST, next(8));
    }

    /**
     * loadKeys takes entries 1 and 2, so the four MAC results land at 3 to 6 and the device info
     * at 7.
     */
    @Test
    public void macsOfEachTypeAndTheReaderIdentity() {
        PinPad pinPad = comm.getPinPad();
        loadKeys(pinPad);
        // The message is 19 bytes; copyOf pads it with zero bytes to 24, the next multiple of 8,
        // which is the padding the expected values assume.
        byte[] data = "0200 PAY 100.00 CNY".getBytes();
        byte[] padded = Arrays.copyOf(data, 24);
        byte[] folded = new byte[8];
        // XORs the three 8-byte blocks together: bytes 0, 8 and 16 go into folded[0], bytes 1, 9
        // and 17 into folded[1], and so on.
        for (int i = 0; i < 24; i++) {
            folded[i % 8] ^= padded[i];
        }
        pinPad.calculateMAC(0, MacTypeEnum.ECB, data, macListener);
        // ECB type: the folded block under the MAC working key; DISPERSED_BY_MASTERKEY below
        // expects the same block under MASTER.
        assertEquals(hexOf(ecb(ENCRYPT_MODE, MAC_KEY, folded)), next(3));
        pinPad.calculateMAC(0, MacTypeEnum.DISPERSED_BY_MASTERKEY, data, macListener);
        assertEquals(hexOf(ecb(ENCRYPT_MODE, MASTER, folded)), next(4));
        pinPad.calculateMAC(0, MacTypeEnum.X919, data, macListener);
        // X919 expectation: a CBC chain that encrypts each block with the left 8 bytes of MAC_KEY,
        // then decrypts the last result with the right 8 bytes and encrypts it again with the left
        // 8.
        byte[] x = new byte[8];
        for (int i = 0; i < 24; i += 8) {
            for (int j = 0; j < 8; j++) {
                x[j] ^= padded[i + j];
            }
            x = ecb(ENCRYPT_MODE, Arrays.copyOf(MAC_KEY, 8), x);
        }
        assertEquals(hexOf(ecb(ENCRYPT_MODE, Arrays.copyOf(MAC_KEY, 8), ecb(DECRYPT_MODE, Arrays.copyOfRange(MAC_KEY, 8, 16), x))), next(5));
        // Key index 5 has no keys loaded, so the CBC MAC is expected to fail with KEY_NOT_EXIST.
        pinPad.calculateMAC(5, MacTypeEnum.CBC, data, macListener);
        assertEquals(CaclMacFailEnum.KEY_NOT_EXIST, next(6));

        pinPad.getDeviceTwentyOneInfo("", entity -> got.add(entity));
        DeviceTwentyOneEntity info = (DeviceTwentyOneEntity) next(7);
        assertEquals(reader.getSn(), info.getDeviceSerialNum());
        assertTrue(info.getField59Data().startsWith("A2"));
        // field 59 keeps the raw encrypt bytes, and its length counts them
        String field59 = info.getField59Data();
        // Characters 2 to 4 hold a three-digit decimal length of everything after the first five
        // characters; a field of 5 + 40 characters, for example, must read "040" there.
        assertEquals(field59.length() - 5, Integer.parseInt(field59.substring(2, 5)));
        // The encrypt number is decoded from hex and read as ISO-8859-1, which maps each byte to
        // one character, so its raw bytes must appear unchanged in field 59.
        assertTrue(field59.contains(new String(hex(info.getDeviceEncryptNum()), StandardCharsets.ISO_8859_1)));
        // deviceAuth gives no callback, so the test waits until the reader has recorded the value.
        pinPad.deviceAuth("K9X2M4Q7");
        await(() -> "K9X2M4Q7".equals(reader.authMac()));
    }

    /**
     * Adds the found card or the fail enum to got.
     */
    final OnCardReaderListener cardListener = new OnCardReaderListener() {
        @Override
        public void onSearchResult(CardInfoEntity card) {
            got.add(card);
        }

        @Override
        public void onSearchFail(CardReaderFailEnum failEnum) {
            got.add(failEnum);
        }
    };

    /**
     * Only onEmvProcessResult records anything; the other four callbacks do nothing, and the flows
     * tested here end with onEmvProcessResult.
     */
    final OnEmvProcessListener emvListener = new OnEmvProcessListener() {
        @Override
        public void onEmvProcessResult(ICCardEntity iccardEntity) {
            got.add(iccardEntity);
        }

        @Override
        public void onSelApp(List<String> appNameList, boolean isFirstSelect) {
        }

        @Override
        public void onConfirmCardNo(String cardNo) {
        }

        @Override
        public void onCardHolderInputPin(boolean isOnlinePin, int leftCounter) {
        }

        @Override
        public void onCertVerify(String certName, String certInfo) {
        }
    };

    /**
     * Searches for magnetic, IC and contactless cards at once, with the given seconds as timeout;
     * search(1) with no card presented is expected to end in READ_CARD_TIMEOUT.
     */
    static CardReaderEntity search(int seconds) {
        return new CardReaderEntity(CardReaderTypeEnum.WAIT_MAG_IC_RF_CARD, seconds, TrackAlgorithmModeEnum.STANDARD_UNIONPAY_ALGORITH);
    }

    /**
     * A full, forced-online consume flow with auth amount "000000012345"; the contactless test
     * expects those same 12 digits in the IC data, and rf chooses the contactless flow.
     */
    static EmvAttributeEntity emv(boolean rf) {
        EmvAttributeEntity e = new EmvAttributeEntity();
        e.setAuthAccount("000000012345");
        e.setEmvProcess(EmvTransFlowEnum.FULL);
        e.setTradeType(TradeTypeEnum.CONSUME);
        e.setForceOnLine(true);
        e.setIsRf(rf);
        return e;
    }

    @Test
    public void searchesMagneticAndContactlessCardsWithTimeoutCancelAndError() {
        CardReader cardReader = comm.getCardReader();
        cardReader.startSearch(search(5), cardListener);
        reader.presentCard(DorvovanReaderStandin.Card.MAGNETIC);
        CardInfoEntity card = (CardInfoEntity) next(1);
        // Card type 1 is the magnetic result here; the contactless and IC tests expect 4 and 2.
        assertEquals(1, card.getCardType());
        assertEquals(DorvovanReaderStandin.PAN, card.getCardNumber());
        // TRACK2 is compared as hex of its ASCII bytes, and the result is upper-cased so that hex
        // case does not matter.
        assertEquals(hexOf(DorvovanReaderStandin.TRACK2.getBytes()), card.getTrack2().toUpperCase());
        assertEquals(DorvovanReaderStandin.EXPIRY, card.getExpiryDate());
        cardReader.startSearch(search(5), cardListener);
        reader.presentCard(DorvovanReaderStandin.Card.UNREADABLE);
        assertEquals(CardReaderFailEnum.READ_CARD_ERROR, next(2));
        cardReader.startSearch(search(1), cardListener);
        assertEquals(CardReaderFailEnum.READ_CARD_TIMEOUT, next(3));
        // stopSearch ends the open search at once with CANCEL_READ_CARD, without waiting for the
        // 5-second timeout.
        cardReader.startSearch(search(5), cardListener);
        cardReader.stopSearch();
        assertEquals(CardReaderFailEnum.CANCEL_READ_CARD, next(4));

        cardReader.startSearch(search(5), cardListener);
        reader.presentCard(DorvovanReaderStandin.Card.CONTACTLESS);
        assertEquals(4, ((CardInfoEntity) next(5)).getCardType());
        // The contactless card found at 5 goes through EMV with rf set; result 0 and the amount in
        // the IC data are checked.
        comm.getEmvHandler().startEmvProcess(emv(true), emvListener);
        ICCardEntity result = (ICCardEntity) next(6);
        assertEquals(0, result.getTerminalDealResult());
        assertTrue(result.getIcData().toUpperCase().contains("9F0206000000012345"));
    }

    @Test
    public void aLongIcTagKeepsItsWholeLengthInField55() {
        // 130 bytes of issuer data, 260 hex characters, fed straight to the ICCardEntity parser
        // without a reader round trip.
        String issuerData = "11".repeat(130);
        ICCardEntity result = new ICCardEntity(hex("0002" + "1234" + "0138" + "DF750100" + "9F108182" + issuerData));
        assertEquals(0, result.getTerminalDealResult());
        // getIcData must return the lower-case tag header followed by all 260 hex characters of
        // issuer data, not a shorter slice.
        assertEquals("9f108182" + issuerData, result.getIcData());
    }

    /**
     * IC card flow in order: search, power on slot ICC1, one APDU, EMV over contact, then the
     * second authorization; results arrive at 1 to 5.
     */
    @Test
    public void icCardPowersOnRunsEmvAndTakesTheIssuerAnswer() {
        comm.getCardReader().startSearch(search(5), cardListener);
        reader.presentCard(DorvovanReaderStandin.Card.IC);
        assertEquals(2, ((CardInfoEntity) next(1)).getCardType());
        comm.getICCard().powerOnIcc(CardSlotTypeEnum.ICC1, CardTypeEnum.CPU, new OnPowerOnListener() {
            @Override
            public void onPowerOnSuccess(PowerOnResultEntity result) {
                got.add(hexOf(result.getAtr()));
            }

            @Override
            public void onPowerOnFail(PowerOnFailEnum reason) {
                got.add(reason);
            }
        });
        // Power-on success reports the ATR as hex, which is expected to begin "3B".
        assertTrue(((String) next(2)).startsWith("3B"));
        comm.getICCard().sendApdu(CardSlotTypeEnum.ICC1, hex("00A404000E325041592E5359532E444446303100"), r -> got.add(hexOf(r.getResponse())));
        // The reply to the APDU is expected to end in the status "9000".
        assertTrue(((String) next(3)).endsWith("9000"));
        comm.getEmvHandler().startEmvProcess(emv(false), emvListener);
        ICCardEntity result = (ICCardEntity) next(4);
        // PAN and expiry read through EMV must match what the reader's card carries.
        assertEquals(DorvovanReaderStandin.PAN, result.getCardNumber());
        assertEquals(DorvovanReaderStandin.EXPIRY, result.getExpiryDate());
        // Passes "3030" as the first field of EmvOnlineEntity and empty strings for the rest; the
        // write result must report success.
        comm.getEmvHandler().secondAuthorize(new EmvOnlineEntity("3030", "", "", "", ""), r -> got.add(r));
        assertTrue(((ICCardWriteResultEntity) next(5)).isWriteIcDataSuccess());
    }

    @Test
    public void keypadTakesPinAmountAndTextWithCancelAndTimeout() {
        // loadKeys takes entries 1 and 2, so keypad results start at 3.
        PinPad pinPad = comm.getPinPad();
        loadKeys(pinPad);
        PinPadEntity prompt = new PinPadEntity(5, 2, DisplayModeEnum.POSITIVE_DISPLAY, 1);
        OnInputPinListener pinListener = new OnInputPinListener() {
            @Override
            public void onInputPinSuccess(InputPinEntity entity) {
                // Decrypts the PIN block with PIN_KEY before logging it, so it can be compared to
                // the clear block the reader builds from the same PIN and PAN.
                got.add(hexOf(ecb(DECRYPT_MODE, PIN_KEY, entity.getPinBlock())));
            }

            @Override
            public void onInputPinFail(InputPinFailEnum failEnum) {
                got.add(failEnum);
            }
        };
        // Queues the keys the reader returns for the next input; null makes that input a cancel.
        reader.enterOnKeypad("123456");
        pinPad.inputPin(prompt, 0, DorvovanReaderStandin.PAN, pinListener);
        assertEquals(hexOf(DorvovanReaderStandin.pinBlock("123456", DorvovanReaderStandin.PAN)), next(3));
        reader.enterOnKeypad(null);
        pinPad.inputPin(prompt, 0, DorvovanReaderStandin.PAN, pinListener);
        assertEquals(InputPinFailEnum.CANCEL_INPUT, next(4));

        OnInputAmountListener amountListener = new OnInputAmountListener() {
            @Override
            public void onInputAmountSuccess(InputAmountEntity entity) {
                got.add(entity.getAmount());
            }

            @Override
            public void onInputAmountFail(InputAmountFailEnum failEnum) {
                got.add(failEnum);
            }
        };
        // "12345" read with 2 as the second argument is expected to come back as "123.45".
        reader.enterOnKeypad("12345");
        pinPad.inputAmount(prompt, 2, amountListener);
        assertEquals("123.45", next(5));
        // The same prompt with 1 in place of 5 as its first argument, and no new keys queued, is
        // expected to end in INPUT_TIMEOUT.
        pinPad.inputAmount(new PinPadEntity(1, 2, DisplayModeEnum.POSITIVE_DISPLAY, 1), 2, amountListener);
        assertEquals(InputAmountFailEnum.INPUT_TIMEOUT, next(6));

        OnInputTextListener textListener = new OnInputTextListener() {
            @Override
            public void onInputTextSuccess(InputTextEntity entity) {
                got.add(entity.getText());
            }

            @Override
            public void onInputTextFail(InputTextFailEnum failEnum) {
                got.add(failEnum);
            }
        };
        reader.enterOnKeypad("A1B2");
        pinPad.inputText(prompt, textListener);
        assertEquals("A1B2", next(7));
        reader.enterOnKeypad(null);
        pinPad.inputText(prompt, textListener);
        assertEquals(InputTextFailEnum.CANCEL_INPUT, next(8));
    }

    /**
     * Display results are 1 and 2, and the printer thread's five results are 3 to 7.
     */
    @Test
    public void showsLinesAndQrCodeAndPrints() throws Exception {
        comm.getDisplay().displayOnMultiLine(new DisPlayContentList(30, Arrays.asList(
                new DisplayContentEntity(1, DisplayModeEnum.POSITIVE_DISPLAY, DisplayDirectEnum.ALIGN_CENTER_DISPLAY, "欢迎使用"),
                new DisplayContentEntity(2, DisplayModeEnum.POSITIVE_DISPLAY, DisplayDirectEnum.ALIGN_LEFT_DISPLAY, "请刷卡"))));
        // Waits until the reader holds both lines before comparing their text and order.
        await(() -> reader.screen().size() == 2);
        assertEquals(Arrays.asList("欢迎使用", "请刷卡"), reader.screen());
        // The same QR entity with 200 as its third argument is refused with WRONG_POSITION, and
        // with 10 it is shown, after which the reader holds the encoded text.
        comm.getDisplay().displayQRCodeOnTerminal(new QRCodeEntity("pay://order/1", 30, 200, 10), got::add);
        assertEquals(DisplayQRCodeEnum.WRONG_POSITION, next(1));
        comm.getDisplay().displayQRCodeOnTerminal(new QRCodeEntity("pay://order/1", 30, 10, 10), got::add);
        assertEquals(DisplayQRCodeEnum.SUCCESS, next(2));
        assertEquals("pay://order/1", reader.qrCode());

        Printer printer = comm.getPrinter();
        // The printer calls return their codes directly, so they run on their own thread, which
        // appends each code to got.
        new Thread(() -> {
            got.add(printer.initPrinter());
            // Both codes are added into one entry, so the expected 0 stands for the two calls
            // together.
            got.add(printer.setLetterSpacing(4) + printer.setConcentration(3));
            // The text is sent as hex of its GB2312 bytes, and the reader must print it back as
            // the same characters.
            got.add(printer.appendPrnStr(hexOf("签购单 100.00".getBytes(java.nio.charset.Charset.forName("GB2312")))));
            got.add(printer.startPrint());
            reader.setPaperOut(true);
            // After the paper is reported out, getStatus is expected to return 1 instead of 0.
            got.add(printer.getStatus());
        }).start();
        assertEquals(Arrays.asList(0, 0, 0, 0, 1), Arrays.asList(next(3), next(4), next(5), next(6), next(7)));
        assertEquals("签购单 100.00", reader.printed());
    }

    @Test
    public void printerCallsFromTwoThreadsAndFromTheMainThreadGetAReply() {
        Printer printer = comm.getPrinter();
        // The two threads may finish in either order; both are expected to return 0, so the list
        // check holds either way.
        new Thread(() -> got.add(printer.initPrinter())).start();
        new Thread(() -> got.add(printer.getStatus())).start();
        assertEquals(Arrays.asList(0, 0), Arrays.asList(next(1), next(2)));
        // A third call made directly from the test thread must also get its reply.
        assertEquals(0, printer.getStatus());
    }

    @Test
    public void recordsAreWrittenReadAndDeleted() {
        Storage storage = comm.getStorage();
        OnStorageListener l = new OnStorageListener() {
            @Override
            public void onWriteRecordResult(WriteRecordResultEnum result) {
                got.add(result);
            }

            @Override
            public void onReadRecordResult(byte[] record) {
                got.add(record == null ? "none" : new String(record));
            }

            @Override
            public void onDeleteRecordResult(DeleteRecordResultEnum result) {
                got.add(result);
            }
        };
        // Record 3 is written, read back, deleted and read again, and that last read returns null,
        // logged as "none".
        storage.writeRecord(3, "order 1".getBytes(), l);
        assertEquals(WriteRecordResultEnum.SUCCESS, next(1));
        // A 600-byte record is expected to be refused with RECORD_OUTOF_LENGTH.
        storage.writeRecord(4, new byte[600], l);
        assertEquals(WriteRecordResultEnum.RECORD_OUTOF_LENGTH, next(2));
        storage.readRecord(3, l);
        assertEquals("order 1", next(3));
        storage.deleteOneRecord(3, l);
        assertEquals(DeleteRecordResultEnum.SUCCESS, next(4));
        storage.readRecord(3, l);
        assertEquals("none", next(5));
        storage.deleteAllRecord(l);
        assertEquals(DeleteRecordResultEnum.SUCCESS, next(6));
    }

    /**
     * Writes size random bytes into the cache directory; the generator is seeded with size, so a
     * given size always gives the same content, and an existing file of that name is overwritten.
     */
    static File file(String name, int size) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        byte[] b = new byte[size];
        new java.util.Random(size).nextBytes(b);
        Files.write(f.toPath(), b);
        return f;
    }

    @Test
    public void updatesFirmwareInChunksAndDownloadsACoreFileWithProgress() throws IOException {
        // Progress values go to their own list, so they do not shift the indexes of results in
        // got.
        List<Double> progress = Collections.synchronizedList(new ArrayList<>());
        OnUpdateFirmwareListener l = new OnUpdateFirmwareListener() {
            @Override
            public void onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum result) {
                got.add(result);
            }

            @Override
            public void onUpdateCore(OnUpdateFirmwareResultEnum result) {
                got.add("core " + result);
            }

            @Override
            public void onUpdateProcess(UpdateProgressEntity p) {
                progress.add(p.getProgress());
            }
        };
        // A 10300-byte image is expected to install, with the reader reporting its size and the
        // last progress value at 100.
        comm.getTerminal().updateTerminalFirmware(file("app.bin", 10300).getPath(), l);
        assertEquals(OnUpdateFirmwareResultEnum.SUCCESS, next(1));
        assertEquals("10300 bytes", reader.installedFirmware());
        assertEquals(100.0, progress.get(progress.size() - 1), 0.001);
        // Overwrites app.bin with 4000 bytes; that update is expected to fail.
        comm.getTerminal().updateTerminalFirmware(file("app.bin", 4000).getPath(), l);
        assertEquals(OnUpdateFirmwareResultEnum.UPDATE_FAIL, next(2));

        // The core result is prefixed with "core" so it cannot be mistaken for a firmware result
        // at the same index.
        comm.getTerminal().updateTerminalCore(file("core.img", 2048).getPath(), l);
        assertEquals("core SUCCESS", next(3));
        assertEquals("2048 bytes", reader.downloadedFile());
        // gone.bin is never written, so updating from that path is expected to report UPDATE_FAIL.
        comm.getTerminal().updateTerminalFirmware(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.bin").getPath(), l);
        assertEquals(OnUpdateFirmwareResultEnum.UPDATE_FAIL, next(4));
    }
}
