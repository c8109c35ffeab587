/*
 * Builds one byte command that shows several text lines on a device display. toBytes encodes each
 * entry's text and packs it into a record of line number, attribute byte, length byte and text. It
 * then joins the records behind a two-byte header of line count and timeout. displayMode and
 * alignDirection are static and persist between entries and calls, so an entry whose enum matches
 * no case keeps the previous entry's setting.
 */
package com.dorvovan.oaf.api.display;

import com.dorvovan.common.ByteUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class MultiLineTransBytes {
    private static int displayMode = 1;/*设置默认显示模式：正显(1)还是反显(0)*/
    private static int alignDirection = 2;/*设置默认对齐方式：居中(2)*/
    public static byte[] toBytes(DisPlayContentList disPlayContentList, boolean isAutoChange) {
        List<byte[]> cmdList = new ArrayList<>();
        // Starts at 2 to reserve the header bytes cmd[0] and cmd[1].
        int length=2;
        for (DisplayContentEntity entity : disPlayContentList.getAttributes()) {
            byte[] contentBytes = null;
            try {
                if (!isAutoChange) {
                    contentBytes = entity.getContent().getBytes("GB2312");
                }
                else {
                    contentBytes = entity.getContent().getBytes("utf-8");
                }
            }catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // An unsupported charset stops the loop, and the lines built so far are still
                // emitted.
                break;
            }
            switch (entity.getDisplayModeEnum()){
                case POSITIVE_DISPLAY:
                    displayMode = 1;
                    break;
                case REVERSED_DISPLAY:
                    displayMode = 0;
                    break;
            }
            switch (entity.getDisplayDirectEnum()){
                case ALIGN_LEFT_DISPLAY:
                    alignDirection = 3;
                    break;
                case ALIGN_CENTER_DISPLAY:
                    alignDirection = 2;
                    break;
                case ALIGN_RIGHT_DISPLAY:
                    alignDirection = 1;
                    break;
            }
            byte[] lengthBcdBytes = ByteUtils.short2BcdByteArray((short) contentBytes.length);
            byte[] singleLine = new byte[contentBytes.length + 3];
            singleLine[0] = (byte) entity.getLineNumber();
            // The low bit is the display mode and the high nibble the alignment: reversed and
            // left-aligned gives 0 | 3<<4 = 0x30.
            singleLine[1] = (byte) ((displayMode & 0x01) | (alignDirection << 4));
            // Only the second byte of the converted length is sent, so each record holds a single
            // length byte.
            singleLine[2] = lengthBcdBytes[1];
            System.arraycopy(contentBytes, 0, singleLine, 3, contentBytes.length);
            length += singleLine.length;
            cmdList.add(singleLine);
        }

        byte[] cmd = new byte[length];
        int i = 2;
        cmd[0] = (byte) disPlayContentList.getAttributes().size();//最高行号
        cmd[1] = (byte) disPlayContentList.getTimeout();//超时时间
        for (byte[] aCmdList : cmdList) {
            System.arraycopy(aCmdList, 0, cmd, i, aCmdList.length);
            i += aCmdList.length;
        }
        return cmd;
    }
}
