/*
 * Exercises the NewLand card-reader controller against a simulated ME30 reader over Robolectric's
 * Bluetooth shadows, in the order the binding and payment screens call it. Each test connects
 * through the shared controller and usually loads a main key and two working keys first. It then
 * presents a simulated card or PIN and checks the listener callbacks and the decrypted track and
 * PIN data. The helpers build the encrypted keys, check values and expected clear PIN blocks with
 * the same triple-DES routine the simulated reader uses. tearDown destroys the controller and
 * stops the simulated reader, so every test starts disconnected.
 */
package com.prinerel.amh.newLand.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.external.me11.ME11SwipResult;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.ble.BleConnParams;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;
import com.prinerel.amh.newLand.controller.DeviceController;
import com.prinerel.amh.newLand.controller.TransferListener;
import com.prinerel.amh.reader.CardReaderStandin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

/** Drives the controller in the order PosBindActivity and NewLandActivity use it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceControllerImplTest {

    /**
     * Bluetooth address under which the simulated reader is registered; both connection types open
     * it.
     */
    private static final String MAC = "00:11:22:33:44:55";
    /**
     * Double-length triple-DES keys, each 16 bytes written as 32 hex digits; the working keys are
     * sent encrypted under this main key.
     */
    private static final byte[] MAIN_KEY = ISOUtils.hex2byte("A1A2A3A4A5A6A7A8B1B2B3B4B5B6B7B8");
    private static final byte[] DATA_KEY = ISOUtils.hex2byte("C1C2C3C4C5C6C7C8D1D2D3D4D5D6D7D8");
    private static final byte[] PIN_KEY = ISOUtils.hex2byte("E1E2E3E4E5E6E7E8F1F2F3F4F5F6F7F8");

    /**
     * Handle to the simulated reader started in setUp; tests use it to present cards and set the
     * PIN.
     */
    private CardReaderStandin reader;
    /**
     * destroy in tearDown closes this controller's link, so the next test's connect opens a fresh
     * one.
     */
    private final DeviceController controller = DeviceControllerImpl.getInstance();
    /**
     * Main-looper handler the listener hands out; close events are posted to it, so they arrive
     * only after the main looper is idled.
     */
    private final Handler ui = new Handler(Looper.getMainLooper());
    /**
     * Close events in arrival order; a test that counts them expects exactly one per destroy.
     */
    private final List<ConnectionCloseEvent> closeEvents = new ArrayList<>();

    @Before
    public void setUp() {
        // The controller can only open a link if the shadowed default adapter reports Bluetooth as
        // on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        reader = CardReaderStandin.start(MAC, "ME30-0001", true);
    }

    @After
    public void tearDown() {
        controller.destroy();
        CardReaderStandin.stop();
    }

    /**
     * Registers a close listener that checks each event arrives with the ui handler, then opens
     * the link; later tests rely on connect having finished when this returns.
     */
    private void connect(DeviceConnParams params) {
        controller.init(RuntimeEnvironment.getApplication(), NLDeviceType.ME30, params,
                new DeviceEventListener<ConnectionCloseEvent>() {
                    @Override
                    public void onEvent(ConnectionCloseEvent event, Handler handler) {
                        assertSame(ui, handler);
                        closeEvents.add(event);
                    }

                    @Override
                    public Handler getUIHandler() {
                        return ui;
                    }
                });
        controller.connect();
    }

    /**
     * The reader reports serial numbers as hex of ASCII bytes; this turns, for example, "33" into
     * "3".
     */
    private static String text(String hex) {
        return new String(ISOUtils.hex2byte(hex), StandardCharsets.US_ASCII);
    }

    /** As PosBindActivity and NewLandActivity: hex from the backend, check value = first 8 hex digits. */
    private void loadKeys() {
        // The order matters: the working keys are encrypted under MAIN_KEY, so the reader must
        // hold MAIN_KEY before it can unwrap and check them.
        controller.loadMainKeyByMK(enc(CardReaderStandin.TRANSPORT_KEY, MAIN_KEY), cv(MAIN_KEY));
        controller.updateWorkingKey(WorkingKeyType.DATAENCRYPT, enc(MAIN_KEY, DATA_KEY), cv(DATA_KEY));
        controller.updateWorkingKey(WorkingKeyType.PININPUT, enc(MAIN_KEY, PIN_KEY), cv(PIN_KEY));
    }

    private static byte[] enc(byte[] key, byte[] data) {
        return CardReaderStandin.tdes(Cipher.ENCRYPT_MODE, key, data);
    }

    /**
     * Takes the first 8 hex digits of the check value, which is its first 4 bytes, matching what
     * the screens send.
     */
    private static byte[] cv(byte[] key) {
        return ISOUtils.hex2byte(ISOUtils.hexString(CardReaderStandin.kcv(key)).substring(0, 8));
    }

    /** ANSI X9.8 clear PIN block for the PIN and account. */
    private static String clearPinBlock(String pin, String acct) {
        // Worked example: PIN "123456" gives "06" + "123456" + 8 F's = "06123456FFFFFFFF"; a PIN
        // longer than 14 digits makes substring throw.
        byte[] p = ISOUtils.hex2byte(String.format("%02d%s", pin.length(), pin) + "FFFFFFFFFFFFFFFF".substring(pin.length() + 2));
        // Takes the 12 account digits before the last one; for "6222021234567890123" that is
        // "123456789012", padded to "0000123456789012" and XORed byte by byte into the PIN field.
        byte[] a = ISOUtils.hex2byte("0000" + acct.substring(acct.length() - 13, acct.length() - 1));
        for (int i = 0; i < 8; i++) {
            p[i] ^= a[i];
        }
        return ISOUtils.hexString(p);
    }

    @Test
    public void bleReaderConnectsOnceAndDestroyTellsTheListener() {
        connect(new BleConnParams(MAC));
        controller.connect(); // the screens connect again before each step: the open link is kept
        // Two connect calls still leave exactly one GATT connection on the shadowed remote device.
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).getBluetoothGatts().size());

        controller.destroy();
        // The close event is posted to the main looper, so it must be run before closeEvents is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, closeEvents.size());
        assertTrue(closeEvents.get(0).isSuccess());
        // After destroy, a device call must fail with DeviceInvokeException rather than answer
        // from a stale link.
        try {
            controller.getDeviceInfo();
            fail("closed link still answers");
        } catch (DeviceInvokeException expected) {
        }
    }

    @Test
    public void classicReaderAnswersOverTheRfcommSocket() {
        connect(new BlueToothV100ConnParams(MAC));

        // The same device info is read over a classic RFCOMM link, and the CSN decodes to the same
        // text as over BLE.
        assertEquals("3330012345", text(controller.getDeviceInfo().getCSN()));

        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(closeEvents.get(0).isSuccess());
    }

    @Test
    public void deviceInfoCarriesSerialNumbersAndVersion() {
        connect(new BleConnParams(MAC));

        DeviceInfo info = controller.getDeviceInfo();

        assertEquals("N7NL10012345", text(info.getSN()));
        assertEquals("3330012345", text(info.getCSN()));
        // Unlike SN and CSN, the KSN is compared as the hex string itself, without the ASCII
        // decoding.
        assertEquals("FFFF9876543210E00001", info.getKSN());
        assertEquals("1.3.07", info.getAppVer());
        // getDeviceUniqueSNParts splits the unique SN into parts keyed by two-digit strings; each
        // value is hex-encoded text.
        assertEquals("ME30", text(info.getDeviceUniqueSNParts(info.getDeviceUniqueSN()).get("01")));
        assertEquals("P30001", text(info.getDeviceUniqueSNParts(info.getDeviceUniqueSN()).get("05")));
    }

    @Test
    public void keysLoadAndAWrongCheckValueIsRefused() {
        connect(new BleConnParams(MAC));
        loadKeys();

        // A different key is encrypted correctly but sent with PIN_KEY's check value, so the
        // reader's check of the unwrapped key fails and the call must throw.
        byte[] otherPinKey = ISOUtils.hex2byte("0102030405060708090A0B0C0D0E0F10");
        try {
            controller.updateWorkingKey(WorkingKeyType.PININPUT, enc(MAIN_KEY, otherPinKey), cv(PIN_KEY));
            fail("wrong check value accepted");
        } catch (DeviceInvokeException expected) {
        }
        try {
            // Same mismatch for the main key: the check value belongs to MAIN_KEY but the key sent
            // is another.
            controller.loadMainKeyByMK(enc(CardReaderStandin.TRANSPORT_KEY, otherPinKey), cv(MAIN_KEY));
            fail("wrong check value accepted");
        } catch (DeviceInvokeException expected) {
        }

        // the PIN key in force is still the first one
        String block = controller.startPininput("请输入密码", "6222021234567890123");
        // Decrypting the returned block with PIN_KEY must give the clear block for "123456", the
        // PIN the simulated reader enters unless setPin changes it.
        assertEquals(clearPinBlock("123456", "6222021234567890123"),
                ISOUtils.hexString(CardReaderStandin.tdes(Cipher.DECRYPT_MODE, PIN_KEY, ISOUtils.hex2byte(block))));
    }

    /** Records the callbacks; card callbacks read what NewLandActivity reads. */
    private class Recorder implements TransferListener {
        /**
         * The tests compare the whole list, so any extra or missing callback fails them.
         */
        final List<String> calls = new ArrayList<>();
        SwipResult swip;
        String pin;
        EmvTransInfo online;
        byte[] field55;

        @Override
        public void onSwipMagneticCard(SwipResult result) {
            calls.add("swip");
            swip = result;
            // Calls back into the controller from inside the callback, so the controller must
            // accept device calls while a transfer is still being delivered.
            controller.getDeviceInfo();
            pin = controller.startPininput("请输入密码", result.getAccount().getAcctNo());
        }

        @Override
        public void onSwipMagneticCardByME11(ME11SwipResult result) {
            calls.add("me11");
        }

        @Override
        public void onSwipMagneticCardError(String errorMessage) {
            calls.add("swipError");
        }

        @Override
        public void onQpbocFinished(EmvTransInfo result) {
            calls.add("qpboc");
            online = result;
            // A contactless finish brings no online request, so the track data is fetched here
            // explicitly with the IC card type.
            swip = controller.getTrackData(CardType.ICCARD);
        }

        @Override
        public void onRequestOnline(EmvTransController transController, EmvTransInfo result) {
            calls.add("online");
            online = result;
            // Keeps the listed tags, in this order, packed as TLV bytes; the IC card test unpacks
            // them to check the order and the amount.
            field55 = result.setExternalInfoPackage(Arrays.asList(0x9F26, 0x9F27, 0x9F02, 0x95, 0x9A)).pack();
            swip = controller.getTrackData(CardType.ICCARD);
            pin = controller.startPininput("请输入密码", swip.getAccount().getAcctNo());
        }

        @Override
        public void onEmvFinished(boolean success, EmvTransInfo result) {
            calls.add("finished:" + success + ":" + ISOUtils.hexString(result.getScriptExecuteRslt()));
        }

        @Override
        public void onError(EmvTransController transController, Exception e) {
            calls.add("error");
        }

        @Override
        public void onFallback(EmvTransInfo info) {
            calls.add("fallback");
        }

        @Override
        public void onRequestPinEntry(EmvTransController transController, EmvTransInfo info) {
            calls.add("pinEntry");
        }

        @Override
        public void onRequestSelectApplication(EmvTransController transController, EmvTransInfo info) {
            calls.add("select");
        }

        @Override
        public void onRequestTransferConfirm(EmvTransController transController, EmvTransInfo info) {
            calls.add("confirm");
        }

        @Override
        public void onOpenCardreaderCanceled() {
            calls.add("canceled");
        }
    }

    /**
     * The tests read the recorder as soon as this returns, so startTransfer delivers the callbacks
     * before returning; with no card inside the timeout it throws DeviceInvokeException.
     */
    private Recorder pay(String amount, long timeout) {
        Recorder r = new Recorder();
        controller.startTransfer(RuntimeEnvironment.getApplication(), "交易金额为" + amount + " 请插卡/刷卡/挥卡",
                new Date(), new BigDecimal(amount), timeout, TimeUnit.SECONDS, r);
        return r;
    }

    @Test
    public void swipedCardReachesOnSwipMagneticCardWithEncryptedTracksAndAPinBlock() {
        connect(new BleConnParams(MAC));
        loadKeys();
        reader.presentCard(CardReaderStandin.Card.MAGNETIC);

        Recorder r = pay("12.50", 60);

        assertEquals(Arrays.asList("swip"), r.calls);
        assertEquals("6222021234567890123", r.swip.getAccount().getAcctNo());
        assertEquals("2812", r.swip.getValidDate());
        assertEquals("201", r.swip.getServiceCode());
        // The second track comes back encrypted under DATA_KEY; decrypted, it starts with account,
        // separator, expiry and service code.
        assertTrue(ISOUtils.hexString(CardReaderStandin.tdes(Cipher.DECRYPT_MODE, DATA_KEY, r.swip.getSecondTrackData()))
                .startsWith("6222021234567890123D2812201"));
        assertNotNull(r.swip.getThirdTrackData());
        // A PIN block is 8 bytes, so 16 hex digits.
        assertEquals(16, r.pin.length());
    }

    @Test
    public void insertedIcCardRunsOnlineRequestThenEmvFinished() {
        connect(new BleConnParams(MAC));
        loadKeys();
        reader.presentCard(CardReaderStandin.Card.IC);

        Recorder r = pay("1234.50", 60);

        // Only an online request and then a successful finish with a zero script result, with no
        // PIN-entry, selection or confirm callbacks in between.
        assertEquals(Arrays.asList("online", "finished:true:0000000000"), r.calls);
        assertEquals("6217001234567890128", r.online.getCardNo());
        assertEquals("01", r.online.getCardSequenceNumber());
        TLVPackage f55 = TLVPackage.unpack(r.field55);
        assertEquals(Arrays.asList(0x9F26, 0x9F27, 0x9F02, 0x95, 0x9A), f55.getTags());
        // Tag 9F02 holds the amount in minor units as 12 BCD digits: 1234.50 becomes 123450,
        // padded to "000000123450".
        assertEquals("000000123450", ISOUtils.hexString(f55.getValue(0x9F02)));
        assertEquals("6217001234567890128", r.swip.getAccount().getAcctNo());
        assertTrue(ISOUtils.hexString(CardReaderStandin.tdes(Cipher.DECRYPT_MODE, DATA_KEY, r.swip.getSecondTrackData()))
                .startsWith("6217001234567890128D2812"));
        assertEquals(clearPinBlock("123456", "6217001234567890128"),
                ISOUtils.hexString(CardReaderStandin.tdes(Cipher.DECRYPT_MODE, PIN_KEY, ISOUtils.hex2byte(r.pin))));
    }

    @Test
    public void tappedCardFinishesAsQpboc() {
        connect(new BleConnParams(MAC));
        loadKeys();
        reader.presentCard(CardReaderStandin.Card.CONTACTLESS);

        Recorder r = pay("88", 60);

        assertEquals(Arrays.asList("qpboc"), r.calls);
        assertEquals("6217001234567890128", r.online.getCardNo());
        // The 9F27 value is read back through the same TLV packing used for the online request.
        assertArrayEquals(new byte[]{0x40},
                TLVPackage.unpack(r.online.setExternalInfoPackage(Arrays.asList(0x9F27)).pack()).getValue(0x9F27));
        assertEquals("6217001234567890128", r.swip.getAccount().getAcctNo());
    }

    @Test
    public void holderCancelReachesItsCallbackAndNoCardTimesOut() {
        connect(new BleConnParams(MAC));
        reader.presentCard(CardReaderStandin.Card.CANCEL);

        // A cancel on the reader reaches only onOpenCardreaderCanceled, without a throw.
        assertEquals(Arrays.asList("canceled"), pay("10", 60).calls);

        try {
            // No card is presented to this second transfer, so the 1-second timeout must raise
            // DeviceInvokeException.
            pay("10", 1);
            fail("no card did not time out");
        } catch (DeviceInvokeException expected) {
        }
        // a PIN pad cancel gives no PIN block
        loadKeys();
        // With no PIN set, the simulated reader cancels PIN entry.
        reader.setPin(null);
        assertEquals(null, controller.startPininput("请输入密码", "6222021234567890123"));
    }
}
