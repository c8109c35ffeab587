/*
 * Builds a command body by putting a one-byte type in front of the data, so 3 data bytes with type
 * 5 become 4 bytes starting with 5; only the low 8 bits of type survive.
 */
package com.dorvovan.oaf.api.terminal;

/**
 * title: 终端设置类<p>
 */

public class TerminalByteUtil {

    private int type;//公共参数定义
    private byte[] data;//内容

    public TerminalByteUtil(int type, byte[] data) {
        this.data = data;
        this.type = type;
    }

    public byte[] toBytes() {
        int len = data.length;
        byte[] bytes = new byte[len + 1];
        bytes[0] = new byte[]{(byte) this.type}[0];
        System.arraycopy(this.data, 0, bytes, 1, len);
        return bytes;
    }
}
