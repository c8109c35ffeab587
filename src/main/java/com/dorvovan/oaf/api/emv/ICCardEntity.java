/*
 * Parses the byte response of the PBOC standard flow into the card fields a transaction needs:
 * card number, track 2, PAN sequence number, expiry date, the DF36 value kept as pinString, and
 * field 55 IC data. The byte constructor reads a length-prefixed track 2 block, then a
 * length-prefixed TLV block, and uses tag DF75 to set terminalDealResult. It fills the other
 * fields only when DF75 maps to a known code. buildIcData re-reads the same TLV block to build
 * field 55 from a fixed tag list, and ConnSession decides whether the card number is kept masked.
 */
package com.dorvovan.oaf.api.emv;

import android.text.TextUtils;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;
import com.dorvovan.common.RegularUtils;
import com.dorvovan.common.TlvUtils;

import java.util.List;

import org.scf4a.ConnSession;

/**
 * IC卡交易数据实体类
 */
public class ICCardEntity {

    private String cardNumber = "";
    private String track2 = "";
    private String serials = "";
    private String pinString = "";
    private String expiryDate = "";
    private String icData = "";
    private String icDataFull = "";
    /**
     * 0 after a successful parse with DF75 "00"; -1 for malformed input or an unknown DF75 value;
     * the other negative codes come from the DF75 mapping in the byte constructor.
     */
    private int terminalDealResult = 0;

    public static final int EMV_CANCEL_ERROR = 2;

    public ICCardEntity() {
    }

    /**
     * Copies six of the fields; icDataFull and terminalDealResult keep their defaults of empty and
     * 0.
     */
    public ICCardEntity(ICCardEntity cardEntity) {
        this.cardNumber = cardEntity.getCardNumber();
        this.serials = cardEntity.getSerials();
        this.track2 = cardEntity.getTrack2();
        this.pinString = cardEntity.getPinString();
        this.expiryDate = cardEntity.getExpiryDate();
        this.icData = cardEntity.getIcData();
    }


