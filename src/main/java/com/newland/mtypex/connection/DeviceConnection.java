/*
 * Sends a command and waits, up to a timeout, for its typed response; also checks and closes the
 * link.
 */
package com.newland.mtypex.connection;

import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.protocol.AbstractResponse;

import java.util.concurrent.TimeUnit;

/**
 * 已打开的设备连接: 发送一条指令并等待它的应答.
 */
public interface DeviceConnection {

    <T extends AbstractResponse> T execute(AbstractCommand cmd, long timeout, TimeUnit unit);

    boolean isConnected();

    void close();
}
