/*
 * Contract for a card reader. init stores the device type, connection parameters and close
 * listener, and connect opens the link. Every other call talks to the device and blocks the
 * calling thread. The usual order is init, connect, key loading and then startTransfer, with
 * destroy closing the link.
 */
package com.prinerel.amh.newLand.controller;

import android.content.Context;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.prinerel.amh.newLand.impl.CardType;
import com.prinerel.amh.newLand.impl.NLDeviceType;

import java.math.BigDecimal;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * 刷卡器控制器. 除 init / destroy 外的方法都会与设备通讯并阻塞, 须在工作线程调用;
 * 设备返回错误或应答超时时抛出 {@link com.newland.mtype.DeviceInvokeException}.
 */
public interface DeviceController {

    /** 设定设备类型, 连接参数与连接关闭监听. */
    void init(Context context, NLDeviceType type, DeviceConnParams connParams,
              DeviceEventListener<ConnectionCloseEvent> listener);

    /** 打开连接, 已连接时不做任何事. */
    void connect();

    /** 关闭连接, 监听者收到成功的关闭事件. */
    void destroy();

    /**
     * Reads the device identifiers and application version; this call blocks and throws like the
     * other device calls.
     */
    DeviceInfo getDeviceInfo();

    /** 装载主密钥 (传输密钥加密), checkValue 为 4 字节校验值. */
    void loadMainKeyByMK(byte[] mainKey, byte[] checkValue);

    /** 装载工作密钥 (主密钥加密), checkValue 为 4 字节校验值. */
    void updateWorkingKey(WorkingKeyType type, byte[] key, byte[] checkValue);

    /** 等待持卡人输入密码, 返回 PIN 块的十六进制串; 持卡人撤销时返回 null. */
    String startPininput(String prompt, String acctNo);

    /** 读当前卡的磁道信息 (加密). */
    SwipResult getTrackData(CardType cardType);

    /**
     * 发起交易: 等待刷卡 / 插卡 / 挥卡, 在本线程回调监听者, 回调结束后返回.
     * 超时抛出 {@link com.newland.mtype.DeviceInvokeException}.
     */
    void startTransfer(Context context, String tip, Date date, BigDecimal amount, long timeout,
                       TimeUnit timeUnit, TransferListener listener);
}
