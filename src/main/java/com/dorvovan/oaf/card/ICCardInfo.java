/*
 * Parses an IC-card result frame into card number, track 2, sequence number, expiry, PIN data and
 * an icData string of selected EMV tags. The frame starts with a two-byte track 2 length and the
 * track 2 bytes, followed by a two-byte length and a TLV block. The constructor hex-encodes that
 * block once and reads single tags from it, while buildIcData walks the same offsets again to
 * collect a fixed list of tags. terminalDealResult starts at 0 and is set to 1 when the frame is
 * too short or declares no data.
 */
package com.dorvovan.oaf.card;

import android.text.TextUtils;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;
import com.dorvovan.common.TlvUtils;
import com.dorvovan.oaf.tlv.TlvUtils2;

import java.util.List;

public class ICCardInfo {

    /**
     * Every string field starts empty, so a null input or an early return leaves "" rather than
     * null.
     */
    private String cardNumber = "";
    private String track2 = "";
    private String serials = "";
    private String pinString = "";
    private String expiryDate = "";
    private String icData="";
    private int terminalDealResult = 0;



    public ICCardInfo() {
    }

    /**
     * Copies the six string fields; terminalDealResult is not copied and stays 0.
     */
    public ICCardInfo(final ICCardInfo iccard) {
        cardNumber = iccard.getCardNumber();
        serials = iccard.getSerials();
        track2 = iccard.getTrack2();
        pinString = iccard.getPinString();
        expiryDate = iccard.getExpiryDate();
        icData=iccard.getIcData();
    }

    public ICCardInfo(final byte[] var) {
        if (var == null) {
            return;
        }
        LogUtils.info("PbocStartOption result length: {}", var.length);
        // Fewer than three bytes cannot hold the header read below, so the frame is flagged with 1
        // and all fields stay empty.
        if (var.length < 3) {
            terminalDealResult = 1;
            return;
        }
        // Reads bytes 1 and 2 as a length; zero or less is flagged the same way as a short frame.
        int len = ByteUtils.bcdByteArray2Int(var[1], var[2]);
        LogUtils.info("length:{}", len);
        if (len <= 0) {
            terminalDealResult = 1;
            LogUtils.info("terminalDealResult :{}", "" + terminalDealResult);
            return;
        }
        final byte[] data = new byte[Math.min(len, var.length - 3)];
        System.arraycopy(var, 3, data, 0, data.length);

        // Track 2 length comes from bytes 0 and 1 and is clamped to the bytes after them, so a
        // claimed 40 in a 30-byte frame gives 28; track2Real then holds the bytes from index 2.
        int track2Length = Math.min(ByteUtils.bcdByteArray2Int(var[0], var[1]), var.length - 2);
        LogUtils.info("二磁道数据长度：{}", track2Length);
        byte[] track2Real = new byte[track2Length];
        System.arraycopy(var, 2, track2Real, 0, track2Real.length);
        // The TLV block follows track 2 with its own two-byte length, and if fewer than two bytes
        // remain, length56 stays 0 and the block is empty. The copy start is clamped to var.length
        // so that an empty copy at the end of the frame does not throw.
        int icStart = 2 + track2Length;
        int length56 = 0;
        if (var.length - icStart >= 2) {
            length56 = Math.min(ByteUtils.bcdByteArray2Int(var[icStart], var[icStart + 1]), var.length - icStart - 2);
        }
        byte[] tmp56 = new byte[length56];
        System.arraycopy(var, Math.min(icStart + 2, var.length), tmp56, 0, tmp56.length);
        String check = ByteUtils.byteArray2HexString(tmp56);
        LogUtils.info("pboc标准流程返回的数据长度为：{}", tmp56.length);
        // The df76 tag selects how track 2 is encoded: value 0 means the bytes are ASCII text
        // passed through TlvUtils2.normalizeHex, while any other number or a missing tag means the
        // raw bytes are hex-encoded.
        List<String> isEncrypts=TlvUtils.decodingTLV(check,"df76");
        String isEncrypt=isEncrypts.isEmpty()?"":isEncrypts.get(0);
        LogUtils.info("isEncrypt :{}",isEncrypt);

        if (!TextUtils.isEmpty(isEncrypt)) {
            //对不同版本,二磁解析规则不同
            if (Integer.parseInt(isEncrypt) == 0) {
                track2 = TlvUtils2.normalizeHex(ByteUtils.asciiByteArray2String(track2Real));
                LogUtils.info("二磁道数据长度为：{}", track2.length());

            } else {
                track2 = ByteUtils.byteArray2HexString(track2Real);
                LogUtils.info("二磁道数据长度为：{}", track2.length());
            }
        } else {
            LogUtils.debug("普通版本获取二磁道数据");
            track2 = ByteUtils.byteArray2HexString(track2Real);
            LogUtils.info("二磁道数据长度为：{}", track2.length());
        }

        // Takes the whole frame rather than check, because buildIcData works out the offsets
        // itself.
        this.icData = buildIcData(var);
        LogUtils.info("55域数据：{}", icData);

        final List<String> list2 = TlvUtils.decodingTLV(check, "df36");
        pinString = list2.isEmpty() ? "" : list2.get(0);
        // A PIN value of sixteen f characters, compared without regard to case, means no PIN and
        // becomes empty.
        if (!TextUtils.isEmpty(pinString)&&pinString.toLowerCase().equals("ffffffffffffffff")){
            pinString="";
        }
        LogUtils.info("pin密钥长度：{}", pinString.length());

        final List<String> list = TlvUtils.decodingTLV(check, "5A");
        cardNumber = list.isEmpty() ? "" : list.get(0);
        // Drops a trailing f pad character, so "12345f" becomes "12345".
        if (cardNumber.endsWith("f")) {
            cardNumber = cardNumber.substring(0, cardNumber.length() - 1);
        }
        LogUtils.info("卡号长度为：{}", cardNumber.length());
        final List<String> list3 = TlvUtils.decodingTLV(check, "5F34");
        serials = list3.isEmpty() ? "" : list3.get(0);
        LogUtils.info("serialNum :{}", serials);
        final List<String> list4 = TlvUtils.decodingTLV(check, "5F24");
        expiryDate = list4.isEmpty() ? "" : list4.get(0);
        LogUtils.info("expiryDate :{}", expiryDate);
        // Keeps only the first four characters, so "123456" becomes "1234"; shorter values are
        // kept as they are.
        if (!TextUtils.isEmpty(expiryDate) && expiryDate.length() >= 4) {
            expiryDate = expiryDate.substring(0, 4);
        }

    }

