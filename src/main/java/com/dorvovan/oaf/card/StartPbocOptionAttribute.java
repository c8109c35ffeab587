/*
 * Collects the options for starting a transaction and turns them into a byte array of
 * tag-length-value records keyed by the hex tag constants. Callers fill fields through the
 * setters, then call getTlv or getTlvV2. Both run the private writeTlvs, which writes into a
 * 1024-byte scratch buffer and returns the end offset, and the public method copies out only the
 * written bytes. getTlvV2 asks writeTlvs to skip the transaction-info tags and appends its own
 * encodings of them plus the callback tags. Nothing is cached, so each call rebuilds the output
 * from the current field values.
 */
package com.dorvovan.oaf.card;

import android.text.TextUtils;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.TlvUtils;

public class StartPbocOptionAttribute {

    /**
     * Tag names as hex strings, decoded with hexString2ByteArray at write time, so two-character
     * tags take one byte in the output and four-character tags take two.
     */
    private final String tagAuthAccount = "9F02", tagAuthAccountOther = "9F03", tagTransactionType = "9C",
            tagTradeTypeCustom = "DF7C", tagPbocProcess = "DF71", tagCompulsoryOnlineId = "DF72",
            tagCallBackMode = "BF71", tagCallBackTimeout = "BF72", tagSenNo = "9F41", tagTransDate = "9A",
            tagTransTime = "9F21", tagMerName = "9F4E", tagMerId = "9F16", tagTermId = "9F1C";
    /**
     * Hex strings: writeTlvs decodes them to bytes and writes them only when non-empty, with the
     * decoded byte count as a single length byte.
     */
    private String authAccount, authAccountOther;
    /**
     * merName is written only by getTlvV2. merId and termId are encoded with getBytes in writeTlvs
     * but as ASCII bytes in getTlvV2, while transDate, senNo and transTime are hex strings in
     * both.
     */
    private String merName, merId, termId, transDate, senNo, transTime;
    /**
     * Only stored and returned through setIsRf and isRf; neither TLV builder reads it.
     */
    private boolean rf = false;
    /**
     * The first four are written by writeTlvs as one byte each by casting, so only their low 8
     * bits reach the output. callBackMode and callBackTimeout appear only in getTlvV2 output; 0x3C
     * is 60.
     */
    private int tradeType = 0, customTradeType = 1, pbocProcess = 1, compulsoryOnlineId = 0,
            callBackMode = 0, callBackTimeout = 0x3C;
    /**
     * Held only for its getter and setter; not part of any TLV output.
     */
    private byte[] tek2Text;

    /**
     * Full form, including the transaction-info tags; used by getTlv.
     */
    private int writeTlvs(byte[] buffer, int startIndex) {
        return writeTlvs(buffer, startIndex, true);
    }

