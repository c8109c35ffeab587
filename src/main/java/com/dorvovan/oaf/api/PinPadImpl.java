/*
 * Sends PIN pad commands to a device and routes the device's replies back to callers. Each public
 * call first stores its listener in a field, then packs a byte payload and posts it with a
 * protocol command constant as a RequestData event on the default EventBus. Replies arrive later
 * as typed entity events on the onEventMainThread overloads, which read those same fields. So only
 * the most recent listener of each kind is told the result, and a new call replaces the listener
 * of one still pending. The constructor's EventBus registration must happen before any reply can
 * be delivered.
 */
package com.dorvovan.oaf.api;

import android.text.TextUtils;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.Des;
import com.dorvovan.common.LogUtils;
import com.dorvovan.common.PublicMethod;
import com.dorvovan.oaf.api.common.APIResultEntity;
import com.dorvovan.oaf.api.display.DisplayModeEnum;
import com.dorvovan.oaf.api.pinpad.CaclMacFailEnum;
import com.dorvovan.oaf.api.pinpad.CalculationMacEntity;
import com.dorvovan.oaf.api.pinpad.DeviceTwentyOneEntity;
import com.dorvovan.oaf.api.pinpad.EncryptionEntity;
import com.dorvovan.oaf.api.pinpad.EncryptionFailEnum;
import com.dorvovan.oaf.api.pinpad.InputAmountEntity;
import com.dorvovan.oaf.api.pinpad.InputAmountFailEnum;
import com.dorvovan.oaf.api.pinpad.InputPinEntity;
import com.dorvovan.oaf.api.pinpad.InputPinFailEnum;
import com.dorvovan.oaf.api.pinpad.InputTextEntity;
import com.dorvovan.oaf.api.pinpad.InputTextFailEnum;
import com.dorvovan.oaf.api.pinpad.MacTypeEnum;
import com.dorvovan.oaf.api.pinpad.MasterKeyEntity;
import com.dorvovan.oaf.api.pinpad.MasterKeyInner;
import com.dorvovan.oaf.api.pinpad.OnCalculatMACListener;
import com.dorvovan.oaf.api.pinpad.OnEncryptionListener;
import com.dorvovan.oaf.api.pinpad.OnGetDeviceKSNListener;
import com.dorvovan.oaf.api.pinpad.OnInputAmountListener;
import com.dorvovan.oaf.api.pinpad.OnInputPinListener;
import com.dorvovan.oaf.api.pinpad.OnInputTextListener;
import com.dorvovan.oaf.api.pinpad.OnLoadKeyResultEnum;
import com.dorvovan.oaf.api.pinpad.OnPinPadListener;
import com.dorvovan.oaf.api.pinpad.PinPad;
import com.dorvovan.oaf.api.pinpad.PinPadByteUtil;
import com.dorvovan.oaf.api.pinpad.PinPadEntity;
import com.dorvovan.oaf.api.pinpad.WorkingKeyEntity;
import com.dorvovan.oaf.database.DataPersistence;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

import oaf.datahub.protocol.PackageUtils;
import oaf.datahub.protocol.RequestData;

import org.scf4a.ConnSession;

/**
 * 密码键盘类的实现类
 *
 */
public class PinPadImpl implements PinPad {

    /**
     * Shared by loadMasterKey, loadEncMasterKey and loadWorkingKey; the UPDATE_* branches of the
     * APIResultEntity handler report to it.
     */
    private OnPinPadListener pinPadListener;
    /**
     * Shared by encryptByMKey and desByWKey, so it holds whichever of the two was called last.
     */
    private OnEncryptionListener encryptionListener;
    private OnCalculatMACListener calculatMACListener;
    private OnInputPinListener inputPinListener;
    private OnInputAmountListener inputAmountListener;
    private OnInputTextListener inputTextListener;
    private OnGetDeviceKSNListener deviceKsnListener;

