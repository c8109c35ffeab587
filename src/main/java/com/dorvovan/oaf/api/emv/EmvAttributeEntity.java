/*
 * Collects EMV transaction settings and serialises them into the TLV byte stream sent to the
 * terminal. Setters turn enums and booleans into the byte codes that fillTlv writes, each under
 * its tag constant. getTlv fills a 1024-byte scratch buffer through fillTlv and trims it to the
 * written length. getTlvV2 runs the same fill with the serial number, date, time, merchant ID and
 * terminal ID cleared. It then appends callback, serial, date, time, merchant name, merchant ID
 * and terminal ID elements built by TlvUtils, so transDate must be non-null with at least six
 * characters.
 */
package com.dorvovan.oaf.api.emv;

import android.text.TextUtils;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.TlvUtils;

public class EmvAttributeEntity {
    private final String amountTag = "9F02";// int -> bcd Transaction Amount
    private final String otherAmountTag = "9F03";// int -> bcd Other Amount
    private final String tradeTypeTag = "9C";// int -> byte Trade Type
    private final String customTradeTypeTag = "DF7C";// int -> byte Custom defined trade type
    private final String emvProcessTag = "DF71";// int -> byte EMV Process
    private final String forceOnLineTag = "DF72";// int -> byte Whether force to online
    private final String callBackModeTag = "BF71";//回拨模式
    private final String callBackTimeoutTag = "BF72";//回拨超时
    private final String senNoTag = "9F41";//流水号
    private final String transDateTag = "9A";//交易日期
    private final String transTimeTag = "9F21";//交易时间
    private final String merNameTag = "9F4E";//商户名称
    private final String merIDTag = "9F16";//商户ID
    private final String termIDTag ="9F1C";//终端ID

    /**
     * Transaction details: fillTlv writes each one only when it is non-empty, while getTlvV2
     * always encodes them, and merName is encoded only by getTlvV2.
     */
    private String senNo;
    private String transDate;
    private String merName;
    private String tranTime;
    private String merID;
    private String termID;

    private int customTradeType = 0x00;
    private int emvProcess = 0x06;//DF71 Emv流程
    private int forceOnLine = 0x01;
    private int callBackMode;
    private int callBackTimeout = 60;

    /**
     * Tag constants for the PIN and encryption elements; fillTlv reads them as this.tag34 and so
     * on because its local arrays reuse the names.
     */
    private final String tag34 = "DF34";// int -> byte Whether need to input pin
    private final String tag35 = "DF35";// int -> byte Whether encrypt sensitive data
    private final String tag36 = "DF36";// int -> byte pinCode auxiliary parameter


    /**
     * Sets defaults matching setTradeType(CONSUME) and setEmvProcess(SIMPLE), replacing the field
     * initialisers so a new entity starts with customTradeType 0x01, emvProcess 0x01 and
     * forceOnLine 0x00.
     */
    public EmvAttributeEntity(){
        tradeType = 0x00;
        customTradeType = 0x01;
        emvProcess = 0x01;
        forceOnLine = 0x00;
        callBackMode = 0;
        callBackTimeout = 60;
    }

