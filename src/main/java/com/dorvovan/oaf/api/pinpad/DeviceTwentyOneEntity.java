/*
 * Parses a device-information reply into strings and rebuilds some of them as a tag-length-value
 * string for field 59. The constructor reads three fixed-width ASCII fields of 6, 2 and 8 bytes.
 * It then reads three length-prefixed fields: serial number, encrypted data kept as hex, and KSN.
 * It stops at the first field that does not fit. Once all six are read it calls getField59TlvData,
 * which calls getChildFieldTlvData to pack each non-empty field as a child entry and wraps them
 * all under one outer tag. Both packing methods share the lengthBuffer scratch field.
 */
package com.dorvovan.oaf.api.pinpad;

import android.text.TextUtils;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;

import java.nio.charset.StandardCharsets;

public class DeviceTwentyOneEntity {
    /**
     * 设备型号 6 byte
     */
    private String deviceModel = "";

    public String getDeviceModel() {
        return deviceModel;
    }

    /**
     * 设备类型 2 byte
     */
    private String deviceType = "";

    public String getDeviceType() {
        return deviceType;
    }

    /**
     * 应用版本 8 byte
     */
    private String appVersion = "";

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * 设备序列号 字符串
     */
    private String deviceSerialNum = "";

    public String getDeviceSerialNum() {
        return deviceSerialNum;
    }

    /**
     * 设备加密数据 HEX
     */
    private String deviceEncryptNum = "";

    public String getDeviceEncryptNum() {
        return deviceEncryptNum;
    }

    /**
     * 设备 ksn
     */
    private String deviceKsn = "";

    public String getDeviceKsn() {
        return deviceKsn;
    }

    private String field59Data = "";

    public String getField59Data() {
        return field59Data;
    }

    /**
     * Two-character ASCII tags: the first wraps the whole field 59 value, and the others mark the
     * child entries written by getChildFieldTlvData.
     */
    private String deviceModelTag = "A2";
    private String deviceTypeTag = "01";
    private String deviceSerialTag = "02";
    private String deviceKsnTag = "03";
    private String encryptDataTag = "04";
    private String appVersionTag = "05";
    /**
     * Scratch holder for the latest zero-padded length text; each entry written overwrites it, so
     * it carries nothing between entries.
     */
    private byte[] lengthBuffer;
    //长度字段的字节数
    private final int lengthPrefixSize = 3;

    /**
     * Leaves every field empty, so getField59TlvData on such an instance returns an empty string.
     */
    public DeviceTwentyOneEntity(){

    }

