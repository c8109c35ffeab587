/*
 * Sends printer commands as RequestData events on the default EventBus, and most operations then
 * block the caller until a PrinterResultEntity reply arrives on the same bus. Each blocking method
 * builds its payload, takes the class lock, installs a fresh static latch, sends, and waits.
 * onEvent stores the reply's state and releases that latch. The latch, the last status and the
 * last reply are static, so every instance shares one outstanding call and one result. A wait that
 * times out returns -1, and feedPaper sends without waiting.
 */
package com.dorvovan.oaf.api;

import android.text.TextUtils;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;
import com.dorvovan.oaf.api.printer.Printer;
import com.dorvovan.oaf.api.printer.PrinterResultEntity;

import de.greenrobot.event.EventBus;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import oaf.datahub.protocol.PackageUtils;
import oaf.datahub.protocol.RequestData;

/**
 * 打印机操作实现类
 */
public class PrinterImpl implements Printer {
    /**
     * Last status stored by a reply, or -1 after a timeout, and each blocking method returns it.
     * It starts at -1, so a call made before any reply has arrived still sees -1.
     */
    private static int state = -1;
    /**
     * Static, so all PrinterImpl instances share one pending call; calls are serialized on the
     * class lock.
     */
    private static CountDownLatch latch = null;
    /**
     * Last reply handled, so each reply is handled by one instance only.
     */
    private static PrinterResultEntity lastEntity = null;
    /**
     * The thread holding the class lock can block this long, and every other blocking call queues
     * behind it for that time.
     */
    private static final long REPLY_TIMEOUT_SECONDS = 60;

