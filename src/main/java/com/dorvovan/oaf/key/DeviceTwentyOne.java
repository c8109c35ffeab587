/*
 * Parses a device-information response into model, type, version, serial number, encrypted data
 * and KSN. It then packs the fields that are present into a tag-length-value string kept as
 * field59Data. The constructor reads fixed ASCII fields, then three blocks that each start with a
 * one-byte length, and stops at the first block that does not fit; field59Data is built only when
 * parsing reaches the KSN block. getChildFieldTlvData writes the child entries into a caller
 * buffer, and getField59TlvData wraps them under the outer tag. Both builders reuse the
 * lengthBytes field as scratch space.
 */
package com.dorvovan.oaf.key;

import android.text.TextUtils;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;

import java.nio.charset.StandardCharsets;

public class DeviceTwentyOne {

    private String deviceModel = ""; //设备模块
    private String deviceType = ""; //设备类型
    private String appVersion = "";//应用版本
    private String deviceSerialNum = ""; //设备序列号
    private String deviceEncryptNum = "";//设备加密数据
    private String deviceKsn = "";
    private String field59Data = "";

    /**
     * Scratch holder for the most recently formatted three-digit length; every TLV written
     * overwrites it.
     */
    private byte[] lengthBytes;
    /**
     * Each tag is two ASCII characters, so every TLV header takes 2 tag bytes plus lengthFieldSize
     * length bytes.
     */
    private String modelTag = "A2";
    private String deviceTypeTag = "01";
    private String serialTag = "02";
    private String ksnTag = "03";
    private String encryptDataTag = "04";
    private String appVersionTag = "05";
    private final int lengthFieldSize = 3;

    public DeviceTwentyOne() {

    }

    public DeviceTwentyOne(byte[] data, int index) {
        // 17 bytes cover the fixed part: model 0..5, type 6..7, version 8..15 and the serial
        // length byte at 16. Shorter or null input leaves every field empty.
        if (data != null && data.length >= 17) {
            byte[] model = new byte[6];
            System.arraycopy(data, 0, model, 0, 6);
            deviceModel = ByteUtils.asciiByteArray2String(model);
            LogUtils.debug("deviceModel:{}", deviceModel);

            byte[] type = new byte[2];
            System.arraycopy(data, 6, type, 0, 2);
            deviceType = ByteUtils.asciiByteArray2String(type);
            LogUtils.debug("deviceType:{}", deviceType);

            byte[] version = new byte[8];
            System.arraycopy(data, 8, version, 0, 8);
            appVersion = ByteUtils.asciiByteArray2String(version);
            LogUtils.debug("appVersion:{}", appVersion);

            // A zero high byte makes the two-byte BCD helper read a one-byte length; the encrypt
            // and KSN lengths use the same pattern.
            int serialNumLength = ByteUtils.bcdByteArray2Int((byte) 0, data[16]);
            // count is the read cursor; it advances past each length byte and value so the next
            // block is found.
            int count = 17;
            LogUtils.debug("serialNumLength:{},count:{}", serialNumLength, count);
            // A length running past the end stops parsing, leaving serial, encrypt data, KSN and
            // field59Data empty.
            if (serialNumLength < 0 || serialNumLength > data.length - count) return;
            byte[] serialNum = new byte[serialNumLength];
            System.arraycopy(data, count, serialNum, 0, serialNumLength);
            count = count + serialNumLength;
            deviceSerialNum = serialNum.length > 0 ? ByteUtils.asciiByteArray2String(serialNum) : "";
            LogUtils.debug("deviceSerialNum:{}", deviceSerialNum);

            // When the buffer ends right after the serial number, the remaining fields stay empty
            // and no field 59 string is built.
            if (count >= data.length) return;
            int encryptDataLength = ByteUtils.bcdByteArray2Int((byte) 0, data[count]);
            count = count + 1;
            LogUtils.debug("encryptDataLength:{},count:{}", encryptDataLength, count);
            if (encryptDataLength < 0 || encryptDataLength > data.length - count) return;
            byte[] encryptData = new byte[encryptDataLength];
            System.arraycopy(data, count, encryptData, 0, encryptDataLength);
            count = count + encryptDataLength;
            // Encrypted data is kept as a hex string, unlike the ASCII fields, and
            // getChildFieldTlvData turns it back into raw bytes.
            deviceEncryptNum = encryptData.length > 0 ? ByteUtils.byteArray2HexString(encryptData) : "";
            LogUtils.debug("encryptData:{}", deviceEncryptNum);

            if (count >= data.length) return;
            int ksnDataLength = ByteUtils.bcdByteArray2Int((byte) 0, data[count]);
            count = count + 1;
            LogUtils.debug("ksnDataLength:{},count:{}", ksnDataLength, count);
            if (ksnDataLength < 0 || ksnDataLength > data.length - count) return;
            byte[] ksnData = new byte[ksnDataLength];
            System.arraycopy(data, count, ksnData, 0, ksnDataLength);
            // Example offsets: with a 10-byte serial and 8 encrypt bytes, the encrypt length is at
            // 27 and its data at 28..35, the KSN length is at 36 and the KSN data starts at 37.
            deviceKsn = ksnData.length > 0 ? ByteUtils.asciiByteArray2String(ksnData) : "";
            LogUtils.debug("deviceKsn:{}", deviceKsn);

            // Reached only when the KSN block fitted, so the string reflects every parsed field.
            field59Data = getField59TlvData();
            LogUtils.debug("field59Data:{}", field59Data.toUpperCase());
        }
    }