    public byte[] getTlv() {
        // fillTlv writes without bounds checks, so all elements together must fit in these 1024
        // bytes or an ArrayIndexOutOfBoundsException is thrown.
        byte[] tempTlvData = new byte[1*1024];
        int index = fillTlv(tempTlvData, 0);
        // Copies only the bytes fillTlv wrote; the returned index is both the end offset and the
        // length.
        byte[] tlvData = new byte[index];
        System.arraycopy(tempTlvData, 0, tlvData, 0, index);

        return tlvData;
    }
    public byte[] getTlvV2() {
        byte[] tempTlvData = new byte[1*1024];
        // The transaction details are appended below, so the base fill leaves them out.
        String tmpSenNo = senNo, tmpTransDate = transDate, tmpTranTime = tranTime, tmpMerID = merID, tmpTermID = termID;
        senNo = transDate = tranTime = merID = termID = null;
        int index;
        try {
            index = fillTlv(tempTlvData, 0);
        } finally {
            senNo = tmpSenNo;
            transDate = tmpTransDate;
            tranTime = tmpTranTime;
            merID = tmpMerID;
            termID = tmpTermID;
        }
        byte[] tlvData = new byte[index];
        System.arraycopy(tempTlvData, 0, tlvData, 0, index);
        // BF71 carries callBackMode as one byte, so only its low eight bits survive.
        byte[] _BF71 = TlvUtils.getTLVData(callBackModeTag, new byte[]{(byte) callBackMode});
        System.out.println("_BF71:"+ByteUtils.byteArray2HexStringWithSpace(_BF71));
        // The timeout is cast to short before conversion, so values above 32767 wrap.
        byte[] _BF72 = TlvUtils.getTLVData(callBackTimeoutTag, ByteUtils.short2ByteArrayHigh((short) callBackTimeout));
        System.out.println("_BF72:"+ByteUtils.byteArray2HexStringWithSpace(_BF72));

        //流水号 不足8位左补0
        byte[] _9F41 = TlvUtils.getTLVData(senNoTag, ByteUtils.hexString2ByteArray(senNo));
        System.out.println("_9F41:"+ByteUtils.byteArray2HexStringWithSpace(_9F41));

        // Keeps the last six characters, so an eight-digit YYYYMMDD value becomes YYMMDD; a value
        // shorter than six characters throws.
        String tmpDate = transDate.substring(transDate.length() - 6, transDate.length());
        System.out.println("tmpDate:"+tmpDate);
        byte[] _9A = TlvUtils.getTLVData(transDateTag, ByteUtils.hexString2ByteArray(tmpDate));
        System.out.println("_9A:"+ByteUtils.byteArray2HexStringWithSpace(_9A));

        // tranTime is hex-decoded exactly as given, with no trimming.
        byte[] _9F21 = TlvUtils.getTLVData(transTimeTag, ByteUtils.hexString2ByteArray(tranTime));
        System.out.println("_9F21:"+ByteUtils.byteArray2HexStringWithSpace(_9F21));

        // The merchant name is sent only here, because fillTlv has no 9F4E element.
        byte[] _9F4E = TlvUtils.getTLVData(merNameTag, ByteUtils.string2ASCIIByteArray(merName));
        System.out.println("_9F4E:"+ByteUtils.byteArray2HexStringWithSpace(_9F4E));

        // Merchant and terminal IDs are ASCII-encoded here, whereas fillTlv uses String.getBytes
        // with the platform default charset.
        byte[] _9F16 = TlvUtils.getTLVData(merIDTag, ByteUtils.string2ASCIIByteArray(merID));
        System.out.println("_9F16:"+ByteUtils.byteArray2HexStringWithSpace(_9F16));

        byte[] _9F1C = TlvUtils.getTLVData(termIDTag, ByteUtils.string2ASCIIByteArray(termID));
        System.out.println("_9F1C:"+ByteUtils.byteArray2HexStringWithSpace(_9F1C));

        // The base TLV above omits senNo, transDate, tranTime, merID and termID,
        // so those tags appear once.
        byte[] mergeTlv = ByteUtils.mergeByteArray(tlvData, _BF71, _BF72,_9F41,_9A,_9F21,_9F4E,_9F16, _9F1C);
        System.out.println("mergeTlv:"+ByteUtils.byteArray2HexStringWithSpace(mergeTlv));
        return mergeTlv;
    }

    /**
     * Amounts are kept as hex digit strings and hex-decoded into the 9F02 and 9F03 values.
     */
    private String authAccount;//9F02交易授权金额
    private String authAccountOther;//9F03交易授权其他金额
    private int tradeType = 0x00;//9C交易类型

    private boolean isRf;
    private int encryptIcData;//DF35 ic卡数据是否加密 0 不加密 1 加密

    /**
     * These three settings feed DF36; by default an empty PIN is allowed, with a length of 4 to
     * 12.
     */
    private boolean inputNullPinCode = true;// DF36
    private int minPinCodeLength = 4; // PIN最小长度
    private int maxPinCodeLength = 12; // PIN最大长度

