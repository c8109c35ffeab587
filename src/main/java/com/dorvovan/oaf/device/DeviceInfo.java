/*
 * Parses a device-information response from a fixed byte layout into read-only fields. The
 * constructor does all the work. It needs at least 78 bytes for the base block and reads further
 * blocks only when the array reaches 116, 180 and 184 bytes, using a running offset pos between
 * them. Fields from a block the array is too short for keep their defaults of null or 0, as does
 * every field when the input is null or shorter than 78. The getters only return what the
 * constructor stored.
 */
package com.dorvovan.oaf.device;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;

import java.io.UnsupportedEncodingException;

public class DeviceInfo extends Status {

    /**
     * Boolean so it stays null when the buffer is too short to parse.
     */
    private Boolean personalized;
    private String deviceConfig;
    private String sn;
    private String appVersion;
    private String firmwareVersion;
    private String bootVersion;
    private String terminalNum;

    private String theThirdCASN;
    /**
     * Raw signed byte values, as is encryKeyType: a byte of 0x80 is stored as -128.
     */
    private int theThirdCAConfig;
    private int encryKeyType;
    /**
     * Hex text of 8 bytes, so 16 characters.
     */
    private String randomNum;

    /**
     * Hex text of 2 bytes.
     */
    private String battery;
    private String terminalId;
    private String psamId;

    /**
     * Each holds the decimal reading of one byte's two hex digits: 0x12 reads as 12, so values lie
     * in 0 to 99.
     */
    private int bluetoothType;
    private int pbocType;
    private int firmwareDownType;
    /**
     * 固件大小
     */
    private int firmwareDownSize;


    public String getTerminalNum() {
        return terminalNum;
    }

    public int getTheThirdCAConfig() {
        return theThirdCAConfig;
    }

    public String getTheThirdCASN() {
        return theThirdCASN;
    }

    public int getEncryKeyType() {
        return encryKeyType;
    }

    public String getRandomNum() {
        return randomNum;
    }


    public DeviceInfo(byte[] bufferBytes) {
        if(bufferBytes != null && bufferBytes.length >= 78) {
            int len;
            LogUtils.debug("bufferLength:{}",bufferBytes.length);
            // True only when the first byte is 0.
            personalized = bufferBytes[0] == 0;
            deviceConfig = ByteUtils.byte2BinaryString(bufferBytes[1]);
            byte[] temp;
            len = 16;
            temp = new byte[len];
            // Text fields are fixed-width: sn at 2–17, appVersion 18–37, firmwareVersion 38–57,
            // bootVersion 58–77. Each is decoded as UTF-8 and trimmed, which also strips NUL
            // padding because trim drops characters up to U+0020.
            System.arraycopy(bufferBytes, 2, temp, 0, len);
            try {
                sn = new String(temp, "UTF-8").trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            len = 20;
            temp = new byte[len];
            System.arraycopy(bufferBytes, 18, temp, 0, len);
            try {
                appVersion = new String(temp, "UTF-8").trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            len = 20;
            temp = new byte[len];
            System.arraycopy(bufferBytes, 38, temp, 0, len);
            try {
                firmwareVersion = new String(temp, "UTF-8").trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            len = 20;
            temp = new byte[len];
            System.arraycopy(bufferBytes, 58, temp, 0, len);
            try {
                bootVersion = new String(temp, "UTF-8").trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            int pos = 78;
            // Second block, bytes 78–115: terminalNum 78–85, theThirdCAConfig 86, theThirdCASN
            // 87–106, encryKeyType 107 and randomNum 108–115.
            if (bufferBytes.length >= 116) {
                {
                    len = 8;
                    temp = new byte[len];
                    System.arraycopy(bufferBytes, pos, temp, 0, len);
                    terminalNum = ByteUtils.asciiByteArray2String(temp);

                    pos += 8;
                }

                theThirdCAConfig = bufferBytes[pos++];

                {
                    len = 20;
                    temp = new byte[len];
                    System.arraycopy(bufferBytes, pos, temp, 0, len);
                    theThirdCASN = ByteUtils.asciiByteArray2String(temp);

                    pos += len;
                }

                encryKeyType = bufferBytes[pos++];

                {
                    len = 8;
                    temp = new byte[len];
                    System.arraycopy(bufferBytes, pos, temp, 0, len);
                    randomNum = ByteUtils.byteArray2HexString(temp);

                    // the next block starts at offset 142
                    pos = 142;
                }
            }
            // Any array this long also passed the 116 check, so pos is 142 here. battery takes
            // 142–143, terminalId 144–163 and psamId 164–179, which makes 180 bytes exactly
            // enough.
            if (bufferBytes.length >= 180) {
                {
                    len = 2;
                    temp = new byte[len];
                    System.arraycopy(bufferBytes, pos, temp, 0, len);
                    battery = ByteUtils.byteArray2HexString(temp);
                    pos += len;
                }
                {
                    len = 20;
                    temp = new byte[len];
                    System.arraycopy(bufferBytes, pos, temp, 0, len);
                    terminalId = ByteUtils.asciiByteArray2String(temp);
                    pos += len;
                }
                {
                    len = 16;
                    temp = new byte[len];
                    System.arraycopy(bufferBytes, pos, temp, 0, len);
                    psamId = ByteUtils.asciiByteArray2String(temp);
                    pos += len;
                }
            }
            // pos is 180 here. Each of the next four bytes is turned into hex text and then parsed
            // as decimal.
            if (bufferBytes.length >= 184) {
                temp = new byte[1];
                try {
                    System.arraycopy(bufferBytes, pos, temp, 0, 1);
                    pos += 1;
                    bluetoothType = Integer.parseInt(ByteUtils.byteArray2HexString(temp));
                    LogUtils.debug("bluetoothType:{}", bluetoothType);
                    System.arraycopy(bufferBytes, pos, temp, 0, 1);
                    pos += 1;
                    pbocType = Integer.parseInt(ByteUtils.byteArray2HexString(temp));
                    LogUtils.debug("pbocType:{}", pbocType);
                    System.arraycopy(bufferBytes, pos, temp, 0, 1);
                    pos += 1;
                    firmwareDownType = Integer.parseInt(ByteUtils.byteArray2HexString(temp));
                    LogUtils.debug("firmwareDownType:{}", firmwareDownType);
                    System.arraycopy(bufferBytes, pos, temp, 0, 1);
                    pos += 1;
                    firmwareDownSize = Integer.parseInt(ByteUtils.byteArray2HexString(temp));
                    LogUtils.debug("firmwareDownSize:{}", firmwareDownSize);
                } catch (NumberFormatException e) {
                    LogUtils.error("error:{}", e.getMessage());
                }

            }
        }

    }

    public Boolean getPersonalized() {
        return personalized;
    }

    public String getDeviceConfig() {
        return deviceConfig;
    }

    public String getSn() {
        return sn;
    }

    public String getAppVersion() {
        return appVersion;
    }


    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getBootVersion() {
        return bootVersion;
    }


    public String getBattery() {
        return battery;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getPsamId() {
        return psamId;
    }

    public int getBluetoothType() {
        return bluetoothType;
    }

    public int getFirmwareDownSize() {
        return firmwareDownSize;
    }

    public int getFirmwareDownType() {
        return firmwareDownType;
    }

    public int getPbocType() {
        return pbocType;
    }
}
