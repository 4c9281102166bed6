/*
 * Stand-in for the device firmware's serial port (a device, not rebuilt here): a loopback port that
 * gives back what was written to it, keeps the parameters it was set to and rejects unsupported databits.
 * {@link #opened} keeps each port that is open.
 */
package com.quarovel.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SerialPortImpl extends SerialPort {
	public static final List<SerialPortImpl> opened = new CopyOnWriteArrayList<>();
	private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
	private String port;
	public int baudrate;
	private int databits;
	private int parity;
	private int stopbits;
	private int flowControl;

	@Override
	protected void openDev(String dev, boolean block) throws IOException {
		// The block flag is ignored and no device file is opened; the path is only kept.
		port = dev;
		opened.add(this);
	}

	@Override
	public void close() {
		port = null;
		opened.remove(this);
	}

	@Override
	public String getPort() {
		return port;
	}

	@Override
	public int getDataBits() {
		return databits;
	}

	@Override
	public int getStopBits() {
		return stopbits;
	}

	@Override
	public int getParity() {
		return parity;
	}

	@Override
	public int getFlowControl() {
		return flowControl;
	}

	private void checkOpen() throws IOException {
		if (port == null)
			throw new IOException("serial port is closed");
	}

	@Override
	public synchronized int read(byte[] buf) throws IOException {
		checkOpen();
		// Reads give back bytes written earlier to this same object, unlike a physical serial
		// port, whose reads return bytes received from the line.
		byte[] data = pending.toByteArray();
		int n = Math.min(buf.length, data.length);
		System.arraycopy(data, 0, buf, 0, n);
		pending.reset();
		pending.write(data, n, data.length - n);
		return n;
	}

	@Override
	public synchronized void write(byte[] buf) throws IOException {
		checkOpen();
		pending.write(buf);
	}

	@Override
	public synchronized int getReceiveLength() throws IOException {
		return pending.size();
	}

	@Override
	public synchronized void clearIoBuffer() throws IOException {
		pending.reset();
	}

	@Override
	public void setParam(int baudrate, int databits, int parity, int stopbits, int flowControl) throws IOException {
		checkOpen();
		if (databits < DATABITS_5 || databits > DATABITS_8)
			throw new IOException("databits not supported: " + databits);
		this.baudrate = baudrate;
		this.databits = databits;
		this.parity = parity;
		this.stopbits = stopbits;
		this.flowControl = flowControl;
	}
}