    /**
     * build emv tlv attribute data.
     *
     * @param rawData the byte array used to change into tlv string.
     *                if you call getTlv(), you need to create a byte[1*1024].
     * @param index the start byte array index you want to change into tlv string.
     * @return return the byte array index that be modified.
     */
    private int fillTlv(byte[] rawData, int index){
        // 9F02 is written only when an amount is set; the string is hex-decoded, so "000000001000"
        // gives six value bytes behind the length byte 06.
        if(!TextUtils.isEmpty(getAuthAccount())){
            byte[] tag18 = ByteUtils.hexString2ByteArray(amountTag);
            byte[] data18 = ByteUtils.hexString2ByteArray(getAuthAccount());
            System.arraycopy(tag18, 0, rawData, index, tag18.length);
            index += tag18.length;
            rawData[index++] = (byte)data18.length;
            System.arraycopy(data18, 0, rawData, index, data18.length);
            index += data18.length;
        }
        // 9F03 follows the same rule as 9F02.
        if(!TextUtils.isEmpty(getAuthAccountOther())){
            byte[] tag19 = ByteUtils.hexString2ByteArray(otherAmountTag);
            byte[] data19 = ByteUtils.hexString2ByteArray(getAuthAccountOther());
            System.arraycopy(tag19, 0, rawData, index, tag19.length);
            index += tag19.length;
            rawData[index++] = (byte)data19.length;
            System.arraycopy(data19, 0, rawData, index, data19.length);
            index += data19.length;
        }
        // 9C, DF7C, DF71 and DF72 are always written, each with length 1 and the low byte of its
        // setting.
        byte[] tag9C = ByteUtils.hexString2ByteArray(tradeTypeTag);
        System.arraycopy(tag9C, 0, rawData, index, tag9C.length);
        index += tag9C.length;
        rawData[index++] = 1;
        rawData[index++] = (byte)getTradeType();

        byte[] tagDF07 = ByteUtils.hexString2ByteArray(customTradeTypeTag);
        System.arraycopy(tagDF07, 0, rawData, index, tagDF07.length);
        index += tagDF07.length;
        rawData[index++] = 1;
        rawData[index++] = (byte)getCustomTradeType();

        byte[] tagDF11 = ByteUtils.hexString2ByteArray(emvProcessTag);
        System.arraycopy(tagDF11, 0, rawData, index, tagDF11.length);
        index += tagDF11.length;
        rawData[index++] = 1;
        rawData[index++] = (byte)getEmvProcess();

        byte[] tagDF12 = ByteUtils.hexString2ByteArray(forceOnLineTag);
        System.arraycopy(tagDF12, 0, rawData, index, tagDF12.length);
        index += tagDF12.length;
        rawData[index++] = 1;
        rawData[index++] = (byte)getForceOnLine();
        // The detail tags are skipped when empty; getTlvV2 clears them before calling here so they
        // are not written twice.
        if (!TextUtils.isEmpty(senNo)) {
            byte[] tag = ByteUtils.hexString2ByteArray(senNoTag);
            System.arraycopy(tag, 0, rawData, index, tag.length);
            index += tag.length;
            byte[] data = ByteUtils.hexString2ByteArray(senNo);
            rawData[index++] = (byte) data.length;
            System.arraycopy(data, 0, rawData, index, data.length);
            index += data.length;
        }
        if (!TextUtils.isEmpty(transDate)) {
            byte[] tag = ByteUtils.hexString2ByteArray(transDateTag);
            System.arraycopy(tag, 0, rawData, index, tag.length);
            index += tag.length;
            // transDate is hex-decoded whole here, unlike getTlvV2, which keeps only its last six
            // characters.
            byte[] data = ByteUtils.hexString2ByteArray(transDate);
            rawData[index++] = (byte) data.length;
            System.arraycopy(data, 0, rawData, index, data.length);
            index += data.length;
        }
        if (!TextUtils.isEmpty(tranTime)) {
            byte[] tag = ByteUtils.hexString2ByteArray(transTimeTag);
            System.arraycopy(tag, 0, rawData, index, tag.length);
            index += tag.length;
            byte[] data = ByteUtils.hexString2ByteArray(tranTime);
            rawData[index++] = (byte) data.length;
            System.arraycopy(data, 0, rawData, index, data.length);
            index += data.length;
        }

        if (!TextUtils.isEmpty(merID)){
            byte[] tag = ByteUtils.hexString2ByteArray(merIDTag);
            System.arraycopy(tag, 0, rawData, index, tag.length);
            index += tag.length;
            // merID is sent as raw string bytes, not hex-decoded, so "123" gives three value
            // bytes.
            byte[] data = merID.getBytes();
            rawData[index++] = (byte) data.length;
            System.arraycopy(data, 0, rawData, index, data.length);
            index += data.length;
        }
        if (!TextUtils.isEmpty(termID)){
            byte[] tag = ByteUtils.hexString2ByteArray(termIDTag);
            System.arraycopy(tag, 0, rawData, index, tag.length);
            index += tag.length;
            byte[] data = termID.getBytes();
            rawData[index++] = (byte) data.length;
            System.arraycopy(data, 0, rawData, index, data.length);
            index += data.length;
        }

        // DF34 and DF35 are always written, each with one value byte.
        byte[] tag34 = ByteUtils.hexString2ByteArray(this.tag34);
        System.arraycopy(tag34, 0, rawData, index, tag34.length);
        index += tag34.length;
        rawData[index++] = 1;
        rawData[index++] = (byte)needInputPin;

        byte[] tag35 = ByteUtils.hexString2ByteArray(this.tag35);
        System.arraycopy(tag35, 0, rawData, index, tag35.length);
        index += tag35.length;
        rawData[index++] = 1;
        rawData[index++] = (byte)encryptIcData;

        byte[] tag36 = ByteUtils.hexString2ByteArray(this.tag36);
        System.arraycopy(tag36, 0, rawData, index, tag36.length);
        index += tag36.length;
        // DF36 has three value bytes: the empty-PIN flag, then the smaller and the larger of the
        // two PIN lengths, so min 12 and max 4 are sent as 04 0C.
        rawData[index++] = 3;
        rawData[index++] = (byte) (isInputNullPinCode() ? 1 : 0);
        rawData[index++] = (byte) (minPinCodeLength < maxPinCodeLength ? minPinCodeLength : maxPinCodeLength);
        rawData[index++] = (byte) (maxPinCodeLength > minPinCodeLength ? maxPinCodeLength : minPinCodeLength);

        // When the fill starts at 0, the returned offset is the total byte count.
        return index;
    }

