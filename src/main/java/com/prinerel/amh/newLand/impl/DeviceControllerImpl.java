/*
 * Card-reader controller kept as one shared instance. init records parameters and the close
 * listener, and connect opens a BLE or classic Bluetooth connection depending on the connect type.
 * Every device call then goes through execute, which sends one command and blocks for its reply,
 * and through check, which turns a non-success status into DeviceInvokeException. startTransfer
 * opens the card reader and branches by card kind to a track read, a contactless result, or EMV
 * completion in runEmv. The volatile connection field is the shared state, cleared by destroy, by
 * init or by a BLE disconnect.
 */
package com.prinerel.amh.newLand.impl;

import android.content.Context;
import android.os.Handler;

import com.newland.me.cardreader.OpenCardReaderCommand;
import com.newland.me.cardreader.ReadTrackCommand;
import com.newland.me.common.GetVersionCommand;
import com.newland.me.emv.EmvProcessCommand;
import com.newland.me.pin.PinInputCommand;
import com.newland.me.security.DeviceParamsCommand;
import com.newland.me.security.LoadMainKeyCommand;
import com.newland.me.security.LoadWorkingKeyCommand;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.conn.DeviceConnType;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.module.common.security.DeviceParamsType;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.ble.BleConnParams;
import com.newland.mtypex.ble.BleDeviceConnector;
import com.newland.mtypex.bluetooth.BlueToothDeviceConnector;
import com.newland.mtypex.bluetooth.callback.listener.BleConnStateListener;
import com.newland.mtypex.channel.DeviceChannelConfig;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.connection.DeviceConnectable;
import com.newland.mtypex.connection.DeviceConnection;
import com.newland.mtypex.protocol.AbstractResponse;
import com.prinerel.amh.newLand.controller.DeviceController;
import com.prinerel.amh.newLand.controller.TransferListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 刷卡器控制器: BLE 设备经 {@link BleDeviceConnector}, 经典蓝牙设备经 {@link BlueToothDeviceConnector},
 * 之后每个操作是一条或几条指令.
 */
public class DeviceControllerImpl implements DeviceController {

    /** 普通指令的应答等待时间. */
    private static final long COMMAND_TIMEOUT = 5000;

    /** 密码输入的超时秒数. */
    private static final int PIN_TIMEOUT = 60;

    /**
     * Created lazily by getInstance and never reset, so all callers share one connection and
     * listener.
     */
    private static DeviceControllerImpl instance;

    private Context context;
    private DeviceConnParams connParams;
    private DeviceEventListener<ConnectionCloseEvent> closeListener;
    /**
     * Volatile because the BLE callback and destroy clear it while worker threads read it in
     * execute.
     */
    private volatile DeviceConnection connection;

    public static synchronized DeviceController getInstance() {
        if (instance == null) {
            instance = new DeviceControllerImpl();
        }
        return instance;
    }

    @Override
    public synchronized void init(Context context, NLDeviceType type, DeviceConnParams connParams,
                                  DeviceEventListener<ConnectionCloseEvent> listener) {
        // 换设备时旧连接直接关掉, 不再通知旧的监听者
        if (connection != null) {
            connection.close();
            // Clearing the field here means the next connect always opens a fresh link with the
            // new parameters.
            connection = null;
        }
        // The application context is kept so the long-lived instance does not hold on to the
        // caller's activity.
        this.context = context.getApplicationContext();
        this.connParams = connParams;
        this.closeListener = listener;
        // Only BLE parameters get a state callback; a classic Bluetooth link dropping is not
        // reported through fireClose here.
        if (connParams instanceof BleConnParams) {
            ((BleConnParams) connParams).setConnChangeCallback(new BleConnStateListener() {
                @Override
                public void onConnected() {
                }

                @Override
                public void onDisconnected() {
                    // 使用中的链路断开
                    connection = null;
                    // Reports an unsuccessful close, unlike destroy, which reports success.
                    fireClose(false);
                }
            });
        }
    }