    /**
     * A null or empty reply leaves all fields as empty strings.
     */
    public DeviceTwentyOneEntity(byte[] data, int dataLen) {
        if (data != null && data.length > 0) {
            int count = 0;
            // Needs the 16 fixed bytes plus the serial length byte that sits at offset 16.
            if (!hasBytes(data, count, 6 + 2 + 8 + 1)) {
                LogUtils.debug("device data too short:{}", data.length);
                return;
            }

            byte[] modelBuffer = new byte[6];
            System.arraycopy(data, count, modelBuffer, 0, 6);
            deviceModel = ByteUtils.asciiByteArray2String(modelBuffer);
            count += 6;
            LogUtils.debug("deviceModel:{}", deviceModel);

            byte[] typeBuffer = new byte[2];
            System.arraycopy(data, count, typeBuffer, 0, 2);
            deviceType = ByteUtils.asciiByteArray2String(typeBuffer);
            count += 2;
            LogUtils.debug("deviceType:{}", deviceType);

            byte[] appVerBuffer = new byte[8];
            System.arraycopy(data, count, appVerBuffer, 0, 8);
            appVersion = ByteUtils.asciiByteArray2String(appVerBuffer);
            count += 8;
            LogUtils.debug("appVersion:{}", appVersion);

            // Each variable field is one length byte, read through bcdByteArray2Int with a zero
            // high byte, followed by that many bytes.
            int serialNumLength = ByteUtils.bcdByteArray2Int((byte) 0x00, data[count]);
            count++;
            LogUtils.debug("serialNumLength:{},count:{}", serialNumLength, count);
            // The extra byte makes sure the next length byte exists before it is read. Example:
            // serial length 10 with count 17 needs 28 bytes, and data[27] then holds the
            // encrypted-data length.
            if (!hasBytes(data, count, serialNumLength + 1)) {
                return;
            }
            byte[] serialNumBuffer = new byte[serialNumLength];
            System.arraycopy(data, count, serialNumBuffer, 0, serialNumLength);
            count += serialNumLength;
            deviceSerialNum = serialNumBuffer.length > 0 ? ByteUtils.asciiByteArray2String(serialNumBuffer) : "";
            LogUtils.debug("deviceSerialNum:{}", deviceSerialNum);

            int encryptDataLength = ByteUtils.bcdByteArray2Int((byte) 0x00, data[count]);
            count++;
            LogUtils.debug("encryptDataLength:{},count:{}", encryptDataLength, count);
            if (!hasBytes(data, count, encryptDataLength + 1)) {
                return;
            }
            byte[] encryptDataBuffer = new byte[encryptDataLength];
            System.arraycopy(data, count, encryptDataBuffer, 0, encryptDataLength);
            count += encryptDataLength;
            // Stored as a hex string; getChildFieldTlvData converts it back to bytes when packing.
            deviceEncryptNum = encryptDataBuffer.length > 0 ? ByteUtils.byteArray2HexString(encryptDataBuffer) : "";
            LogUtils.debug("encryptData:{}", deviceEncryptNum);

            int ksnDataLength = ByteUtils.bcdByteArray2Int((byte) 0x00, data[count]);
            count++;
            LogUtils.debug("ksnDataLength:{},count:{}", ksnDataLength, count);
            // The KSN is the last field, so no following length byte is required.
            if (!hasBytes(data, count, ksnDataLength)) {
                return;
            }
            byte[] ksnDataBuffer = new byte[ksnDataLength];
            System.arraycopy(data, count, ksnDataBuffer, 0, ksnDataLength);
            deviceKsn = ksnDataBuffer.length > 0 ? ByteUtils.asciiByteArray2String(ksnDataBuffer) : "";
            LogUtils.debug("deviceKsn:{}", deviceKsn);

            // Reached only when every field parsed; an early return leaves field59Data empty even
            // if some fields were already filled.
            field59Data = getField59TlvData();
            LogUtils.debug("field59Data:{}", field59Data.toUpperCase());
        }

    }

    /**
     * True when at least len bytes remain from offset; a negative offset or length fails the
     * check.
     */
    private static boolean hasBytes(byte[] data, int offset, int len) {
        return offset >= 0 && len >= 0 && data.length - offset >= len;
    }

    /**
     * Returns the outer tag, a three-digit length of the child data, then the child data, decoded
     * as ISO-8859-1 so each byte becomes one char. Example: with only a 2-byte type set, the child
     * data is "01" + "002" + 2 bytes, which is 7 bytes, and the result is "A2007" followed by
     * those bytes, 12 chars in all.
     */
    public String getField59TlvData() {
        String filed59Data = "";
        // All child entries must fit in this 1024-byte buffer; a larger total makes
        // System.arraycopy throw.
        byte[] childBuffer = new byte[1024];
        int childBufferLen = getChildFieldTlvData(childBuffer, 0);

        byte[] childData = new byte[childBufferLen];
        System.arraycopy(childBuffer, 0, childData, 0, childData.length);
        // Decoded only to test for emptiness; the bytes written below come from childData itself.
        String filedChildData = new String(childData);
        LogUtils.debug("childField:{}", filedChildData);

        if (TextUtils.isEmpty(filedChildData)) {
            return filed59Data;
        }

        byte[] filedData = new byte[1024];
        int count = 0;
        byte[] field59Tag = deviceModelTag.getBytes();
        byte[] field59Value = childData;
        System.arraycopy(field59Tag, 0, filedData, count, field59Tag.length);

        count += field59Tag.length;

        // %3d pads with spaces, which are then replaced by zeros, so a length of 7 becomes "007".
        lengthBuffer = String.format("%" + lengthPrefixSize + "d", field59Value.length).replace(" ", "0").getBytes();
        System.arraycopy(lengthBuffer, 0, filedData, count, lengthPrefixSize);
        count += lengthPrefixSize;

        System.arraycopy(field59Value, 0, filedData, count, field59Value.length);
        count += field59Value.length;


        byte[] retData = new byte[count];
        System.arraycopy(filedData, 0, retData, 0, retData.length);

        filed59Data = new String(retData, StandardCharsets.ISO_8859_1);
        LogUtils.debug("filed59:{}", filed59Data);

        return filed59Data;
    }