    public String getAuthAccount() {
        return this.authAccount;
    }

    public void setAuthAccount(String amount) {
        this.authAccount = amount;
    }

    public String getAuthAccountOther() {
        return this.authAccountOther;
    }

    public void setAuthAccountOther(String otherAmount) {
        this.authAccountOther = otherAmount;
    }

    public int getTradeType() {
        return this.tradeType;
    }

    /**
     * Each trade type sets a pair of 9C and DF7C codes, for example EC_CONSUME gives 9C 00 with
     * DF7C 0B; a constant not listed leaves both unchanged.
     */
    public void setTradeType(TradeTypeEnum type){
        switch (type) {
            case CONSUME:
                tradeType = 0x00;
                customTradeType = 0x01;
                break;
            case CHECK_BALANCE:
                tradeType = 0x31;
                customTradeType = 0x01;
                break;
            case PRE_AUTH:
                tradeType = 0x03;
                customTradeType = 0x01;
                break;
            case EC_CONSUME:
                tradeType = 0x00;
                customTradeType = 0x0B;
                break;
            case EC_LOG:
                tradeType = 0x00;
                customTradeType = 0x0E;
                break;
            case EC_CHECK_BALANCE:
                tradeType = 0x00;
                customTradeType = 0x25;
                break;
        }
    }

    public int getCustomTradeType() {
        return this.customTradeType;
    }

