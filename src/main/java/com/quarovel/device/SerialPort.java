/*
 * Abstract serial port API backed by the SDK implementation. The open factories create the object
 * through SDK.newInstance and call openDev. The configuration overload also applies baud rate,
 * data bits, parity, stop bits and flow control, and closes the port if that fails. Flow-control
 * constants are bit flags combined with OR, so RTSCTS is 1|2 = 3 and XONXOFF is 4|8 = 12. Stop-bit
 * constants are codes rather than counts, so 1.5 stop bits is the value 3.
 */
package com.quarovel.device;

import java.io.IOException;

public abstract class SerialPort {

	/** No flow control */
	public static final int FLOWCONTROL_NONE = 0;
	/** Input hardware flow control */
	public static final int FLOWCONTROL_RTSCTS_IN = (1 << 0);
	/** Output hardware flow control */
	public static final int FLOWCONTROL_RTSCTS_OUT = (1 << 1);
	/** Both input and output hardware flow controls. 
	 *  Same as (FLOWCONTROL_RTSCTS_IN | FLOWCONTROL_RTSCTS_OUT) */
	public static final int FLOWCONTROL_RTSCTS = (FLOWCONTROL_RTSCTS_IN | FLOWCONTROL_RTSCTS_OUT);
	/** Input software flow control */
	public static final int FLOWCONTROL_XONXOFF_IN = (1 << 2);
	/** Output software flow control */
	public static final int FLOWCONTROL_XONXOFF_OUT = (1 << 3);
	/** Both input and output software flow controls.
	 *  Same as (FLOWCONTROL_XONXOFF_IN | FLOWCONTROL_XONXOFF_OUT) */
	public static final int FLOWCONTROL_XONXOFF = (FLOWCONTROL_XONXOFF_IN | FLOWCONTROL_XONXOFF_OUT);

	/** No parity */
	public static final int PARITY_NONE = 0;
	/** Odd parity */
	public static final int PARITY_ODD = 1;
	/** Even parity */
	public static final int PARITY_EVEN = 2;

	/** 1 stop bit */
	public static final int STOPBITS_1 = 1;
	/** 1.5 stop bits */
	public static final int STOPBITS_1_5 = 3;
	/** 2 stop bits */
	public static final int STOPBITS_2 = 2;

	/** 5 databits */
	public static final int DATABITS_5 = 5;
	/** 6 databits */
	public static final int DATABITS_6 = 6;
	/** 7 databits */
	public static final int DATABITS_7 = 7;
	/** 8 databits */
	public static final int DATABITS_8 = 8;

	/**
	 * Open a serial port according to specific config.
	 *
	 * @param cfg Serial port configuration
	 * @param block Should communicate in blocking mode, or nonblocking mode.
	 * @return Serial port instance handle.
	 * @throws Throwable Any exception thrown here is considered as application falt.
	 */
	public static SerialPort open(SerialPortConfiguration cfg, boolean block) throws Throwable {
		// Opens the configured port first, then applies all remaining fields with one setParam
		// call.
		SerialPort serialPort = SerialPort.open(cfg.port, block);
		try {
			serialPort.setParam(cfg.baudrate, cfg.databits, cfg.parity, cfg.stopbits, cfg.flowControl);
		} catch (Throwable t) {
			serialPort.close();
			throw t;
		}
		return serialPort;
	}

	public static SerialPort open(String dev, boolean block) throws Throwable {
		// The implementation object comes from the SDK and is opened on the named device before it
		// is returned.
		SerialPort serialPort = (SerialPort)SDK.getInstance().newInstance(SerialPort.class.getName());
		serialPort.openDev(dev, block);
		return serialPort;
	}

	public static SerialPort open(String dev) throws Throwable {
		// Defaults to nonblocking mode.
		return open(dev, false);
	}

	/**
	  * Close the current serial port.
	  */
	public abstract void close();

	/**
	 * Get current port that has been opened.
	 *
	 * @return Currently opened serial port name.
	 */
	public abstract String getPort();

	/**
	 * Get current databits that has been setted up.
	 *
	 * @return Currently configured databits.
	 */
	public abstract int getDataBits();

	/**
	 * Get current stopbits that has been setted up.
	 *
	 * @return Currently configured stopbits.
	 */
	public abstract int getStopBits();

	/**
	 * Get current parity that has been setted up.
	 *
	 * @return Currently configured parity.
	 */
	public abstract int getParity();

	/**
	 * Get current flowcontrol that has been setted up.
	 *
	 * @return Currently configured flowcontrol.
	 */
	public abstract int getFlowControl();
	
	/**
	 * Read data from the port.
	 *
	 * @param buf Data buffer to receive data from port.
	 * @return Length of received data in the data buffer, -1 if failed.
	 * @throws IOException Any IO exception.
	 * @throws RuntimeException Generally, because of controlling parport fails.
	 */
	public abstract int read(byte[] buf) throws IOException;

	/**
	 * Write data to the port.
	 *
	 * @param buf Data buffer to be sent.
	 * @throws IOException Any IO exception.
	 * @throws RuntimeException Generally, because of controlling parport fails.
	 */
	public abstract void write(byte[] buf) throws IOException;

	/**
	 * Underline I/O provider is unlikely a block I/O. So it uses an internal buffer to store the data need to be read to the application.
	 *
	 * @return Get the length of data remained left in the internal buffer, that is the size of the data could be read to application immediately.
	 * @throws IOException Any IO exception.
	 * @throws RuntimeException Generally, because of controlling parport fails.
	 */
	public abstract int getReceiveLength() throws IOException;

	/** clear the IO Buffer */
	public abstract void clearIoBuffer() throws IOException;

	/**
	 * Set parameters of port communication in a single go, 
	 *
	 * @param baudrate
	 *        baudrate define can refer to normal linux baudrates, like B9600, B115200...
	 * @param databits
	 *        for now can be {@link #DATABITS_5}, {@link #DATABITS_6}, {@link #DATABITS_7} or {@link #DATABITS_8}.
	 * @param parity
	 *        for now can be {@link #PARITY_NONE}, {@link #PARITY_ODD} or {@link #PARITY_EVEN}.
	 * @param stopbits
	 *        for now can be {@link #STOPBITS_1}, {@link #STOPBITS_1_5} or {@link #STOPBITS_2}.
	 * @param flowControl
	 *        refer to {@link #FLOWCONTROL_NONE}, {@link #FLOWCONTROL_RTSCTS_IN}, {@link #FLOWCONTROL_RTSCTS_OUT}, 
	 *        {@link #FLOWCONTROL_RTSCTS}, {@link #FLOWCONTROL_XONXOFF_IN}, {@link #FLOWCONTROL_XONXOFF_OUT}, 
	 *        {@link #FLOWCONTROL_XONXOFF}.
	 * @throws IOException Any IO exception.
	 * @throws RuntimeException Generally, because of controlling parport fails.
	 */
	public abstract void setParam(int baudrate, int databits, int parity, int stopbits, int flowControl)
			throws IOException;

	/**
	 * Called by open(String, boolean) right after the implementation object is created; an
	 * implementation opens the named device here in the requested mode.
	 */
	protected abstract void openDev(String dev, boolean block) throws IOException;
}