    /**
     * The isRegistered guard avoids registering the same instance twice; without registration none
     * of the onEventMainThread handlers below would ever be called.
     */
    public PinPadImpl() {
        LogUtils.debug("PinPadImpl().");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Returns as soon as the event is posted; the outcome comes back only through the event
     * handlers of this class.
     */
    private void sendRequest(byte[] cmd, byte[] data) {
        EventBus.getDefault().post(new RequestData(cmd, data));
    }

    @Override
    public void loadMasterKey(int mKeyIndex, int algorithm, byte[] data,
                              OnPinPadListener listener) {
        // Stored before the packet is sent so the UPDATE_MASTER_KEY reply is reported to this
        // caller.
        pinPadListener = listener;
        loadMasterKeyPacket(mKeyIndex, algorithm, data);
    }

    /**
     * 主密钥下载数据包封装
     *
     * @param mKeyIndex
     * @param algorithm
     * @param data
     */
    private void loadMasterKeyPacket(int mKeyIndex, int algorithm, byte[] data) {
        byte[] cmd = PackageUtils.CMD_DEVICE_UPDATE_MASTER_KEY;
        // Only for algorithm 1 is the key data encrypted locally before packing. Data of 16 bytes
        // or more uses triple DES with the 16-byte fixed key, shorter data uses single DES with
        // the 8-byte fixed key. Other algorithm values send the data as given. With algorithm 1,
        // data must not be null, since its length is read here.
        if (algorithm == 1) {
            if (data.length >= 16)
                data = Des.trides_crypt(
                        ByteUtils.hexString2ByteArray("36383438323536393638343832353639"),
                        data);
            else
                data = Des.des_crypt(ByteUtils.hexString2ByteArray("3638343832353639"),
                        data);
        }
        // Reassigning data changes only this method's local reference; masterKeyToBytes then
        // serializes index, algorithm and data into the payload.
        MasterKeyInner input = new MasterKeyInner(mKeyIndex, algorithm, data);
        data = PinPadByteUtil.masterKeyToBytes(input);
        sendRequest(cmd, data);
    }

    @Override
    public void loadEncMasterKey(MasterKeyEntity input, OnPinPadListener listener) {

        pinPadListener = listener;
        byte[] cmd = PackageUtils.CMD_DEVICE_UPDATE_ENC_MASTER_KEY;
        byte[] data;
        // A null input posts nothing, so no callback ever follows, although the previous listener
        // has already been replaced.
        if (input != null) {
            int algorithm;

            // Only DES maps to algorithm code 1; every other mode value maps to 0.
            switch (input.getEncAlgorithmModeEnum()) {
                case DES:
                    algorithm = 1;
                    break;
                default:
                    algorithm = 0;
                    break;
            }

            // Arguments in order: master key index, key data, key index, algorithm code and a
            // fixed 0; the check value is passed separately to encMasterKeyToBytes.
            MasterKeyInner keyInner = new MasterKeyInner(
                    input.getmKeyIndex(), input.getData(),
                    input.getKeyIndex(), algorithm, 0);
            data = PinPadByteUtil.encMasterKeyToBytes(keyInner,
                    input.getCheckValue());
            sendRequest(cmd, data);
        }
    }

    @Override
    public void loadWorkingKey(int mKetIndex, List<WorkingKeyEntity> list,
                               OnPinPadListener listener) {
        pinPadListener = listener;
        byte[] cmd = PackageUtils.CMD_DEVICE_UPDATE_WORKING_KEY;
        byte[] data;
        // A null list posts nothing and no UPDATE_WORKING_KEY callback follows.
        if (list != null) {
            data = PinPadByteUtil.workingKeyToBytes(mKetIndex, list);
            sendRequest(cmd, data);
        }
    }

    @Override
    public void encryptByMKey(EncryptionEntity input,
                              OnEncryptionListener listener) {
        encryptionListener = listener;
        byte[] cmd = PackageUtils.CMD_DEVICE_DESBYTMSKEY;
        byte[] data;
        // A null input posts nothing; the listener has still been replaced.
        if (input != null) {
            data = PinPadByteUtil.encryptByMKeyToBytes(input);
            sendRequest(cmd, data);
        }
    }

    @Override
    public void desByWKey(EncryptionEntity input, OnEncryptionListener listener) {

        encryptionListener = listener;
        // Uses the same listener field as encryptByMKey, but the reply arrives as
        // DATA_ENCRY_AND_DECRYPT, so the handler calls onDesByWKey and its richer failure mapping.
        byte[] cmd = PackageUtils.CMD_DEVICE_DATA_ENCRYANDDECRYPT;
        byte[] data;
        if (input != null) {
            data = PinPadByteUtil.desByWKeyToBytes(input);
            sendRequest(cmd, data);
        }
    }

    @Override
    public void calculateMAC(int keyIndex, MacTypeEnum typeEnum, byte[] data,
                             OnCalculatMACListener listener) {

        calULateMACPacket(keyIndex, typeEnum, data, listener);
    }

    /**
     * MAC计算数据包
     *
     * @param keyIndex
     * @param typeEnum
     * @param data
     * @param listener
     */
    private void calULateMACPacket(int keyIndex, MacTypeEnum typeEnum,
                                   byte[] data, OnCalculatMACListener listener) {
        calculatMACListener = listener;
        int mode;

        byte[] cmd = PackageUtils.CMD_DEVICE_CALCULATION_MAC;
        byte[] recivbtImagData = null;
        byte[] byCheckData = new byte[8];
        // For X919, CBC, MAC9606 and ECB the raw data goes to the device unchanged. Every other
        // type, such as the two dispersal types, is first folded locally into a single 8-byte
        // block.
        if (typeEnum == MacTypeEnum.X919 || typeEnum == MacTypeEnum.CBC || typeEnum == MacTypeEnum.MAC9606 || typeEnum == MacTypeEnum.ECB) {
            byCheckData = data;
        } else {
            // other modes: XOR all 8-byte blocks (zero padded) into one block
            byCheckData = new byte[8];
            if (data != null && data.length > 0) {
                // Rounds the length up to a multiple of 8; for example 13 bytes gives (13+7)/8*8 =
                // 16, with the last 3 bytes zero. Null or empty data skips this, keeping the fresh
                // 8-byte block unchanged.
                byte[] inDataBuf = new byte[(data.length + 7) / 8 * 8];
                System.arraycopy(data, 0, inDataBuf, 0, data.length);
                // Each 8-byte block is XORed into the running result. For 16 input bytes the
                // result is block 0 XOR block 1, since the running block starts as all zeros.
                for (int i = 0; i < inDataBuf.length / 8; i++) {
                    byte[] bytedata = Arrays.copyOfRange(inDataBuf, i * 8, i * 8 + 8);
                    byCheckData = ByteUtils.xor8(byCheckData, bytedata);
                }
            }
        }

        // Mode codes sent: CBC 1, X919 2, MAC9606 4, DISPERSED_BY_MASTERKEY 5, DISPERSED_BY_MACKEY
        // 6; ECB and any other type fall to 3.
        switch (typeEnum) {
            case CBC:
                mode = 1;
                break;
            case X919:
                mode = 2;
                break;
            case MAC9606:
                mode = 4;
                break;
            case DISPERSED_BY_MASTERKEY:
                mode = 5;
                break;
            case DISPERSED_BY_MACKEY:
                mode = 6;
                break;
            default:
                mode = 3;
        }
        // Payload layout is key index, mode, a zero byte, two length bytes, then the data. A
        // folded 8-byte block gives 3 + 8 + 2 = 13 bytes.
        recivbtImagData = new byte[3 + byCheckData.length + 2];
        int index = 0;

        recivbtImagData[index++] = (byte) (keyIndex); //keyIndex
        recivbtImagData[index++] = (byte) (mode); //mode
        recivbtImagData[index++] = (byte) 0x0;
        //长度
        byte[] vlen = ByteUtils.int2BCDByteArray(byCheckData.length);
        recivbtImagData[index++] = vlen[0];
        recivbtImagData[index++] = vlen[1];
        System.arraycopy(byCheckData, 0, recivbtImagData, index, byCheckData
                .length); //data
        sendRequest(cmd, recivbtImagData);
    }

    @Override
    public void inputPin(PinPadEntity pinPadEntity, int inputType, String randomKey,
                         OnInputPinListener listener) {

        LogUtils.debug("call inputPin()");
        inputPinListener = listener;
        byte[] cmd = PackageUtils.CMD_PERIPHERAL_INPUT_PIN;
        // 26 bytes: timeout (2), line number, inputType, display flag, a 20-byte ASCII field at
        // offsets 5 to 24, and the TPK type in the last byte.
        byte[] data = new byte[5 + 20 + 1];
        // The timeout is cast to short before conversion, so only its low 16 bits reach the
        // device.
        byte[] byTimeout = ByteUtils.short2ByteArrayHigh((short) pinPadEntity.getTimeOut());
        data[0] = byTimeout[0];
        data[1] = byTimeout[1];
        data[2] = (byte) pinPadEntity.getLineNum();
        data[3] = (byte) inputType;
        //0:reversed display  1:other
        data[4] = (byte) (pinPadEntity.getDisplayModeEnum() == DisplayModeEnum.REVERSED_DISPLAY ? 0 : 1);
        byte[] temp = new byte[20];
        // When the session marks card-number encryption, the 20-byte field carries the session's
        // card number; otherwise it carries randomKey. The array allocated just above is replaced
        // in both branches.
        if(ConnSession.getInstance().isEncryCardNumber()){
            String cardNum = ConnSession.getInstance().getCardNumber();
            temp = ByteUtils.string2ASCIIByteArray(cardNum);
        }else{
            temp = ByteUtils.string2ASCIIByteArray(randomKey);
        }
        // Strings longer than 20 bytes are cut to 20; shorter ones leave the rest of the field
        // zero.
        System.arraycopy(temp, 0, data, 5, Math.min(20, temp.length));
        LogUtils.info("inputPin send --->" + ByteUtils.getHexString(data, 0, 4));
        // Index 25 lies past the copied field, which ends at index 24 at most, so the TPK type
        // byte is never overwritten by the copy.
        data[data.length - 1] = (byte) pinPadEntity.getTpkType();
        sendRequest(cmd, data);

    }

    @Override
    public void inputAmount(PinPadEntity pinPadEntity, int decimal,
                            OnInputAmountListener listener) {

        LogUtils.debug("call inputAmount()");
        inputAmountListener = listener;
        byte[] cmd = PackageUtils.CMD_PERIPHERAL_INPUT_MONEY;
        // 5 bytes: timeout (2), decimal places, line number, display flag. Unlike inputPin and
        // inputText, the decimal count comes before the line number.
        byte[] data = new byte[5];
        byte[] byTimeout = ByteUtils.short2ByteArrayHigh((short) pinPadEntity.getTimeOut());
        data[0] = byTimeout[0];
        data[1] = byTimeout[1];
        data[2] = (byte) decimal; //decimal places
        data[3] = (byte) pinPadEntity.getLineNum();
        // Every call also records the decimal count in the shared ConnSession, before any reply is
        // received.
        ConnSession.getInstance().setDecimal(decimal);
        //0:reversed display  1:other
        data[4] = (byte) (pinPadEntity.getDisplayModeEnum() == DisplayModeEnum.REVERSED_DISPLAY ? 0 : 1);
        LogUtils.info("msg send--->" + ByteUtils.getHexString(data, 0, data.length - 1));
        sendRequest(cmd, data);
    }

    @Override
    public void inputText(PinPadEntity pinPadEntity, OnInputTextListener listener) {

        LogUtils.debug("call inputText()");
        inputTextListener = listener;
        byte[] cmd = PackageUtils.CMD_PERIPHERAL_INPUT_TEXT;
        // 4 bytes: timeout (2), line number and display flag, with no decimal or key field.
        byte[] data = new byte[4];
        byte[] byTimeout = ByteUtils.short2ByteArrayHigh((short) pinPadEntity.getTimeOut());
        data[0] = byTimeout[0];
        data[1] = byTimeout[1];
        data[2] = (byte) pinPadEntity.getLineNum();
        //0:reversed display  1:other
        data[3] = (byte) (pinPadEntity.getDisplayModeEnum() == DisplayModeEnum.REVERSED_DISPLAY ? 0 : 1);
        LogUtils.info("msg send--->" + ByteUtils.getHexString(data, 0, data.length - 1));
        sendRequest(cmd, data);
    }

    @Override
    public void getDeviceTwentyOneInfo(String ksn,
                                       OnGetDeviceKSNListener listener) {
        LogUtils.debug("call getDeviceTwentyOneInfo(). ksn:{}", ksn);
        deviceKsnListener = listener;
        // A null or empty ksn is replaced with a fixed default string, so at least one character
        // always follows the leading byte.
        if (TextUtils.isEmpty(ksn)) {
            ksn = "123456";
        }
        byte[] cmd = PackageUtils.CMD_GET_TWENTYONE_INFO;
        // String.getBytes uses the platform default charset, which is UTF-8 on Android.
        byte[] temp = ksn.getBytes();
        // Layout is a leading byte 1 followed by the ksn bytes; a 6-character ksn gives a 7-byte
        // payload.
        byte[] data = new byte[temp.length + 1];
        data[0] = 1;
        System.arraycopy(temp, 0, data, 1, temp.length);
        sendRequest(cmd, data);
    }

    @Override
    public void deviceAuth(String mac_Right) {

        try {
            // Only the serial's last 8 characters are used below; a serial shorter than 8
            // characters throws there and is caught at the end of this method.
            String ksn = DataPersistence.getInstance().getDeviceSn();
            String challenge = PublicMethod.generateString(16);
            byte[] cmd = PackageUtils.CMD_DEVICE_AUTH;
            byte[] data = new byte[16];
            if (!(TextUtils.isEmpty(mac_Right) || TextUtils.isEmpty(challenge) || TextUtils.isEmpty(mac_Right))) {
                // The value fed to DES is mac_Right's bytes XORed with the converted challenge and
                // then with the last 8 characters of the device serial, each step through xor8.
                byte[] mac = ByteUtils.xor8(ByteUtils.xor8(mac_Right.getBytes(), ByteUtils.hexString2ByteArray(challenge)), ksn.substring(ksn.length() - 8, ksn.length()).getBytes());

                //DES-encrypt the XOR result with the fixed auth key
                byte[] merge = Des.des_crypt(
                        ByteUtils.hexString2ByteArray("3638343832353639"), mac);

                // The 16-byte payload holds the converted challenge followed by the DES result.
                // The copies fit only when the two together total at most 16 bytes.
                byte[] hex = ByteUtils.hexString2ByteArray(challenge);
                System.arraycopy(hex, 0, data, 0, hex.length);
                System.arraycopy(merge, 0, data, hex.length, merge.length);
                sendRequest(cmd, data);
            }

        } catch (Exception e) {
            // Any exception is printed and nothing is sent; this method has no listener, so the
            // caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * 密钥下载及加解密结果回应
     *
     * @param e
     */
    public void onEventMainThread(APIResultEntity e) {
        LogUtils.debug("PinPadImpl Instruction:{}", e.getInstruction());
        if (e == null) {
            return;
        }

        // States from the device are mapped per instruction. For the three key-load instructions,
        // states not listed produce no callback at all.
        switch (e.getInstruction()) {
            case UPDATE_MASTER_KEY:
                switch (e.getState()) {
                    case 0:
                        if (pinPadListener != null) {
                            pinPadListener.onLoadMasterKey(OnLoadKeyResultEnum.SUCCESS);
                        }
                        break;
                    case 1:
                        if (pinPadListener != null) {
                            pinPadListener.onLoadMasterKey(OnLoadKeyResultEnum.ALGORITHM_NOTSUPPORT);
                        }
                        break;
                    case 2:
                        if (pinPadListener != null) {
                            pinPadListener.onLoadMasterKey(OnLoadKeyResultEnum.KEY_NOT_EXIST);
                        }
                        break;
                    case 3:
                        if (pinPadListener != null) {
                            pinPadListener.onLoadMasterKey(OnLoadKeyResultEnum.OTHER_ERROR);
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Only states 0 and 1 are reported for the encrypted master key load; any other state
            // is dropped.
            case UPDATE_ENC_MASTER_KEY:

                switch (e.getState()) {
                    case 0:
                        if (pinPadListener != null) {
                            pinPadListener.onLoadEncryptMKey(OnLoadKeyResultEnum.SUCCESS);
                        }
                        break;
                    case 1:
                        if (pinPadListener != null) {
                            pinPadListener.onLoadEncryptMKey(OnLoadKeyResultEnum.PARAMETER_ERROR);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case UPDATE_WORKING_KEY:

                switch (e.getState()) {
                    case 0:
                        if (pinPadListener != null) {
                            pinPadListener.onLoadWorkingKey(OnLoadKeyResultEnum.SUCCESS);
                        }
                        break;
                    case 1:
                        if (pinPadListener != null) {
                            pinPadListener.onLoadWorkingKey(OnLoadKeyResultEnum.ALGORITHM_NOTSUPPORT);
                        }
                        break;
                    case 2:
                        if (pinPadListener != null) {
                            pinPadListener.onLoadWorkingKey(OnLoadKeyResultEnum.KEY_NOT_EXIST);
                        }
                        break;
                    case 3:
                        if (pinPadListener != null) {
                            pinPadListener.onLoadWorkingKey(OnLoadKeyResultEnum.OTHER_ERROR);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case DEVICE_DESBYTMSKEY:
                // Any nonzero state is reported as PARAMETER_ERROR, without distinguishing the
                // cause.
                if (0 == e.getState()) {
                    if (encryptionListener != null) {
                        encryptionListener.onEncryptByMKey(
                                e.getData());
                    }
                } else {
                    if (encryptionListener != null) {
                        encryptionListener
                                .onDescryByMkeyFail(EncryptionFailEnum.PARAMETER_ERROR);
                    }
                }
                break;
            case DATA_ENCRY_AND_DECRYPT:

                // States above 3 still produce a callback, as OTHER_ERROR, unlike the key-load
                // branches, which ignore unknown states.
                switch (e.getState()) {
                    case 0:
                        if (encryptionListener != null) {
                            encryptionListener.onDesByWKey(
                                    e.getData());
                        }
                        break;
                    case 1:
                        if (encryptionListener != null) {
                            encryptionListener
                                    .onDataEncryDescryFail(EncryptionFailEnum.ALGORITHM_NOTSUPPORT);
                        }
                        break;
                    case 2:
                        if (encryptionListener != null) {
                            encryptionListener
                                    .onDataEncryDescryFail(EncryptionFailEnum.KEY_NOT_EXIST);
                        }
                        break;
                    case 3:
                        if (encryptionListener != null) {
                            encryptionListener
                                    .onDataEncryDescryFail(EncryptionFailEnum.DATA_LENGTH_ERROR);
                        }
                        break;
                    default:
                        if (encryptionListener != null) {
                            encryptionListener
                                    .onDataEncryDescryFail(EncryptionFailEnum.OTHER_ERROR);
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles MAC replies. State 0 passes the whole entity to onCalculatMACSuccess; states 1 and 2
     * map to specific failures; any other state becomes OTHER_ERROR.
     */
    public void onEventMainThread(CalculationMacEntity e) {
        if (e == null)
            return;

        switch (e.getState()) {
            case 0:
                if (calculatMACListener != null) {
                    calculatMACListener.onCalculatMACSuccess(e);
                }
                break;
            case 1:
                if (calculatMACListener != null) {
                    calculatMACListener
                            .onCalculationMacFail(CaclMacFailEnum.ALGORITHM_NOTSUPPORT);
                }
                break;
            case 2:
                if (calculatMACListener != null) {
                    calculatMACListener
                            .onCalculationMacFail(CaclMacFailEnum.KEY_NOT_EXIST);
                }
                break;
            default:
                if (calculatMACListener != null) {
                    calculatMACListener
                            .onCalculationMacFail(CaclMacFailEnum.OTHER_ERROR);
                }
                break;
        }
    }

    /**
     * Text input reply: result 0 is success with the whole entity, 1 cancel, 2 timeout, and every
     * other value OTHER_ERROR.
     */
    public void onEventMainThread(InputTextEntity e) {

        LogUtils.info("msg receive-- onEvent input text callback ：{}", e.getResult());
        switch (e.getResult()) {
            case 0:
                if (inputTextListener != null) {
                    inputTextListener.onInputTextSuccess(e);
                }
                break;
            case 1:
                if (inputTextListener != null) {
                    inputTextListener
                            .onInputTextFail(InputTextFailEnum.CANCEL_INPUT);
                }
                break;
            case 2:
                if (inputTextListener != null) {
                    inputTextListener
                            .onInputTextFail(InputTextFailEnum.INPUT_TIMEOUT);
                }
                break;
            default:
                if (inputTextListener != null) {
                    inputTextListener
                            .onInputTextFail(InputTextFailEnum.OTHER_ERROR);
                }
                break;
        }
    }

    /**
     * Amount reply: results 0 to 3 are mapped; any other value produces no callback, so the
     * listener then waits without an answer.
     */
    public void onEventMainThread(InputAmountEntity e) {
        LogUtils.info("msg receive-- onEvent MoneyBack");

        switch (e.getResult()) {
            case 0:
                if (inputAmountListener != null) {
                    inputAmountListener.onInputAmountSuccess(e);
                }
                break;
            case 1:
                if (inputAmountListener != null) {
                    inputAmountListener
                            .onInputAmountFail(InputAmountFailEnum.CANCEL_INPUT);
                }
                break;
            case 2:
                if (inputAmountListener != null) {
                    inputAmountListener
                            .onInputAmountFail(InputAmountFailEnum.INPUT_TIMEOUT);
                }
                break;
            case 3:
                if (inputAmountListener != null) {
                    inputAmountListener
                            .onInputAmountFail(InputAmountFailEnum.OTHER_ERROR);
                }
                break;
        }
    }

    /**
     * PIN reply: -1 means the entry was bypassed and 4 means the PIN key is missing; values
     * outside -1 to 4 are dropped.
     */
    public void onEventMainThread(InputPinEntity e) {
        LogUtils.info("msg receive-- onEvent PinBack:{}", e.getResult());
        switch (e.getResult()) {
            case 0:
                if (inputPinListener != null) {
                    inputPinListener.onInputPinSuccess(e);
                }
                break;
            case 1:
                if (inputPinListener != null) {
                    inputPinListener
                            .onInputPinFail(InputPinFailEnum.CANCEL_INPUT);
                }
                break;
            case 2:
                if (inputPinListener != null) {
                    inputPinListener.onInputPinFail(InputPinFailEnum.INPUT_TIMEOUT);
                }
                break;
            case 3:
                if (inputPinListener != null) {
                    inputPinListener.onInputPinFail(InputPinFailEnum.OTHER_ERROR);
                }
                break;
            case 4:
                if (inputPinListener != null) {
                    inputPinListener.onInputPinFail(InputPinFailEnum.PINKEY_NOT_EXIST);
                }
                break;
            case -1:
                if (inputPinListener != null) {
                    inputPinListener.onInputPinFail(InputPinFailEnum.ENTER_BYPASS);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The entity is passed on unchanged, without inspecting any result state.
     */
    public void onEventMainThread(DeviceTwentyOneEntity e) {
        if (deviceKsnListener != null) {
            deviceKsnListener.onReceiveTwentyOneInfo(e);
        }
    }
}
