/*
 * Builds outgoing frames with pack and splits incoming link bytes back into frames with the nested
 * Parser. The parser keeps an incomplete tail between feed calls, so a frame may arrive split
 * across reads or several may arrive together. Both sides use lrc, which XORs the bytes of a
 * half-open index range.
 */
package oaf.datahub.protocol;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The frame on the link, the same both ways:
 * AA 55 | length of code+payload (2 bytes, high first) | code (2) | payload | LRC.
 * The LRC is the XOR of the length, code and payload bytes.
 */
public class PacketCodec {
    public static final int HEAD1 = 0xAA, HEAD2 = 0x55;

    public static byte[] pack(byte[] cmd, byte[] data) {
        // len counts the two code bytes plus the payload; for it to fit the two length bytes, data
        // must stay at or below 65533 bytes.
        int len = 2 + data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream(len + 5);
        out.write(HEAD1);
        out.write(HEAD2);
        // write(int) keeps the low 8 bits, so len >> 8 and len give the high and low bytes; len
        // 258 becomes 01 02.
        out.write(len >> 8);
        out.write(len);
        // Only cmd[0] and cmd[1] are sent; a cmd shorter than 2 throws IndexOutOfBoundsException.
        out.write(cmd, 0, 2);
        out.write(data, 0, data.length);
        // A snapshot of everything written so far; the LRC is taken from index 2, so the AA 55
        // head is left out.
        byte[] f = out.toByteArray();
        out.write(lrc(f, 2, f.length));
        return out.toByteArray();
    }

    private static int lrc(byte[] b, int from, int to) {
        int x = 0;
        for (int i = from; i < to; i++) {
            // & 0xFF turns each signed byte into 0 to 255, so the result fits one unsigned byte.
            x ^= b[i] & 0xFF;
        }
        return x;
    }

    /** Collects link bytes and returns each whole frame as {code, payload}; other bytes are skipped. */
    public static class Parser {
        /**
         * Bytes left unconsumed by earlier feeds, either a possible head or an incomplete frame.
         */
        private byte[] buf = new byte[0];

        public synchronized List<byte[][]> feed(byte[] chunk) {
            byte[] b = Arrays.copyOf(buf, buf.length + chunk.length);
            System.arraycopy(chunk, 0, b, buf.length, chunk.length);
            List<byte[][]> frames = new ArrayList<byte[][]>();
            int i = 0;
            while (i < b.length) {
                // Skips anything that is not AA 55. A lone AA as the last byte is kept as a
                // possible head, since the next chunk may supply its 55.
                if ((b[i] & 0xFF) != HEAD1 || (i + 1 < b.length && (b[i + 1] & 0xFF) != HEAD2)) {
                    i++;
                    continue;
                }
                // The length field has not arrived yet, so the loop stops and the bytes from i on
                // are kept.
                if (b.length - i < 4) {
                    break;
                }
                int len = ((b[i + 2] & 0xFF) << 8) | (b[i + 3] & 0xFF);
                // A length below 2 cannot hold the code, so this AA is treated as noise and
                // skipped.
                if (len < 2) {
                    i++;
                    continue;
                }
                // The frame needs len + 5 bytes (head, length, LRC); until they have all arrived,
                // the loop stops and keeps the tail.
                if (b.length - i < len + 5) {
                    break;
                }
                // On a bad LRC the parser moves only one byte past this head, so a real frame
                // starting inside the rejected bytes is still found.
                if (lrc(b, i + 2, i + 4 + len) != (b[i + 4 + len] & 0xFF)) {
                    i++;
                    continue;
                }
                // The code is at i+4..i+5 and the payload runs from i+6 to the LRC. For example,
                // AA 55 00 03 A0 02 07 A6 gives code A0 02 and payload 07, and its LRC is
                // 00^03^A0^02^07 = A6.
                frames.add(new byte[][]{Arrays.copyOfRange(b, i + 4, i + 6), Arrays.copyOfRange(b, i + 6, i + 4 + len)});
                // Jumps past head, length, code, payload and LRC to the first byte after the
                // frame.
                i += len + 5;
            }
            // Everything before i is consumed or discarded; when the scan reached the end, the
            // buffer becomes empty.
            buf = Arrays.copyOfRange(b, i, b.length);
            return frames;
        }

        /**
         * Synchronized with feed, so a clear cannot land in the middle of a scan.
         */
        public synchronized void clear() {
            buf = new byte[0];
        }
    }
}
