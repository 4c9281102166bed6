/*
 * Abstract printer API loaded through the SDK. getConfiguration returns the serial settings stored
 * under the key "printer.config", and newInstance returns the object registered under this class's
 * name. An instance reads and writes raw bytes, prints text, reports a status bit field through
 * readStatus and cuts paper, and close releases it.
 */
package com.quarovel.device;

import java.io.IOException;

public abstract class Printer {

	public static SerialPortConfiguration getConfiguration() throws Throwable {
		// The key is not a class name; the object returned for it is cast to
		// SerialPortConfiguration, which SerialPort.open accepts to open a port with those
		// settings.
		return (SerialPortConfiguration) SDK.getInstance().newInstance("printer.config");
	}

	public static Printer newInstance() throws Throwable {
		// Goes through SDK.getInstance, so the first call may load the SDK and throw if that
		// fails.
		return (Printer) SDK.getInstance().newInstance(Printer.class.getName());
	}

	/**
	 * Whether there are some data to read
	 * 
	 * @return If there are some data to read, return true, otherwise false.
	 * @throws IOException Any IO exception.
	 * @throws RuntimeException Generally because of controlling parport fails.
	 */
	public abstract boolean ready() throws IOException;

	/**
	 * Read data.
	 * 
	 * @param buf The address to save the data read.
	 * @return The length of data read.
	 * @throws IOException Any IO exception.
	 * @throws RuntimeException Generally because of controlling parport fails.
	 */
	public abstract int read(byte[] buf) throws IOException;

	/**
	 * Read printer's status.
	 * 
	 * @return <b>Compulsory</b> 
 	 *         Bit0 cutter1 error flag: 0: normal; 1: error.
 	 *         Bit1 cutter2 error flag (used for dual cutter only): 0: normal; 1: error.
	 *         Bit2 cover opened flag: 0: closed; 1: opened. 
	 *         Bit3 printer reserved: 0. 
	 *         Bit4 printer low voltage flag: 0: normal; 1: low volatge. 
	 *         Bit5 printer overheat flag: 0: normal; 1: over; 
	 *         Bit6 printer paper motor overheat flag: 0: normal; 1: over.
	 *            Printer power off time is 5s longer than this flag disappears. 
	 *         Bit7 paper motor 24V power flag: 0: normal; 1: 24V power error.
	 *         <br>
	 *         <b>Optional<b>
	 *         Bit8 end of paper flag: 0: normal; 1: no paper. 
	 *         Bit9 end of paper detecting enable flag: 0: normal; 1: have no paper detecting function for paper, it handles {@link #cut} everytime.
	 *         Bit10/Bit11 paper length reserved: <br>
	 *              00: 58mm<br>
	 *              01: 80mm<br>
	 *              10: 110mm<br>
	 *              11: other.
	 *         Bit12~Bit15 reserved.
	 *         <b>Note: Optional items may not be supported even if value of corresponding bit is "normal" or "enabled".</b>
	 * @throws IOException Any IO Exception.
	 * @throws RuntimeException Generally because of controlling parport fails.
	 */
	public abstract int readStatus() throws IOException;

	/**
	 * Write data out.
	 *
	 * @param buf The data to be written.
	 * @throws IOException Any IO exception.
	 * @throws RuntimeException Generally because of controlling parport fails.
	 */
	public abstract void write(byte[] buf) throws IOException;

	/**
	 * Write string out.
	 *
	 * @param buf The data to be written.
	 * @throws IOException Any IO exception.
	 * @throws RuntimeException because of controlling port fails.
	 */
	public abstract void print(String buf) throws IOException;

	/**
	 * Write bytes out.
	 *
	 * @param buf The data to be written.
	 * @throws IOException Any IO exception.
	 * @throws RuntimeException because of controlling port fails.
	 */
	public abstract void print(byte[] buf) throws IOException;

	/**
	 * Cut paper.
	 * 
	 * @throws IOException Any IO exception.
	 * @throws RuntimeException because of controlling port fails.
	 */
	public abstract void cut() throws IOException;

	/**
	 * Release this Printer instance.
	 */
	public abstract void close();
}