    /**
     * As above; when withTransInfo is false, 9F41, 9A, 9F21, 9F16 and 9F1C are left out.
     */
    private int writeTlvs(byte[] buffer, int startIndex, boolean withTransInfo) {
        // Index is the next free position in buffer. Every record advances it by tag length + 1 +
        // value length, and the final value goes back to the caller as the end offset, so the
        // caller must supply a buffer large enough for all records.
        int Index = startIndex;
        // Optional record, skipped when null or empty. Example: authAccount "000000000100" decodes
        // to 6 bytes, giving 9F 02 06 00 00 00 00 01 00.
        if (!TextUtils.isEmpty(authAccount)) {
            byte[] temp = ByteUtils.hexString2ByteArray(tagAuthAccount);
            System.arraycopy(temp, 0, buffer, Index, temp.length);
            Index += temp.length;
            temp = ByteUtils.hexString2ByteArray(authAccount);
            // The length is the decoded byte count stored in one byte, so a value must stay within
            // 255 bytes for it to match.
            buffer[Index++] = (byte) temp.length;
            System.arraycopy(temp, 0, buffer, Index, temp.length);
            Index += temp.length;
        }
        if (!TextUtils.isEmpty(authAccountOther)) {
            byte[] temp = ByteUtils.hexString2ByteArray(tagAuthAccountOther);
            System.arraycopy(temp, 0, buffer, Index, temp.length);
            Index += temp.length;
            temp = ByteUtils.hexString2ByteArray(authAccountOther);
            buffer[Index++] = (byte) temp.length;
            System.arraycopy(temp, 0, buffer, Index, temp.length);
            Index += temp.length;
        }
        // The next four records are always written, each with a fixed length byte of 1 and the int
        // field cast to a byte. With the defaults and no optional strings set, the whole output is
        // 9C 01 00 DF 7C 01 01 DF 71 01 01 DF 72 01 00, 15 bytes.
        byte[] temp = ByteUtils.hexString2ByteArray(tagTransactionType);
        System.arraycopy(temp, 0, buffer, Index, temp.length);
        Index += temp.length;
        buffer[Index++] = 1;
        buffer[Index++] = (byte) tradeType;

        temp = ByteUtils.hexString2ByteArray(tagTradeTypeCustom);
        System.arraycopy(temp, 0, buffer, Index, temp.length);
        Index += temp.length;
        buffer[Index++] = 1;
        buffer[Index++] = (byte) customTradeType;

        temp = ByteUtils.hexString2ByteArray(tagPbocProcess);
        System.arraycopy(temp, 0, buffer, Index, temp.length);
        Index += temp.length;
        buffer[Index++] = 1;
        buffer[Index++] = (byte) pbocProcess;

        temp = ByteUtils.hexString2ByteArray(tagCompulsoryOnlineId);
        System.arraycopy(temp, 0, buffer, Index, temp.length);
        Index += temp.length;
        buffer[Index++] = 1;
        buffer[Index++] = (byte) compulsoryOnlineId;


        // The remaining records are written only when withTransInfo is true and the value is
        // non-empty; getTlvV2 passes false and emits these tags itself.
        if (withTransInfo && !TextUtils.isEmpty(senNo)) {
            temp = ByteUtils.hexString2ByteArray(tagSenNo);
            System.arraycopy(temp, 0, buffer, Index, temp.length);
            Index += temp.length;
            temp = ByteUtils.hexString2ByteArray(senNo);
            buffer[Index++] = (byte) temp.length;
            System.arraycopy(temp, 0, buffer, Index, temp.length);
            Index += temp.length;
        }
        if (withTransInfo && !TextUtils.isEmpty(transDate)) {
            temp = ByteUtils.hexString2ByteArray(tagTransDate);
            System.arraycopy(temp, 0, buffer, Index, temp.length);
            Index += temp.length;
            temp = ByteUtils.hexString2ByteArray(transDate);
            buffer[Index++] = (byte) temp.length;
            System.arraycopy(temp, 0, buffer, Index, temp.length);
            Index += temp.length;
        }
        if (withTransInfo && !TextUtils.isEmpty(transTime)) {
            temp = ByteUtils.hexString2ByteArray(tagTransTime);
            System.arraycopy(temp, 0, buffer, Index, temp.length);
            Index += temp.length;
            temp = ByteUtils.hexString2ByteArray(transTime);
            buffer[Index++] = (byte) temp.length;
            System.arraycopy(temp, 0, buffer, Index, temp.length);
            Index += temp.length;
        }
        if (withTransInfo && !TextUtils.isEmpty(merId)) {
            temp = ByteUtils.hexString2ByteArray(tagMerId);
            System.arraycopy(temp, 0, buffer, Index, temp.length);
            Index += temp.length;
            // Unlike the hex fields above, merId is taken as raw characters with String.getBytes,
            // so "123" becomes the three bytes 31 32 33.
            temp = merId.getBytes();
            buffer[Index++] = (byte) temp.length;
            System.arraycopy(temp, 0, buffer, Index, temp.length);
            Index += temp.length;
        }
        if (withTransInfo && !TextUtils.isEmpty(termId)) {
            temp = ByteUtils.hexString2ByteArray(tagTermId);
            System.arraycopy(temp, 0, buffer, Index, temp.length);
            Index += temp.length;
            temp = this.termId.getBytes();
            buffer[Index++] = (byte) temp.length;
            System.arraycopy(temp, 0, buffer, Index, temp.length);
            Index += temp.length;
        }

        return Index;
    }

