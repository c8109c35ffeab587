/*
 * Shared base for device transports. Subclasses implement write, isConnected and close, and push
 * raw received bytes into onReceived from their own thread. onReceived assembles frames into a
 * queue. execute runs one command at a time: it frames and writes the command, then waits until a
 * response with the same command code arrives or the timeout ends.
 */
package com.newland.mtypex.channel;

import com.newland.mtype.DeviceInvokeException;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.connection.DeviceConnection;
import com.newland.mtypex.protocol.AbstractResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 帧格式: STX(02) 长度(2 字节, 高位在前) 数据 ETX(03) LRC; LRC 为长度, 数据与 ETX 的异或.
 * 数据为指令 (指令码 + 域) 或应答 (指令码 + 状态 + 域).
 */
public abstract class AbstractDeviceChannel implements DeviceConnection {

    private static final int STX = 0x02;
    private static final int ETX = 0x03;

    protected final DeviceChannelConfig config;

    /**
     * Holds the payloads of complete, verified frames. The receiving thread fills it, and send
     * clears and drains it.
     */
    private final LinkedBlockingQueue<byte[]> frames = new LinkedBlockingQueue<byte[]>();

    /**
     * Holds bytes kept between onReceived calls, always starting at the STX of a frame that is not
     * yet complete; it is only accessed under rxLock.
     */
    private byte[] pending = new byte[0];

    /** 收数据与发指令各用一把锁: 等应答时通知线程仍要能交付数据. */
    private final Object rxLock = new Object();

    private final Object cmdLock = new Object();

    protected AbstractDeviceChannel(DeviceChannelConfig config) {
        this.config = config;
    }

    /** 写出一帧的全部字节. */
    protected abstract void write(byte[] data) throws IOException;

    /**
     * Example: payload F1 01 becomes 02 00 02 F1 01 03 F1, because the LRC is 00^02^03^F1^01 = F1.
     */
    static byte[] frame(byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(STX);
        out.write(payload.length >> 8);
        out.write(payload.length);
        out.write(payload, 0, payload.length);
        out.write(ETX);
        out.write(lrc(payload));
        return out.toByteArray();
    }

    private static int lrc(byte[] payload) {
        int lrc = (payload.length >> 8) ^ (payload.length & 0xFF) ^ ETX;
        for (byte b : payload) {
            lrc ^= b & 0xFF;
        }
        return lrc;
    }

    /** 收到的字节 (可为半帧) 在此拼成整帧; 校验不过的字节丢弃. */
    public void onReceived(byte[] data) {
        synchronized (rxLock) {
            assemble(data);
        }
    }

    private void assemble(byte[] data) {
        byte[] buf = new byte[pending.length + data.length];
        System.arraycopy(pending, 0, buf, 0, pending.length);
        System.arraycopy(data, 0, buf, pending.length, data.length);
        int i = 0;
        while (i < buf.length) {
            // Bytes before an STX are skipped and never kept in pending.
            if ((buf[i] & 0xFF) != STX) {
                i++;
                continue;
            }
            if (buf.length - i < 3) {
                break;
            }
            int len = ((buf[i + 1] & 0xFF) << 8) | (buf[i + 2] & 0xFF);
            // A frame needs len+5 bytes: STX, two length bytes, the payload, ETX and LRC. When
            // fewer are present, the frame is kept for the next call. For example, 02 00 02 F1
            // arrives first and 01 03 F1 completes it.
            if (buf.length - i < len + 5) {
                break;
            }
            byte[] payload = new byte[len];
            System.arraycopy(buf, i + 3, payload, 0, len);
            if ((buf[i + 3 + len] & 0xFF) == ETX
                    && (buf[i + 4 + len] & 0xFF) == lrc(payload)) {
                frames.add(payload);
                i += len + 5;
            } else {
                // A bad ETX or LRC moves the scan ahead by only one byte, so a real STX inside the
                // rejected bytes can still start a frame.
                i++;
            }
        }
        // The unscanned tail from i onwards is kept; if the whole buffer was used, pending becomes
        // empty.
        pending = new byte[buf.length - i];
        System.arraycopy(buf, i, pending, 0, pending.length);
    }

    @Override
    public <T extends AbstractResponse> T execute(AbstractCommand cmd, long timeout, TimeUnit unit) {
        synchronized (cmdLock) {
            return send(cmd, timeout, unit);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends AbstractResponse> T send(AbstractCommand cmd, long timeout, TimeUnit unit) {
        byte[] code = cmd.getCode();
        byte[] request = cmd.pack();
        // Queued frames are cleared before the write, so a reply left over from an earlier command
        // is not read as this command's reply.
        frames.clear();
        try {
            write(frame(request));
        } catch (IOException e) {
            throw new DeviceInvokeException("write failed: " + e.getMessage(), e);
        }
        long deadline = System.currentTimeMillis() + unit.toMillis(timeout);
        while (true) {
            long left = deadline - System.currentTimeMillis();
            byte[] payload;
            try {
                // The time left is recalculated on every pass, so discarded frames do not extend
                // the overall timeout.
                payload = left > 0 ? frames.poll(left, TimeUnit.MILLISECONDS) : null;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new DeviceInvokeException("interrupted", e);
            }
            if (payload == null) {
                throw new DeviceInvokeException("device response timeout");
            }
            // 之前超时的指令迟到的应答不属于本指令, 丢弃
            if (payload.length >= 2 && payload[0] == code[0] && payload[1] == code[1]) {
                // The whole payload, command code included, is passed to AbstractResponse.unpack
                // together with the command's response class.
                return (T) AbstractResponse.unpack(cmd.getResponseClass(), payload);
            }
        }
    }
}