    //解析icData值
    private String buildIcData(byte[] var){
        // Finds the TLV block the same way as the constructor, so var must hold at least two
        // bytes, which the constructor guarantees by checking for three first. The hex is
        // lowercased to match the lowercase tag names. The result of TlvUtils2.findField for each
        // tag is appended in call order, whatever the tags' order in the input, so reordering
        // these calls changes the icData string.
        StringBuffer hexStringBuffer = new StringBuffer("");
        int startIdx = Math.min(ByteUtils.bcdByteArray2Int(var[0], var[1]), var.length - 2);
        startIdx = startIdx + 2;
        int length56 = 0;
        if (var.length - startIdx >= 2) {
            length56 = Math.min(ByteUtils.bcdByteArray2Int(var[startIdx], var[startIdx + 1]), var.length - startIdx - 2);
        }
        byte[] icData0 = new byte[length56];
        System.arraycopy(var, Math.min(startIdx + 2, var.length), icData0, 0, icData0.length);
        String check = ByteUtils.byteArray2HexString(icData0).toLowerCase();
        hexStringBuffer.append(TlvUtils2.findField(check, "9f26"));
        hexStringBuffer.append(TlvUtils2.findField(check,"9f27"));
        hexStringBuffer.append(TlvUtils2.findField(check, "9f10"));
        hexStringBuffer.append(TlvUtils2.findField(check,"9f37"));
        hexStringBuffer.append(TlvUtils2.findField(check, "9f36"));
        hexStringBuffer.append(TlvUtils2.findField(check,"95"));

        hexStringBuffer.append(TlvUtils2.findField(check, "9a"));
        hexStringBuffer.append(TlvUtils2.findField(check,"9c"));
        hexStringBuffer.append(TlvUtils2.findField(check, "9f02"));
        hexStringBuffer.append(TlvUtils2.findField(check,"5f2a"));
        hexStringBuffer.append(TlvUtils2.findField(check, "82"));
        hexStringBuffer.append(TlvUtils2.findField(check,"9f1a"));
        hexStringBuffer.append(TlvUtils2.findField(check, "9f03"));
        hexStringBuffer.append(TlvUtils2.findField(check,"9f33"));
        hexStringBuffer.append(TlvUtils2.findField(check, "9f1e"));
        hexStringBuffer.append(TlvUtils2.findField(check,"84"));
        hexStringBuffer.append(TlvUtils2.findField(check, "9f09"));
        hexStringBuffer.append(TlvUtils2.findField(check,"9f41"));
        hexStringBuffer.append(TlvUtils2.findField(check, "9f34"));
        hexStringBuffer.append(TlvUtils2.findField(check,"9f35"));
        hexStringBuffer.append(TlvUtils2.findField(check, "9f63"));
        hexStringBuffer.append(TlvUtils2.findField(check,"9f74"));
        hexStringBuffer.append(TlvUtils2.findField(check, "8a"));

        return hexStringBuffer.toString();

    }
    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(final String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getTrack2() {
        return track2;
    }

    public void setTrack2(final String track2) {
        this.track2 = track2;
    }

    public String getSerials() {
        return serials;
    }

    public void setSerials(final String serials) {
        this.serials = serials;
    }

    public String getPinString() {
        return pinString;
    }

    public void setPinString(final String pinString) {
        this.pinString = pinString;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(final String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setIcData(String icData) {
        this.icData = icData;
    }

    public String getIcData() {
        return icData;
    }

    public void setTerminalDealResult(int terminalDealResult) {
        this.terminalDealResult = terminalDealResult;
    }

    public int getTerminalDealResult() {
        return terminalDealResult;
    }
}
