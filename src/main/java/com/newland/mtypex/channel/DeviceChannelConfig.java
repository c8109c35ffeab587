/*
 * Exposes one fixed write size for the device channel, the same for every instance.
 */
package com.newland.mtypex.channel;

/**
 * 通道配置.
 */
public class DeviceChannelConfig {

    /** BLE 单次写入的最大字节数 (默认 MTU 23 减去 3 字节头). */
    private final int packetSize = 20;

    public int getPacketSize() {
        return packetSize;
    }
}
