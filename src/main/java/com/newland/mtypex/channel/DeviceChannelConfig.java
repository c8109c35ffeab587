package com.newland.mtypex.channel;

/**
 * 通道配置.
 */
public class DeviceChannelConfig {

    /** BLE 单次写入的最大字节数 (默认 MTU 23 减去 3 字节头). */
    private final int packetSize;

    public DeviceChannelConfig() {
        this(20);
    }

    public DeviceChannelConfig(int packetSize) {
        this.packetSize = packetSize;
    }

    public int getPacketSize() {
        return packetSize;
    }
}