    public byte[] getTlv() {
        // Scratch space. writeTlvs fills it from offset 0, and the offset it returns is the output
        // length, so only that prefix is copied out.
        byte[] temp = new byte[1024];
        int Index = 0, respLen;
        Index = writeTlvs(temp, Index);

        respLen = Index;
        byte[] resp = new byte[respLen];
        System.arraycopy(temp, 0, resp, 0, respLen);
        return resp;
    }

    /**
     * Builds the writeTlvs output, less its 9F41, 9A, 9F21, 9F16 and 9F1C, followed by BF71, BF72,
     * 9F41, 9A, 9F21, 9F4E, 9F16 and 9F1C.
     * Unlike writeTlvs, these are appended with no empty check, so senNo, transDate, transTime,
     * merName, merId and termId must all be set first.
     */
    public byte[] getTlvV2() {
        byte[] temp = new byte[1024];
        int Index = 0;
        // Fixed records first, without the transaction info; _Tlv then holds exactly those Index
        // bytes.
        Index = writeTlvs(temp, Index, false);
        byte[][] tmpArr;
        byte[] tmpArr1;
        byte[] _bf71 =null , _bf72=null ,_9f41 =null ,_9a =null ,_9f21 =null ,_9f4e =null ,_9f16 =null ,_9f1c =null ,_mergeTlv =null;
        byte[] _Tlv = new byte[Index];
        System.arraycopy(temp, 0, _Tlv, 0, Index);
        tmpArr1 = new byte[1];
        // The BF71 value is a single byte: the low 8 bits of callBackMode.
        tmpArr1[0] = (byte)callBackMode;
        _bf71 = TlvUtils.getTLVData(tagCallBackMode, tmpArr1);
        System.out.println("_BF71:" +ByteUtils.byteArray2HexStringWithSpace(_bf71));
        // The int is cast to short before conversion, so only its low 16 bits are kept; the
        // default 0x3C becomes 60 as a short.
        tmpArr1 = ByteUtils.short2ByteArrayHigh((short) callBackTimeout);
        _bf72 = TlvUtils.getTLVData(tagCallBackTimeout, tmpArr1);
        System.out.println("_BF72:" + ByteUtils.byteArray2HexStringWithSpace(_bf72));

        // senNo goes through hex decoding. When set through setSenNO it has exactly 8 characters,
        // which decode to 4 bytes.
        tmpArr1 = ByteUtils.hexString2ByteArray(senNo);
        _9f41 = TlvUtils.getTLVData(tagSenNo, tmpArr1);
        System.out.println("_9F41:" +ByteUtils.byteArray2HexStringWithSpace(_9f41));

        // Only the last six characters are kept, so "12345678" yields "345678" and 3 bytes.
        // transDate must be non-null and at least 6 characters long, or substring throws.
        String tmpDate = transDate.substring(transDate.length() - 6, transDate.length());
        System.out.println("tmpDate:" +tmpDate);
        tmpArr1 = ByteUtils.hexString2ByteArray(tmpDate);
        _9a = TlvUtils.getTLVData(tagTransDate, tmpArr1);
        System.out.println("_9A:" +ByteUtils.byteArray2HexStringWithSpace(_9a));

        // Passed whole to hex decoding, unlike transDate, which is cut to six characters.
        tmpArr1 = ByteUtils.hexString2ByteArray(transTime);
        _9f21 = TlvUtils.getTLVData(tagTransTime, tmpArr1);
        System.out.println("_9F21:" +ByteUtils.byteArray2HexStringWithSpace(_9f21));


        // Names and IDs go in as ASCII bytes rather than hex-decoded, so each character costs one
        // byte.
        tmpArr1 = ByteUtils.string2ASCIIByteArray(merName);
        _9f4e = TlvUtils.getTLVData(tagMerName, tmpArr1);
        System.out.println("_9F4E:" +ByteUtils.byteArray2HexStringWithSpace(_9f4e));

        tmpArr1 = ByteUtils.string2ASCIIByteArray(merId);
        _9f16 = TlvUtils.getTLVData(tagMerId, tmpArr1);
        System.out.println("_9F16:" +ByteUtils.byteArray2HexStringWithSpace(_9f16));

        tmpArr1 = ByteUtils.string2ASCIIByteArray(termId);
        _9f1c = TlvUtils.getTLVData(tagTermId, tmpArr1);
        System.out.println("_9F1C:" +ByteUtils.byteArray2HexStringWithSpace(_9f1c));

        tmpArr=new byte[9][];
        tmpArr[0] = _Tlv;
        tmpArr[1] = _bf71;
        tmpArr[2] = _bf72;
        tmpArr[3] = _9f41;
        tmpArr[4] = _9a;
        tmpArr[5] = _9f21;
        tmpArr[6] = _9f4e;
        tmpArr[7] = _9f16;
        tmpArr[8] = _9f1c;

        _mergeTlv = ByteUtils.mergeByteArray(tmpArr);
        System.out.println("mergeTlv:" +ByteUtils.byteArray2HexStringWithSpace(_mergeTlv));

        return _mergeTlv;
    }

