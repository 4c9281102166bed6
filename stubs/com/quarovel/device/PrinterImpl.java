/*
 * Stand-in for the device firmware's receipt printer (a device, not rebuilt here): it keeps what it
 * was sent and how often it cut, and reports a ready status.
 */
package com.quarovel.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PrinterImpl extends Printer {
	/** Everything the printer was sent, in order. */
	public final ByteArrayOutputStream received = new ByteArrayOutputStream();
	public int cuts;

	@Override
	public boolean ready() throws IOException {
		return false;
	}

	@Override
	public int read(byte[] buf) throws IOException {
		return 0;
	}

	@Override
	public int readStatus() throws IOException {
		return 0;
	}

	@Override
	public synchronized void write(byte[] buf) throws IOException {
		received.write(buf);
	}

	@Override
	public void print(String buf) throws IOException {
		write(buf.getBytes());
	}

	@Override
	public void print(byte[] buf) throws IOException {
		write(buf);
	}

	@Override
	public void cut() throws IOException {
		cuts++;
	}

	@Override
	public void close() {
	}
}
