/*
 * Wraps a printer response frame and splits it into a length and a payload, after the base class
 * is built from the same bytes. Byte 0 is skipped. lengthMode 1 reads a one-byte length at index 1
 * with the payload from index 2, and any other mode reads two length bytes at indexes 1 and 2 with
 * the payload from index 3. The instruction is only carried along for the caller.
 */
package com.dorvovan.oaf.api.printer;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.oaf.api.common.ResultEntity;

/**
 * title: 打印机回传结果类<p>
 */

public class PrinterResultEntity extends ResultEntity {

    private int length;//数据域长度
    private byte[] var;//数据域内容
    /**
     * Defaults to 2, but both constructors overwrite it before parsing.
     */
    private int lengthMode = 2;//数据域长度模式
    private INSTRUCTION instruction;//指令，内部用

    public PrinterResultEntity(byte[] data, int lengthMode){
        super(data);
        this.lengthMode = lengthMode;
        // Runs after lengthMode is assigned because parseData branches on it.
        parseData(data);

    }

    public PrinterResultEntity(byte[] data, int lengthMode, INSTRUCTION instruction){
        super(data);
        this.lengthMode = lengthMode;
        this.instruction = instruction;
        parseData(data);
    }

    @Override
    protected void parseData(byte[] data) {
        // A frame shorter than its length header leaves length 0 and var null; a decoded length of
        // zero or less keeps that value and leaves var null.
        if(lengthMode == 1){
            if(data.length>=2){
                this.length = ByteUtils.bcdByteArray2Int((byte)0, data[1]);
                if (this.length > 0) {
                    // Clamps the declared length to the bytes actually present: a declared 20 with
                    // a 10-byte frame gives 10 - 2 = 8.
                    this.length = Math.min(this.length, data.length - 2);
                    this.var = new byte[this.length];
                    System.arraycopy(data, 2, this.var, 0, this.length);
                }
            }
        }else{
            if(data.length>=3){
                this.length = ByteUtils.bcdByteArray2Int(data[1], data[2]);
                if (this.length > 0) {
                    this.length = Math.min(this.length, data.length - 3);
                    this.var = new byte[this.length];
                    System.arraycopy(data, 3, this.var, 0, this.length);
                }
            }
        }
    }

    public int getLength() {
        return length;
    }

    public byte[] getVar() {
        return var;
    }

    public INSTRUCTION getInstruction() {
        return instruction;
    }

    public enum INSTRUCTION {

        CMD_PRINT_INIT(),//打印机初始化
        CMD_PRINT_INFO(),//打印机信息
        CMD_PRINT_GET_STATE(),//获取打印机状态
        CMD_PRINT_WRITE_CONTENT(),//写入打印内容
        CMD_PRINT_SET_SPACE_LINE(),//设置行间距
        CMD_PRINT_SET_CONCENTRATION();//设置打印浓度
    }
}
