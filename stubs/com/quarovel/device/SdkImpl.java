/*
 * Stand-in for the device firmware's implementation of the SDK (a device, not rebuilt here).
 * SDK's own loading code finds it on the class path: its DexClassLoader asks its parent first.
 */
package com.quarovel.device;

import android.os.SystemProperties;

public class SdkImpl extends SDK {

	/** Set once powerOff has run; the real firmware shuts the device down instead. */
	public boolean poweredOff;

	@Override
	public void powerOff() {
		poweredOff = true;
	}

	@Override
	public String getProperty(String key) {
		return SystemProperties.get(key);
	}

	@Override
	public Object newInstance(String className) throws Throwable {
		if (className.equals("printer.config")) {
			SerialPortConfiguration cfg = new SerialPortConfiguration();
			cfg.port = "/dev/ttyS1";
			cfg.baudrate = 115200;
			cfg.databits = SerialPort.DATABITS_8;
			cfg.parity = SerialPort.PARITY_NONE;
			cfg.stopbits = SerialPort.STOPBITS_1;
			cfg.flowControl = SerialPort.FLOWCONTROL_NONE;
			return cfg;
		} else if (className.equals(SerialPort.class.getName())) {
			return new SerialPortImpl();
		} else if (className.equals(Printer.class.getName())) {
			return new PrinterImpl();
		} else if (className.equals(CustomerDisplay.class.getName())) {
			return new CustomerDisplayImpl();
		} else if (className.equals(MagneticStripeCardReader.class.getName())) {
			return new MagneticStripeCardReaderImpl();
		}
		throw new ClassNotFoundException(className);
	}

	@Override
	public String getVersion() {
		return "stand-in 1.0";
	}
}
