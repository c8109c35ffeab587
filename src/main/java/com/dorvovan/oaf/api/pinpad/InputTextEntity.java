/*
 * Parses a text-entry reply. Byte 0 is the result flag, or -1 for an empty reply. Byte 1 is a
 * length read via bcdByteArray2Int, and the text follows it.
 */
package com.dorvovan.oaf.api.pinpad;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;

public class InputTextEntity {
    private byte result;

    /**
     * 文本输入的结果标识
     */
    public byte getResult() {
        return result;
    }

    private String text;

    /**
     * 密码键盘界面输入的字符串
     */
    public String getText() {
        return text;
    }

    public InputTextEntity(byte[] buffer) {
        parseData(buffer);
    }

    private void parseData(byte[] buf) {
        int index = 0;
        // An empty reply counts as an error.
        this.result = buf.length > 0 ? buf[index] : -1;
        index++;

        if (buf.length < 3) {
            return;
        }

        // Sized to every byte after the two header bytes, and at most len of them are copied, so
        // the tail stays zero when len is smaller. A reply under three bytes leaves text null.
        byte[] strBuf = new byte[buf.length - 2];
        int len = ByteUtils.bcdByteArray2Int((byte) 0x00, buf[index++]);
        LogUtils.debug("input text len:{}", len);
        System.arraycopy(buf, index, strBuf, 0, Math.min(len, buf.length - 2));
        this.text = ByteUtils.asciiByteArray2String(strBuf);
    }
}