    /**
     * 初始化变量并注册eventbus
     */
    public PrinterImpl() {
        LogUtils.debug("PrinterImpl().");

        // Guards against registering the same object twice. Every registered instance receives
        // every PrinterResultEntity, which is why onEvent keeps lastEntity.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 接口指令封装为RequestData并通过EventBus发送
     *
     * @param word 指令字
     * @param data 字节数组
     */
    private void sendCommand(byte[] word, byte[] data) {
        // Posting returns at once, and the printer's answer comes back later as a separate
        // PrinterResultEntity event.
        EventBus.getDefault().post(new RequestData(word, data));
    }

    /**
     * 调用打印初始化接口
     *
     * @return 打印机返回的状态
     */
    @Override
    public int initPrinter() {
        byte[] cmd = PackageUtils.CMD_PRINT_INIT;
        byte[] data = new byte[1];
        data[0] = (byte) 0x30;
        synchronized (PrinterImpl.class) {
            // A fresh latch per call; the reply handler counts it down after storing state. Each call
            // blocks its thread until a reply comes, or returns -1 when none comes in time.
            latch = new CountDownLatch(1);
            sendCommand(cmd, data);
            try {
                // await returns false on timeout, and state is then forced to -1 so a value left
                // by an earlier reply is not returned.
                if (!latch.await(REPLY_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                    state = -1;
                }
            } catch (InterruptedException e) {
                // On interrupt, state keeps whatever the last reply or timeout stored, and that
                // value is returned.
                e.printStackTrace();
            }
            // A null latch tells onEvent that nothing is waiting, so a reply arriving after a
            // timeout updates lastEntity but leaves state alone.
            latch = null;
            return state;
        }
    }


    /**
     * 设置行间距接口
     *
     * @param pixels 间距数
     * @return 打印机返回的状态
     */
    @Override
    public int setLetterSpacing(int pixels) {
        byte[] cmd = PackageUtils.CMD_PRINT_SET_SPACE_LINE;
        byte[] data = new byte[2];
        data[0] = (byte) 0x45;
        // The cast keeps only the low 8 bits, so values above 255 wrap: 300 is sent as 44 (0x2C).
        data[1] = (byte) pixels;
        synchronized (PrinterImpl.class) {
            latch = new CountDownLatch(1);
            sendCommand(cmd, data);
            try {
                if (!latch.await(REPLY_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                    state = -1;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            latch = null;
            return state;
        }
    }


    /**
     * 设置打印浓度接口
     *
     * @param concentration 打印浓度值
     * @return 打印机返回的状态
     */
    @Override
    public int setConcentration(int concentration) {
        byte[] cmd = PackageUtils.CMD_PRINT_SET_CONCENTRATION;
        byte[] data = new byte[2];
        data[0] = (byte) 0x42;
        // Same single-byte truncation as the other setters, so a negative value such as -1 goes
        // out as 0xFF.
        data[1] = (byte) concentration;
        synchronized (PrinterImpl.class) {
            latch = new CountDownLatch(1);
            sendCommand(cmd, data);
            try {
                if (!latch.await(REPLY_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                    state = -1;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            latch = null;
            return state;
        }
    }


    /**
     * 开始打印接口
     *
     * @return 打印机返回的状态
     */
    @Override
    public int startPrint() {
        byte[] cmd = PackageUtils.CMD_PRINT_INFO;
        // An empty payload: only the command word is sent.
        byte[] data = new byte[0];
        synchronized (PrinterImpl.class) {
            latch = new CountDownLatch(1);
            sendCommand(cmd, data);
            try {
                if (!latch.await(REPLY_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                    state = -1;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            latch = null;
            return state;
        }
    }

    /**
     * 获取打印机状态接口
     *
     * @return 打印机返回的状态
     */
    @Override
    public int getStatus() {
        byte[] cmd = PackageUtils.CMD_PRINT_GET_STATE;
        byte[] data = new byte[1];
        data[0] = 0x53;
        synchronized (PrinterImpl.class) {
            latch = new CountDownLatch(1);
            sendCommand(cmd, data);
            try {
                if (!latch.await(REPLY_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                    state = -1;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            latch = null;
            return state;
        }
    }

    /**
     * 添加打印内容接口
     *
     * @param prnStr 打印内容（十六进制字符串）
     * @return 内容为空时返回-1，否则为打印机返回的状态
     */
    @Override
    public int appendPrnStr(String prnStr) {
        // Null or empty input returns -1 without sending anything, which is the same value a
        // timeout gives.
        if (TextUtils.isEmpty(prnStr)) {
            return -1;
        }
        byte[] cmd = PackageUtils.CMD_PRINT_WRITE_CONTENT;

        byte[] buffer = ByteUtils.hexString2ByteArray(prnStr);
        int len = buffer.length;

        // Only the first two bytes of the BCD-encoded length go into the payload.
        byte[] length = ByteUtils.int2BCDByteArray(len);

        // Payload layout is [length byte 0, length byte 1, decoded content...], so it is always
        // two bytes longer than the content.
        byte[] data = new byte[len + 2];
        data[0] = length[0];
        data[1] = length[1];
        System.arraycopy(buffer, 0, data, 2, len);
        synchronized (PrinterImpl.class) {
            latch = new CountDownLatch(1);
            sendCommand(cmd, data);
            try {
                if (!latch.await(REPLY_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                    state = -1;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            latch = null;
            return state;
        }
    }


    /**
     * 走纸接口
     *
     * @param dotOrLine 走纸单位
     * @param pxOrLine  走纸数量
     */
    @Override
    public void feedPaper(int dotOrLine, int pxOrLine) {
        byte[] cmd = PackageUtils.CMD_PRINT_MOVING_PAPER;

        byte[] data = new byte[2];

        data[0] = (byte) dotOrLine;
        data[1] = (byte) pxOrLine;
        // Does not take the class lock or install a latch, so the method returns as soon as the
        // event is posted.
        sendCommand(cmd, data);
    }

    /**
     * 接收指令反馈
     *
     * @param PrinterResultEntity
     */
    public void onEvent(PrinterResultEntity PrinterResultEntity) {
        if (PrinterResultEntity == null) {
            return;
        }
        // Checks identity. Every registered instance gets the same event object, so only the first
        // instance to see it acts and the rest return here.
        if (PrinterResultEntity == lastEntity) {
            return;
        }
        lastEntity = PrinterResultEntity;
        // With no call waiting, the reply is recorded as handled and then dropped.
        if (latch == null) {
            return;
        }
        // state is written before countDown. countDown happens-before the waiter's await returns,
        // so the woken thread reads the new value.
        state = PrinterResultEntity.getState();
        latch.countDown();
        // Runs on the thread that posts the reply, not the main thread, so a call waiting on the
        // main thread gets its reply too.
        LogUtils.debug("onReceive print state:{}", state);
    }
}
