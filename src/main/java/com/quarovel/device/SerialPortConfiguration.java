/*
 * Holds the settings for opening a serial port as plain public fields, each tied to a constant
 * group of SerialPort.
 */
package com.quarovel.device;

/**
 * Serial port settings, as {@link SerialPort#open(SerialPortConfiguration, boolean)} applies them.
 */
public class SerialPortConfiguration {
	/** Device name of the port */
	public String port;
	public int baudrate;
	/** One of SerialPort.DATABITS_* */
	public int databits;
	/** One of SerialPort.PARITY_* */
	public int parity;
	/** One of SerialPort.STOPBITS_* */
	public int stopbits;
	/** SerialPort.FLOWCONTROL_* flags */
	public int flowControl;
}
