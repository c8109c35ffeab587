/*
 * Every page parses this envelope from the raw response first and branches on resultCode before it
 * touches resultMsg.
 */
package com.prinerel.amh.Bean;

/**
 * 接口统一返回：resultCode 为 "0000" 时 resultMsg 是加密的数据，否则是提示文字
 */
public class ResultData {

    private String resultCode;
    private String resultMsg;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