    public String getAuthAccount() {
        return authAccount;
    }

    public void setAuthAccount(String authAccount) {
        this.authAccount = authAccount;
    }

    public String getAuthAccountOther() {
        return authAccountOther;
    }

    public void setAuthAccountOther(String authAccountOther) {
        this.authAccountOther = authAccountOther;
    }

    public int getTradeType() {
        return tradeType;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    public int getCustomTradeType() {
        return customTradeType;
    }

    public void setCustomTradeType(int customTradeType) {
        this.customTradeType = customTradeType;
    }

    public int getPbocProcess() {
        return pbocProcess;
    }

    public void setPbocProcess(int pbocProcess) {
        this.pbocProcess = pbocProcess;
    }

    public int getCompulsoryOnlineId() {
        return compulsoryOnlineId;
    }

    public void setCompulsoryOnlineId(int compulsoryOnlineId) {
        this.compulsoryOnlineId = compulsoryOnlineId;
    }

    public String getMerID() {
        return merId;
    }

    public void setMerID(String merId) {
        this.merId = merId;
    }

    public String getMerName() {
        return merName;
    }

    public void setMerName(String merName) {
        this.merName = merName;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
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

    public void setSenNO(String senNO) {
        // Trims first, so senNO must not be null. An empty or blank result leaves senNo unchanged;
        // otherwise the value is forced to exactly 8 characters.
        senNO = senNO.trim();
        if(!TextUtils.isEmpty(senNO)){
            // Shorter values are left-padded with zeros: "123" takes the first 5 zeros and becomes
            // "00000123".
            if(senNO.length()<8) {
                this.senNo="00000000";
                this.senNo = this.senNo.substring(0,8-senNO.length())+senNO;
            } else{
                // Longer values keep only their first 8 characters: "123456789" becomes
                // "12345678".
                this.senNo = senNO.substring(0,8);
            }
        }
    }

    public int getCallBackTimeout() {
        return callBackTimeout;
    }

    public void setCallBackTimeout(int callBackTimeout) {
        this.callBackTimeout = callBackTimeout;
    }

    public int getCallBackMode() {
        return callBackMode;
    }

    public void setCallBackMode(int callBackMode) {
        this.callBackMode = callBackMode;
    }

    public String getTermID() {
        return termId;
    }

    public void setTermID(String termID) {
        this.termId = termID;
    }

    public byte[] getTEK2_TEXT() {
        return tek2Text;
    }

    public void setTEK2_TEXT(byte[] TEK2_TEXT) {
        this.tek2Text = TEK2_TEXT;
    }

    public void setIsRf(boolean isRf) {
        this.rf = isRf;
    }


    public boolean isRf() {
        return rf;
    }
}