    /**
     * Wraps the child TLVs in tag "A2" plus a 3-digit length, e.g. 45 bytes of children gives
     * "A2045...". It returns "" when no child field is set. The 1024-byte buffers limit the total
     * size. Each byte, raw encrypt bytes too, becomes one ISO-8859-1 character.
     */
    public String getField59TlvData() {
        //迭代子域
        byte[] childData = new byte[1024];
        int fieldLength = getChildFieldTlvData(childData, 0);
        byte[] childDataLength = new byte[fieldLength];
        System.arraycopy(childData, 0, childDataLength, 0, fieldLength);
        // childField serves only to test for an empty child list: zero child bytes give an empty
        // string, and field 59 then stays empty.
        String childField = new String(childDataLength);
        LogUtils.debug("childField:{}", childField);
        String filed59 = "";
        if (!TextUtils.isEmpty(childField)) {
            byte[] tlv = new byte[1024];
            int count = 0;
            byte[] tagBytes = modelTag.getBytes();
            byte[] childBytes = childDataLength;
            System.arraycopy(tagBytes, 0, tlv, count, tagBytes.length);
            count = count + tagBytes.length;
            // %3d pads with spaces and replace turns them into zeros, so 7 becomes 007.
            String len = String.format("%3d", childBytes.length);
            len = len.replace(" ", "0");
            lengthBytes = len.getBytes();
            System.arraycopy(lengthBytes, 0, tlv, count, lengthFieldSize);
            count = count + lengthFieldSize;
            System.arraycopy(childBytes, 0, tlv, count, childBytes.length);
            count = count + childBytes.length;
            byte[] de59 = new byte[count];
            System.arraycopy(tlv, 0, de59, 0, de59.length);
            filed59 = new String(de59, StandardCharsets.ISO_8859_1);
            LogUtils.debug("filed59:{}", filed59);
        }
        return filed59;
    }

