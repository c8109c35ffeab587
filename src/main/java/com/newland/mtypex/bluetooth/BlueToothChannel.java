/*
 * Classic Bluetooth transport for the framed protocol. write sends a whole frame to the socket
 * output stream, while a daemon thread started in the constructor reads the input stream and
 * passes the bytes to the inherited onReceived. close stops both by closing the socket.
 */
package com.newland.mtypex.bluetooth;

import android.bluetooth.BluetoothSocket;

import com.newland.mtypex.channel.AbstractDeviceChannel;
import com.newland.mtypex.channel.DeviceChannelConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 经典蓝牙通道: 写 socket 输出流, 收线程读输入流.
 */
public class BlueToothChannel extends AbstractDeviceChannel {

	private final BluetoothSocket socket;
	private final OutputStream out;
	private final Thread receiver;
	private volatile boolean closed;

	BlueToothChannel(DeviceChannelConfig config, BluetoothSocket socket) throws IOException {
		super(config);
		this.socket = socket;
		this.out = socket.getOutputStream();
		final InputStream in = socket.getInputStream();
		receiver = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buf = new byte[256];
				try {
					int n;
					while (!closed && (n = in.read(buf)) >= 0) {
						// The buffer is reused on the next read, so only the n bytes just read are
						// copied out. The loop ends at end of stream, once closed is set, or when
						// a read fails.
						byte[] data = new byte[n];
						System.arraycopy(buf, 0, data, 0, n);
						onReceived(data);
					}
				} catch (IOException e) {
					// 关闭或链路断开
				}
			}
		}, "bt-receiver");
		// As a daemon thread, it does not keep the process alive if close is never called.
		receiver.setDaemon(true);
		receiver.start();
	}

	@Override
	protected void write(byte[] data) throws IOException {
		if (!isConnected()) {
			throw new IOException("bluetooth not connected");
		}
		out.write(data);
		out.flush();
	}

	@Override
	public boolean isConnected() {
		return !closed && socket.isConnected();
	}

	@Override
	public void close() {
		// Setting the flag first makes isConnected false right away. Closing the socket unblocks
		// the pending read, which then ends the receiver loop.
		closed = true;
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		receiver.interrupt();
	}
}