    /**
     * Writes entries for type, serial number, KSN, encrypted data and app version, in that order,
     * skipping empty ones. Each entry is a 2-byte tag, a 3-digit ASCII length and the value.
     * Writing starts at count and the method returns the new end offset, which equals the bytes
     * written when count starts at 0.
     */
    public int getChildFieldTlvData(byte[] buffer, int count) {

        if (!TextUtils.isEmpty(deviceType)) {
            byte[] typeTag = deviceTypeTag.getBytes();
            byte[] typeValue = deviceType.getBytes();
            System.arraycopy(typeTag, 0, buffer, count, typeTag.length);
            count += typeTag.length;

            lengthBuffer = String.format("%" + lengthPrefixSize + "d", typeValue.length).replace(" ", "0").getBytes();
            System.arraycopy(lengthBuffer, 0, buffer, count, lengthPrefixSize);
            count += lengthPrefixSize;

            System.arraycopy(typeValue, 0, buffer, count, typeValue.length);
            count += typeValue.length;
        }

        if (!TextUtils.isEmpty(deviceSerialNum)) {
            byte[] serialNumTag = deviceSerialTag.getBytes();
            byte[] serialNumValue = deviceSerialNum.getBytes();
            System.arraycopy(serialNumTag, 0, buffer, count, serialNumTag.length);
            count += serialNumTag.length;

            lengthBuffer = String.format("%" + lengthPrefixSize + "d", serialNumValue.length).replace(" ", "0").getBytes();
            System.arraycopy(lengthBuffer, 0, buffer, count, lengthPrefixSize);
            count += lengthPrefixSize;

            System.arraycopy(serialNumValue, 0, buffer, count, serialNumValue.length);
            count += serialNumValue.length;
        }

        if (!TextUtils.isEmpty(deviceKsn)) {
            byte[] ksnTag = deviceKsnTag.getBytes();
            byte[] ksnData = deviceKsn.getBytes();
            System.arraycopy(ksnTag, 0, buffer, count, ksnTag.length);
            count += ksnTag.length;

            lengthBuffer = String.format("%" + lengthPrefixSize + "d", ksnData.length).replace(" ", "0").getBytes();
            System.arraycopy(lengthBuffer, 0, buffer, count, lengthPrefixSize);
            count += lengthPrefixSize;

            System.arraycopy(ksnData, 0, buffer, count, ksnData.length);
            count += ksnData.length;
        }

        if (!TextUtils.isEmpty(deviceEncryptNum)) {
            byte[] encryptTag = encryptDataTag.getBytes();
            // The length written is that of the converted bytes, not of the hex string.
            byte[] encryptData = ByteUtils.hexString2ByteArray(deviceEncryptNum);
            System.arraycopy(encryptTag, 0, buffer, count, encryptTag.length);
            count += encryptTag.length;

            lengthBuffer = String.format("%" + lengthPrefixSize + "d", encryptData.length).replace(" ", "0").getBytes();
            System.arraycopy(lengthBuffer, 0, buffer, count, lengthPrefixSize);
            count += lengthPrefixSize;

            System.arraycopy(encryptData, 0, buffer, count, encryptData.length);
            count += encryptData.length;
        }

        if (!TextUtils.isEmpty(appVersion)) {
            byte[] verTag = appVersionTag.getBytes();
            byte[] verData = appVersion.getBytes();
            System.arraycopy(verTag, 0, buffer, count, verTag.length);
            count += verTag.length;

            lengthBuffer = String.format("%" + lengthPrefixSize + "d", verData.length).replace(" ", "0").getBytes();
            System.arraycopy(lengthBuffer, 0, buffer, count, lengthPrefixSize);
            count += lengthPrefixSize;

            System.arraycopy(verData, 0, buffer, count, verData.length);
            count += verData.length;
        }

        return count;
    }


}