    /**
     * Appends one TLV for each non-empty field, starting at offset count, and returns the offset
     * just past the last byte written. The order is type 01, serial 02, KSN 03, encrypt 04,
     * version 05, which differs from the parse order. Each entry is the tag, a three-digit
     * zero-padded decimal length, then the value; a two-character deviceType gives tag 01, length
     * 002 and its two bytes, seven bytes in all. With every field empty it writes nothing and
     * returns count unchanged. childData must have room for every entry.
     */
    public int getChildFieldTlvData(byte[] childData, int count) {

        if (!TextUtils.isEmpty(deviceType)) {
            byte[] tagBytes = deviceTypeTag.getBytes();
            byte[] deviceTypeBytes = deviceType.getBytes();
            System.arraycopy(tagBytes, 0, childData, count, tagBytes.length);
            count = count + tagBytes.length;
            String len = String.format("%3d", deviceTypeBytes.length);
            len = len.replace(" ", "0");
            lengthBytes = len.getBytes();
            System.arraycopy(lengthBytes, 0, childData, count, lengthFieldSize);
            count = count + lengthFieldSize;
            System.arraycopy(deviceTypeBytes, 0, childData, count, deviceTypeBytes.length);
            count = count + deviceTypeBytes.length;
        }

        if (!TextUtils.isEmpty(deviceSerialNum)) {
            byte[] tagBytes = serialTag.getBytes();
            byte[] serialBytes = deviceSerialNum.getBytes();
            System.arraycopy(tagBytes, 0, childData, count, tagBytes.length);
            count = count + tagBytes.length;
            String len = String.format("%3d", serialBytes.length);
            len = len.replace(" ", "0");
            lengthBytes = len.getBytes();
            System.arraycopy(lengthBytes, 0, childData, count, lengthFieldSize);
            count = count + lengthFieldSize;
            System.arraycopy(serialBytes, 0, childData, count, serialBytes.length);
            count = count + serialBytes.length;
        }

        if (!TextUtils.isEmpty(deviceKsn)) {
            byte[] tagBytes = ksnTag.getBytes();
            byte[] ksnDataBytes = deviceKsn.getBytes();
            System.arraycopy(tagBytes, 0, childData, count, tagBytes.length);
            count = count + tagBytes.length;
            String len = String.format("%3d", ksnDataBytes.length);
            len = len.replace(" ", "0");
            lengthBytes = len.getBytes();
            System.arraycopy(lengthBytes, 0, childData, count, lengthFieldSize);
            count = count + lengthFieldSize;
            System.arraycopy(ksnDataBytes, 0, childData, count, ksnDataBytes.length);
            count = count + ksnDataBytes.length;
        }

        if (!TextUtils.isEmpty(deviceEncryptNum)) {
            byte[] tagBytes = encryptDataTag.getBytes();
            // The length counts raw bytes, half the hex string's length: a 16-character hex string
            // is written with length 008.
            byte[] encryptDataBytes = ByteUtils.hexString2ByteArray(deviceEncryptNum);
            System.arraycopy(tagBytes, 0, childData, count, tagBytes.length);
            count = count + tagBytes.length;
            String len = String.format("%3d", encryptDataBytes.length);
            len = len.replace(" ", "0");
            lengthBytes = len.getBytes();
            System.arraycopy(lengthBytes, 0, childData, count, lengthFieldSize);
            count = count + lengthFieldSize;
            System.arraycopy(encryptDataBytes, 0, childData, count, encryptDataBytes.length);
            count = count + encryptDataBytes.length;
        }

        if (!TextUtils.isEmpty(appVersion)) {
            byte[] tagBytes = appVersionTag.getBytes();
            byte[] appVersionBytes = appVersion.getBytes();
            System.arraycopy(tagBytes, 0, childData, count, tagBytes.length);
            count = count + tagBytes.length;
            String len = String.format("%3d", appVersionBytes.length);
            len = len.replace(" ", "0");
            lengthBytes = len.getBytes();
            System.arraycopy(lengthBytes, 0, childData, count, lengthFieldSize);
            count = count + lengthFieldSize;
            System.arraycopy(appVersionBytes, 0, childData, count, appVersionBytes.length);
            count = count + appVersionBytes.length;
        }
        // The result is an offset, so it equals the bytes written only when the caller starts at
        // 0, as getField59TlvData does.
        return count;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceSerialNum() {
        return deviceSerialNum;
    }

    public String getDeviceEncryptNum() {
        return deviceEncryptNum;
    }

    public String getDeviceKsn() {
        return deviceKsn;
    }

    public String getField59Data() {
        return field59Data;
    }
}