    public int getEmvProcess(){
        return this.emvProcess;
    }
    /**
     * FULL maps to DF71 value 0x06 and SIMPLE to 0x01; any other constant leaves the current
     * value.
     */
    public void setEmvProcess(EmvTransFlowEnum emvProcess){
        switch (emvProcess){
            case FULL:
                this.emvProcess = 0x06;
                break;
            case SIMPLE:
                this.emvProcess = 0x01;
                break;
        }
    }

    // DF34 value: 1 when no PIN input is needed, 0 otherwise
    private int needInputPin;
    public void setNeedInputPin(boolean needInputPin){
        this.needInputPin = !needInputPin ? 1 : 0;
    }

    public int getForceOnLine(){
        return this.forceOnLine;
    }
    /**
     * Stored as 1 or 0 for the DF72 byte.
     */
    public void setForceOnLine(boolean forceOnLine){
        this.forceOnLine = forceOnLine ? 1 : 0;
    }

    public String getMerID(){
        return this.merID;
    }
    public void setMerID(String merID){
        this.merID=merID;
    }

    public String getMerName(){
        return this.merName;
    }
    public void setMerName(String merName){
        this.merName=merName;
    }

    public String getTransTime(){
        return this.tranTime;
    }
    public void setTransTime(String termTime){
        this.tranTime=termTime;
    }

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public String getSenNO() {
        return senNo;
    }

    /**
     * Normalises the serial number to exactly eight characters. Shorter values are left-padded
     * with zeros, so "123" becomes "00000123", and longer ones keep their first eight. A blank
     * value leaves the previous number in place, and null throws on trim.
     */
    public void setSenNO(String senNO) {
        String tmp = senNO.trim();
        if (!TextUtils.isEmpty(tmp)) {
            if (tmp.length() < 8) {
                this.senNo = "00000000";
                // senNo was just set to eight zeros, so its first 8 - length characters supply the
                // padding.
                this.senNo = senNo.substring(0,8-tmp.length()) + tmp;
            } else {
                this.senNo = tmp.substring(0, 8);
            }
        }
    }

    public int getCallBackTimeout() {
        return callBackTimeout;
    }

    /**
     * Sent only by getTlvV2, as element BF72.
     */
    public void setCallBackTimeout(int callBackTimeout) {
        this.callBackTimeout = callBackTimeout;
    }

    /**
     * 设置回拨模式
     * @param mode 回拨模式
     */
    public void setCallBackMode(int mode){
        // Written only by getTlvV2, as the single BF71 value byte.
        this.callBackMode = mode;
    }
    public int getCallBackMode(){
        return callBackMode;
    }

    public String getTermID() {
        return termID;
    }

    public void setTermID(String termID) {
        this.termID = termID;
    }
    private byte[] TEK2_TEXT;
    public byte[] getTEK2_TEXT(){
        return TEK2_TEXT;
    }
    public void setTEK2_TEXT(byte[] data){
        TEK2_TEXT=data;
    }
    public void setIsRf(boolean isRf) {
        this.isRf = isRf;
    }
    public boolean isRf() {
        return isRf;
    }
    /**
     * @param encryptIcData 1：加密 0 ：不加密
     */
    public void setEncryptIcData(int encryptIcData) {
        // Written unchanged as the DF35 byte, so only its low eight bits are sent.
        this.encryptIcData = encryptIcData;
    }

    public boolean isInputNullPinCode() {
        return inputNullPinCode;
    }

    public int getMinPinCodeLength() {
        return minPinCodeLength;
    }

    public int getMaxPinCodeLength() {
        return maxPinCodeLength;
    }

    public void setInputNullPinCode(boolean inputNullPinCode) {
        this.inputNullPinCode = inputNullPinCode;
    }

    /**
     * Not validated here; fillTlv puts min and max in order itself when building DF36.
     */
    public void setMinPinCodeLength(int minPinCodeLength) {
        this.minPinCodeLength = minPinCodeLength;
    }

    public void setMaxPinCodeLength(int maxPinCodeLength) {
        this.maxPinCodeLength = maxPinCodeLength;
    }
}