    public ICCardEntity(byte[] cardInfo) {
        // A null array leaves every field at its default, with terminalDealResult still 0.
        if (cardInfo == null) {
            return;
        }
        LogUtils.info("PbocStartOption result length: {}", cardInfo.length);
        if (cardInfo.length < 3) {
            terminalDealResult = -1;
            return;
        }
        // A non-positive length read from bytes 1 and 2 rejects the response before any field is
        // parsed.
        int dataLen = ByteUtils.bcdByteArray2Int(cardInfo[1], cardInfo[2]);
        LogUtils.info("length:{}", dataLen);
        if (dataLen <= 0) {
            terminalDealResult = -1;
            LogUtils.info("terminalDealResult :{}", terminalDealResult + "");
            return;
        }
        byte[] extraInfo = new byte[Math.min(dataLen, cardInfo.length - 3)];
        System.arraycopy(cardInfo, 3, extraInfo, 0, extraInfo.length);//冗余部分

        // Bytes 0-1 give the track 2 length, the track 2 bytes follow from offset 2, then a second
        // two-byte length and the TLV block. For a track 2 length of 19, track 2 is bytes 2-20 and
        // the next length sits in bytes 21-22.
        dataLen = ByteUtils.bcdByteArray2Int(cardInfo[0], cardInfo[1]);
        LogUtils.info("二磁道数据长度：{}", dataLen);
        // Requiring dataLen <= length - 4 leaves room for the track 2 bytes plus the following
        // two-byte length, so the read at pos + 1 stays inside the array.
        if (dataLen < 0 || dataLen > cardInfo.length - 4) {
            terminalDealResult = -1;
            return;
        }
        byte[] data = new byte[dataLen];
        System.arraycopy(cardInfo, 2, data, 0, dataLen);//二磁道数据

        int pos = 2 + dataLen;
        dataLen = ByteUtils.bcdByteArray2Int(cardInfo[pos], cardInfo[pos + 1]);
        // The TLV block must fit in what remains after its own prefix; buildIcData re-reads these
        // lengths without checks and relies on this test having passed.
        if (dataLen < 0 || dataLen > cardInfo.length - (pos + 2)) {
            terminalDealResult = -1;
            return;
        }
        byte[] data32 = new byte[dataLen];
        System.arraycopy(cardInfo, pos + 2, data32, 0, dataLen);//数据域
        String IcDataHex = ByteUtils.byteArray2HexString(data32);
        LogUtils.info("pboc标准流程返回的数据长度：{}", IcDataHex.length());
        // Set before DF75 is checked, so the full block is kept even when terminalDealResult later
        // becomes -1.
        icDataFull = IcDataHex;

        String result;
        try {
            // An absent DF75 makes get(0) throw, which the catch turns into -1 just like a decode
            // failure.
            List<String> dataList = TlvUtils.decodingTLV(IcDataHex, "DF75");
            result = dataList.get(0).toUpperCase();
        } catch (Exception e) {
            LogUtils.error("解析DF75异常", e);
            terminalDealResult = -1;
            return;
        }

        LogUtils.debug("DF75 value:{}", result);
        // Each known DF75 code maps to a result and parsing continues, so the fields are filled
        // for the failure codes too; any other value stops here with -1 and leaves the remaining
        // fields empty.
        switch (result) {
            case "00":
                terminalDealResult = 0;
                break;
            case "01":
                terminalDealResult = -8007;
                break;
            case "FE":
                terminalDealResult = -8014;
                break;
            case "02":
                terminalDealResult = -8021;
                break;
            case "03":
                terminalDealResult = -8019;
                break;
            case "FD":
                terminalDealResult = -8020;
                break;
            default:
                terminalDealResult = -1;
                return;
        }

        // DF76 selects the track 2 format: a value that parses to 0 means the bytes are ASCII text
        // passed through DecodingTlv.GetTrackString; any other value, or no DF76 at all, keeps the
        // raw bytes as hex.
        String isEncrypt = "";
        try {
            List<String> dataList = TlvUtils.decodingTLV(IcDataHex, "df76");
            if (!dataList.isEmpty()) {
                isEncrypt = dataList.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.info("isEncrypt :{}", isEncrypt);
        if (!TextUtils.isEmpty(isEncrypt)) {
            if (Integer.parseInt(isEncrypt) == 0) {
                String track2Temp = ByteUtils.asciiByteArray2String1(data);
                track2 = DecodingTlv.GetTrackString(track2Temp);
                LogUtils.info("二磁道数据长度：{}", track2.length());
            } else {
                track2 = ByteUtils.byteArray2HexString(data);
                LogUtils.info("二磁道数据长度：{}", track2.length());
            }

        } else {
            LogUtils.debug("普通版本获取二磁道数据");
            track2 = ByteUtils.byteArray2HexString(data);
            LogUtils.info("二磁道数据长度：{}", track2.length());
        }

        // Field 55 is rebuilt from cardInfo rather than from IcDataHex; the bound checks above
        // keep its offsets valid.
        icData = buildIcData(cardInfo);
        LogUtils.info("55域数据长度：{}", icData.length());

        List<String> dataList = TlvUtils.decodingTLV(IcDataHex, "df36");
        String tmpData = dataList.isEmpty() ? "" : dataList.get(0);
        pinString = tmpData;
        LogUtils.info("pin密钥长度：{}", pinString.length());

        dataList = TlvUtils.decodingTLV(IcDataHex, "5A");
        tmpData = dataList.isEmpty() ? "" : dataList.get(0);
        cardNumber = tmpData;
        // Only one trailing lowercase f is removed, the filler nibble of an odd-length number.
        if (cardNumber.endsWith("f")) {
            cardNumber = cardNumber.substring(0, cardNumber.length() - 1);
        }
        // When encryption is on, the full PAN goes to the session for the PIN request and this
        // object keeps the masked form.
        if (ConnSession.getInstance().isEncryCardNumber()) {
            ConnSession.getInstance().setCardNumber(cardNumber);
            cardNumber = RegularUtils.getHidenCardNumber(cardNumber);
        }
        LogUtils.info("卡号长度：{}", cardNumber.length());

        dataList = TlvUtils.decodingTLV(IcDataHex, "5F34");//5F34:PAN 序列号
        tmpData = dataList.isEmpty() ? "" : dataList.get(0);
        serials = tmpData;
        LogUtils.info("serialNum :{}", serials);

        dataList = TlvUtils.decodingTLV(IcDataHex, "5F24");//5F24:应用有效期
        tmpData = dataList.isEmpty() ? "" : dataList.get(0);
        expiryDate = tmpData;
        LogUtils.info("expiryDate :{}", expiryDate);

        // 5F24 holds YYMMDD, so keeping the first four characters leaves year and month.
        if (!TextUtils.isEmpty(expiryDate) && expiryDate.length() > 0) {
            expiryDate = expiryDate.substring(0, 4);
        }
    }

    /**
     * Reads the same two length prefixes as the constructor and lowercases the hex. It then
     * concatenates what DecodingTlv.decodingTLV returns for each listed tag, so the append order
     * below is the order of the field 55 string.
     */
    private String buildIcData(byte[] retData) {

        StringBuffer iccData = new StringBuffer("");
        int pos;
        int len = ByteUtils.bcdByteArray2Int(retData[0], retData[1]);
        pos = 2 + len;
        len = ByteUtils.bcdByteArray2Int(retData[pos], retData[pos + 1]);
        byte[] data32 = new byte[len];
        System.arraycopy(retData, pos + 2, data32, 0, len);
        String IcDataHex = ByteUtils.byteArray2HexString(data32);
        IcDataHex = IcDataHex.toLowerCase();
        iccData.append(DecodingTlv.decodingTLV(IcDataHex, "9f26"));
        iccData.append(DecodingTlv.decodingTLV(IcDataHex, "9f27"));
        iccData.append(DecodingTlv.decodingTLV(IcDataHex, "9f10"));
        iccData.append(DecodingTlv.decodingTLV(IcDataHex, "9f37"));
        iccData.append(DecodingTlv.decodingTLV(IcDataHex, "9f36"));
        iccData.append(DecodingTlv.decodingTLV(IcDataHex, "95"));
        iccData.append(DecodingTlv.decodingTLV(IcDataHex, "9a"));
        iccData.append(DecodingTlv.decodingTLV(IcDataHex, "9c"));
        iccData.append(DecodingTlv.decodingTLV(IcDataHex, "9f02"));
        iccData.append(DecodingTlv.decodingTLV(IcDataHex, "5f2a"));
        iccData.append(DecodingTlv.decodingTLV(IcDataHex, "82"));
        iccData.append(DecodingTlv.decodingTLV(IcDataHex, "9f1a"));
        iccData.append(DecodingTlv.decodingTLV(IcDataHex, "9f03"));
        iccData.append(DecodingTlv.decodingTLV(IcDataHex, "9f33"));
        iccData.append(DecodingTlv.decodingTLV(IcDataHex, "9f1e"));
        iccData.append(DecodingTlv.decodingTLV(IcDataHex, "84"));
        iccData.append(DecodingTlv.decodingTLV(IcDataHex, "9f09"));
        iccData.append(DecodingTlv.decodingTLV(IcDataHex, "9f41"));
        iccData.append(DecodingTlv.decodingTLV(IcDataHex, "9f34"));
        iccData.append(DecodingTlv.decodingTLV(IcDataHex, "9f35"));
        iccData.append(DecodingTlv.decodingTLV(IcDataHex, "9f63"));
        iccData.append(DecodingTlv.decodingTLV(IcDataHex, "9f74"));
        iccData.append(DecodingTlv.decodingTLV(IcDataHex, "8a"));

        return iccData.toString();
    }

    /**
     * 得到卡号，若开启了卡号加密则返回隐藏卡号
     */
    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    /**
     * 获取二磁道数据
     */
    public String getTrack2() {
        return track2;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    /**
     * 获取卡片序列号
     */
    public String getSerials() {
        return serials;
    }

    public void setSerials(String serials) {
        this.serials = serials;
    }

    /**
     * pin密钥
     */
    public String getPinString() {
        return pinString;
    }

    /**
     * 设置pin
     */
    public void setPinString(String pinString) {
        this.pinString = pinString;
    }

    /**
     * 获取有效期
     */
    public String getExpiryDate() {
        return expiryDate;
    }

    /**
     * 设置有效期
     */
    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setIcData(String icData) {
        this.icData = icData;
    }

    /**
     * 获取55域IC卡数据
     */
    public String getIcData() {
        return icData;
    }

    /**
     * Hex of the whole TLV block from the response, unlike getIcData, which holds only the
     * selected field 55 tags.
     */
    public String getIcDataFull() {
        return icDataFull;
    }

    public void setIcDataFull(String icDataFull) {
        this.icDataFull = icDataFull;
    }

    public void setTerminalDealResult(int terminalDealResult) {
        this.terminalDealResult = terminalDealResult;
    }

    /**
     * Callers check this after construction to know whether the other fields are usable; the codes
     * are assigned in the byte constructor.
     */
    public int getTerminalDealResult() {
        return terminalDealResult;
    }
}
