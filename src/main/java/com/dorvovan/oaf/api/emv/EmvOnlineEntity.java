/*
 * Holds the host's online authorisation reply and serialises it into TLV bytes for the terminal.
 * getTLVData hex-decodes and writes 8A for the response code and 89 for the authorisation code,
 * each only when non-empty. It then appends the authenticate data as raw bytes. Only
 * authorizationResponse, authorizationCode and authenticate reach the output.
 */
package com.dorvovan.oaf.api.emv;

import android.text.TextUtils;

import com.dorvovan.common.ByteUtils;

public class EmvOnlineEntity {
    private final String authResponseTag = "8a";
    private final String authCodeTag = "89";

    private final String authenticateTag = "91";

    private String authorizationResponse = "3030";//后台返回的授权应答码
    private String authorizationCode = "";//后台返回的授权码
    private String issuerData = ""; //发卡行数据
    private String scriptData = "";//EMV脚本数据
    private String authenticate = "";//认证数据
    /**
     * Stores all five strings as given; a null or empty response, code or authenticate value is
     * skipped by getTLVData.
     */
    public EmvOnlineEntity(String authorizationResponse,String authorizationCode,String issuerData,String scriptData,String authenticate){
        this.authorizationResponse = authorizationResponse;
        this.authorizationCode = authorizationCode;
        this.issuerData = issuerData;
        this.scriptData = scriptData;
        this.authenticate = authenticate;
    }

    /**
     * Clears the response code, so getTLVData omits 8A until setAuthorizationResponse is called.
     */
    public EmvOnlineEntity() {
        this.authorizationResponse = "";
    }

    public String getAuthorizationResponse() {
        return authorizationResponse;
    }

    public void setAuthorizationResponse(String authorizationResponse) {
        this.authorizationResponse = authorizationResponse;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public String getAuthenticate() {
        return authenticate;
    }

    public void setAuthenticate(String authenticate) {
        this.authenticate = authenticate;
    }

    public byte[] getTLVData(){
        int index = 0;
        //构建TLV,准备tlv数据
        byte[] rawData = new byte[1*1024];
        // A response code of "3030" is hex-decoded to two bytes and written as 8A 02 30 30.
        if(!TextUtils.isEmpty(authorizationResponse)){
            byte[] tag18 = ByteUtils.hexString2ByteArray(authResponseTag);
            byte[] data18 = ByteUtils.hexString2ByteArray(authorizationResponse);
            System.arraycopy(tag18, 0, rawData, index, tag18.length);
            index += tag18.length;
            rawData[index++] = (byte)data18.length;
            System.arraycopy(data18, 0, rawData, index, data18.length);
            index += data18.length;
        }
        if(!TextUtils.isEmpty(authorizationCode)){
            byte[] tag18 = ByteUtils.hexString2ByteArray(authCodeTag);
            byte[] data18 = ByteUtils.hexString2ByteArray(authorizationCode);
            System.arraycopy(tag18, 0, rawData, index, tag18.length);
            index += tag18.length;
            rawData[index++] = (byte)data18.length;
            System.arraycopy(data18, 0, rawData, index, data18.length);
            index += data18.length;
        }
        if(!TextUtils.isEmpty(authenticate)){
            // No tag or length is added here, so any tag and length must already be part of the
            // hex string.
            byte[] data18 = ByteUtils.hexString2ByteArray(authenticate);
            System.arraycopy(data18, 0, rawData, index, data18.length);
            index += data18.length;
        }
        // Trims the 1024-byte scratch buffer to the bytes written; an entity with all three values
        // empty yields an empty array.
        byte[] tlvData = new byte[index];
        System.arraycopy(rawData, 0, tlvData, 0, index);
        return tlvData;
    }
}