    @Override
    public synchronized void connect() {
        // Calling connect before init fails here with a clear message instead of failing later.
        if (connParams == null) {
            throw new DeviceInvokeException("controller not initialised");
        }
        // A live connection makes connect a no-op; one that reports not connected is replaced by a
        // new open.
        if (connection != null && connection.isConnected()) {
            return;
        }
        // Only BLE_V100 uses the BLE connector; every other connect type goes to the classic
        // Bluetooth connector.
        DeviceConnectable connector = connParams.getConnectType() == DeviceConnType.BLE_V100
                ? new BleDeviceConnector(new DeviceChannelConfig())
                : new BlueToothDeviceConnector(new DeviceChannelConfig());
        try {
            connection = connector.openConnection(context, connParams);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new DeviceInvokeException("connect failed: " + e.getMessage(), e);
        }
    }

    @Override
    public void destroy() {
        DeviceConnection c;
        // The field is swapped out under the lock so only one caller closes a given connection;
        // the close and the listener call then run outside the lock.
        synchronized (this) {
            c = connection;
            connection = null;
        }
        if (c != null) {
            c.close();
            // Fires only when a connection existed, so a second destroy sends no event.
            fireClose(true);
        }
    }

    /**
     * closeListener is read once into a local. With a UI handler the event is posted there and
     * that handler is passed along; otherwise onEvent runs on the calling thread with a null
     * handler.
     */
    private void fireClose(boolean success) {
        final DeviceEventListener<ConnectionCloseEvent> l = closeListener;
        if (l == null) {
            return;
        }
        final ConnectionCloseEvent event = new ConnectionCloseEvent(success);
        final Handler handler = l.getUIHandler();
        if (handler == null) {
            l.onEvent(event, null);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    l.onEvent(event, handler);
                }
            });
        }
    }

    private <T extends AbstractResponse> T execute(AbstractCommand cmd, long timeoutMs) {
        // One snapshot of the volatile field, so the connected check and the send use the same
        // connection even if destroy runs in between.
        DeviceConnection c = connection;
        if (c == null || !c.isConnected()) {
            throw new DeviceInvokeException("device not connected");
        }
        return c.execute(cmd, timeoutMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns the response so calls can chain; what names the step in the message, as in load main
     * key failed, status followed by the code.
     */
    private static <T extends AbstractResponse> T check(T resp, String what) {
        if (resp.getStatus() != AbstractResponse.STATUS_SUCCESS) {
            throw new DeviceInvokeException(what + " failed, status " + resp.getStatus());
        }
        return resp;
    }

    /** 设备参数应答的 snr 为各个参数依 Mode 位序排列, 每个参数前带一字节长度. */
    private Map<DeviceParamsType, byte[]> readParams(DeviceParamsType... types) {
        // snr is parsed in the order of resp.getParamTypes(). For example, snr 02 AA BB 01 CC for
        // SN then CSN gives SN = AA BB and CSN = CC, with off ending at 5.
        DeviceParamsCommand.DeviceParamsResponse resp = check(
                this.<DeviceParamsCommand.DeviceParamsResponse>execute(new DeviceParamsCommand(types), COMMAND_TIMEOUT),
                "read device params");
        Map<DeviceParamsType, byte[]> values = new EnumMap<DeviceParamsType, byte[]>(DeviceParamsType.class);
        byte[] snr = resp.getSnr();
        int off = 0;
        for (DeviceParamsType type : resp.getParamTypes()) {
            // Rejects a missing length byte, or a length running past the end such as 03 AA BB,
            // which claims three bytes but has two.
            if (off >= snr.length || off + 1 + (snr[off] & 0xFF) > snr.length) {
                throw new DeviceInvokeException("bad device params for " + type);
            }
            byte[] v = new byte[snr[off] & 0xFF];
            System.arraycopy(snr, off + 1, v, 0, v.length);
            off += 1 + v.length;
            values.put(type, v);
        }
        // Every requested type must come back; extra types the device returns stay in the map.
        for (DeviceParamsType type : types) {
            if (!values.containsKey(type)) {
                throw new DeviceInvokeException("device did not return " + type);
            }
        }
        return values;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        // SN, CSN and KSN come in one params command and DEVICE_ID in a second, then the version
        // command follows: three round trips, each with its own timeout.
        Map<DeviceParamsType, byte[]> ids = readParams(DeviceParamsType.SN, DeviceParamsType.CSN, DeviceParamsType.KSN);
        byte[] uniqueSN = readParams(DeviceParamsType.DEVICE_ID).get(DeviceParamsType.DEVICE_ID);
        GetVersionCommand.GetVersionResponse ver = check(
                this.<GetVersionCommand.GetVersionResponse>execute(new GetVersionCommand(), COMMAND_TIMEOUT), "read version");
        return new DeviceInfo(ISOUtils.hexString(ids.get(DeviceParamsType.SN)),
                ISOUtils.hexString(ids.get(DeviceParamsType.CSN)),
                ISOUtils.hexString(ids.get(DeviceParamsType.KSN)),
                ISOUtils.hexString(uniqueSN),
                new String(ver.getAppVer(), StandardCharsets.US_ASCII));
    }

    @Override
    public void loadMainKeyByMK(byte[] mainKey, byte[] checkValue) {
        check(this.<AbstractResponse>execute(new LoadMainKeyCommand(mainKey, checkValue), COMMAND_TIMEOUT),
                "load main key");
    }

    @Override
    public void updateWorkingKey(WorkingKeyType type, byte[] key, byte[] checkValue) {
        // Only PININPUT loads into the PIN key slot; every other WorkingKeyType loads as a data
        // key.
        byte keyType = type == WorkingKeyType.PININPUT ? LoadWorkingKeyCommand.TYPE_PIN : LoadWorkingKeyCommand.TYPE_DATA;
        check(this.<AbstractResponse>execute(new LoadWorkingKeyCommand(keyType, key, checkValue), COMMAND_TIMEOUT),
                "load working key " + type);
    }

    @Override
    public String startPininput(String prompt, String acctNo) {
        // The reply wait is the PIN timeout plus the command margin, 60 * 1000 + 5000 = 65000 ms,
        // so the device's own timeout can answer first.
        PinInputCommand.PinInputResponse resp = execute(new PinInputCommand(prompt, acctNo, PIN_TIMEOUT),
                PIN_TIMEOUT * 1000L + COMMAND_TIMEOUT);
        // Cancel is tested before check, so a cardholder cancel returns null; any other failure
        // status still throws.
        if (resp.getStatus() == AbstractResponse.STATUS_CANCELED) {
            return null;
        }
        return ISOUtils.hexString(check(resp, "pin input").getPinBlock());
    }

    private SwipResult readTrack(int cardType) {
        ReadTrackCommand.ReadTrackResponse t = check(
                this.<ReadTrackCommand.ReadTrackResponse>execute(new ReadTrackCommand(cardType), COMMAND_TIMEOUT),
                "read track");
        return new SwipResult(t.getAcctNo(), t.getValidDate(), t.getServiceCode(), t.getSecondTrack(),
                t.getThirdTrack(), t.getKsn());
    }

    @Override
    public SwipResult getTrackData(CardType cardType) {
        // ICCARD reads with the IC card code; anything else reads as magnetic.
        return readTrack(cardType == CardType.ICCARD ? OpenCardReaderCommand.CARD_IC : OpenCardReaderCommand.CARD_MAGNETIC);
    }

    @Override
    public void startTransfer(Context context, String tip, Date date, BigDecimal amount, long timeout,
                              TimeUnit timeUnit, TransferListener listener) {
        // The timeout is truncated to whole seconds: 90 SECONDS gives 90, and 1500 MILLISECONDS
        // gives 1.
        int seconds = (int) timeUnit.toSeconds(timeout);
        // The amount is sent as 12 zero-padded digits of cents, rounded half up: 12.345 moves to
        // 1234.5, rounds to 1235 and is sent as 000000001235.
        String cents = String.format(Locale.US, "%012d",
                amount.movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue());
        String dateTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date);
        // The reply wait is the card timeout plus the command margin, so 90 s waits 95000 ms.
        OpenCardReaderCommand.OpenCardReaderResponse resp = execute(
                new OpenCardReaderCommand(seconds, cents, dateTime, tip), seconds * 1000L + COMMAND_TIMEOUT);
        // Cancel and timeout are handled before check. Cancel goes to the listener and returns
        // normally, timeout throws its own message, and any other failure throws from check.
        if (resp.getStatus() == AbstractResponse.STATUS_CANCELED) {
            listener.onOpenCardreaderCanceled();
            return;
        }
        if (resp.getStatus() == AbstractResponse.STATUS_TIMEOUT) {
            throw new DeviceInvokeException("read card timeout");
        }
        check(resp, "open card reader");
        switch (resp.getCardType()) {
            case OpenCardReaderCommand.CARD_MAGNETIC:
                SwipResult swip;
                // A failed track read goes to onSwipMagneticCardError instead of being thrown, and
                // onSwipMagneticCard is then skipped.
                try {
                    swip = readTrack(OpenCardReaderCommand.CARD_MAGNETIC);
                } catch (DeviceInvokeException e) {
                    listener.onSwipMagneticCardError(e.getMessage());
                    return;
                }
                listener.onSwipMagneticCard(swip);
                break;
            case OpenCardReaderCommand.CARD_RF:
                // A contactless card finishes within the open-reader command, so its reply goes
                // straight to onQpbocFinished with no completion step.
                listener.onQpbocFinished(new EmvTransInfo(resp.getExecuteRslt(), resp.getEmvData()));
                break;
            case OpenCardReaderCommand.CARD_IC:
                runEmv(new EmvTransInfo(resp.getExecuteRslt(), resp.getEmvData()), listener);
                break;
            default:
                throw new DeviceInvokeException("unknown card type " + resp.getCardType());
        }
    }

    /** IC 卡: 请求联机, 然后按监听者的决定完成或撤销, 最后报告结果. */
    private void runEmv(EmvTransInfo info, TransferListener listener) {
        // The controller handed to the listener only records a cancel flag, which is read after
        // onRequestOnline returns.
        SimpleEmvController emv = new SimpleEmvController();
        try {
            listener.onRequestOnline(emv, info);
        } catch (Exception e) {
            // After a failed online step, the flow is marked cancelled and reported. runEmv still
            // sends the cancel command and then calls onEmvFinished(false).
            emv.cancelEmv();
            listener.onError(emv, e);
        }
        // A cancelled flow sends ACTION_CANCEL, otherwise ACTION_COMPLETE. A lost connection makes
        // execute throw out of runEmv and startTransfer.
        EmvProcessCommand.EmvProcessResponse end = execute(new EmvProcessCommand(
                emv.canceled ? EmvProcessCommand.ACTION_CANCEL : EmvProcessCommand.ACTION_COMPLETE), COMMAND_TIMEOUT);
        // A failed completion is reported as onError, and onEmvFinished is skipped.
        if (end.getStatus() != AbstractResponse.STATUS_SUCCESS) {
            listener.onError(emv, new DeviceInvokeException("emv end failed, status " + end.getStatus()));
            return;
        }
        try {
            // success is the inverse of the cancel flag, and the EMV info now comes from the
            // completion reply rather than the open-reader reply.
            listener.onEmvFinished(!emv.canceled, new EmvTransInfo(end.getExecuteRslt(), end.getEmvData()));
        } catch (Exception e) {
            listener.onError(emv, e);
        }
    }

    private static class SimpleEmvController implements EmvTransController {

        /**
         * Volatile so a cancelEmv made on another thread during onRequestOnline is seen by the
         * worker thread that reads it.
         */
        private volatile boolean canceled;

        @Override
        public void cancelEmv() {
            canceled = true;
        }
    }
}
