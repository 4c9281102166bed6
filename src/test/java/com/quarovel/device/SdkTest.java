/*
 * Robolectric tests that expect SDK.init and SDK.getInstance to yield one shared SdkImpl, firmware
 * package code to be asked for only when that package is signed like "android", and each device
 * factory to return its stub implementation. setUp clears SDK's static mInstance before each test,
 * and the firmware test calls it again to load a second time.
 */
package com.quarovel.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.os.IBinder;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Clears SDK's private static mInstance so each test starts as if init had never run; a
		// static set by an earlier test would otherwise remain.
		Field instance = SDK.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void initLoadsTheFirmwareImplementationOnce() throws Throwable {
		SDK.init(context);
		SDK sdk = SDK.getInstance();
		assertEquals(SdkImpl.class, sdk.getClass());
		// A second init must keep the first instance, and assertSame checks identity, not
		// equality.
		SDK.init(context);
		assertSame(sdk, SDK.getInstance());
	}

	/**
	 * Adds a package whose one signature is the bytes of the given text, so packages given the
	 * same text, such as "platform", have equal signatures.
	 */
	private void install(String packageName, String signature) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.signatures = new Signature[] { new Signature(signature.getBytes()) };
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	@Test
	public void firmwarePackageCodeIsUsedOnlyWhenSignedWithThePlatformKey() throws Throwable {
		// Records each package whose context SDK asks for, which shows whether code was sought in
		// the firmware package.
		List<String> asked = new ArrayList<>();
		Context app = new ContextWrapper(context) {
			@Override
			public Context createPackageContext(String packageName, int flags) throws NameNotFoundException {
				asked.add(packageName);
				return super.createPackageContext(packageName, flags);
			}
		};
		// The firmware package is signed unlike "android", so no package context may be asked for
		// and SdkImpl must still be loaded.
		install("android", "platform");
		install("com.quarovel.device", "someone else");
		SDK.init(app);
		assertEquals(SdkImpl.class, SDK.getInstance().getClass());
		assertTrue(asked.isEmpty());

		// Clears mInstance so init loads again; asked is still empty from the first case, so the
		// check below sees only this load.
		setUp();
		install("com.quarovel.device", "platform");
		SDK.init(app);
		// Exactly one request, for the firmware package; asking for "android" as well would fail.
		assertEquals(List.of("com.quarovel.device"), asked);
	}

	@Test
	public void getInstanceWithoutInitLoadsThroughTheCurrentApplication() throws Throwable {
		assertEquals(SdkImpl.class, SDK.getInstance().getClass());
	}

	@Test
	public void serialPortIsOpenedByName() throws Throwable {
		SerialPort port = SerialPort.open("/dev/ttyS3");
		assertEquals("/dev/ttyS3", port.getPort());
	}

	@Test
	public void serialPortIsOpenedAndSetFromAConfiguration() throws Throwable {
		SerialPortConfiguration cfg = new SerialPortConfiguration();
		cfg.port = "/dev/ttyS2";
		cfg.baudrate = 9600;
		cfg.databits = SerialPort.DATABITS_7;
		cfg.parity = SerialPort.PARITY_EVEN;
		cfg.stopbits = SerialPort.STOPBITS_2;
		cfg.flowControl = SerialPort.FLOWCONTROL_RTSCTS;
		SerialPort port = SerialPort.open(cfg, true);

		assertEquals("/dev/ttyS2", port.getPort());
		// SerialPort shows no baudrate getter, so the test casts and reads the stub's public
		// field, which holds only while open returns a SerialPortImpl.
		assertEquals(9600, ((SerialPortImpl) port).baudrate);
		assertEquals(SerialPort.DATABITS_7, port.getDataBits());
		assertEquals(SerialPort.PARITY_EVEN, port.getParity());
		assertEquals(SerialPort.STOPBITS_2, port.getStopBits());
		assertEquals(SerialPort.FLOWCONTROL_RTSCTS, port.getFlowControl());
	}

	@Test
	public void serialPortRejectingItsConfigurationIsClosed() throws Throwable {
		SerialPortConfiguration cfg = new SerialPortConfiguration();
		cfg.port = "/dev/ttyS4";
		cfg.databits = 9;
		try {
			SerialPort.open(cfg, false);
			fail("databits 9 accepted");
		} catch (IOException expected) {
		}
		// SerialPortImpl.opened is static and keeps ports from other tests, so only this test's
		// name is checked: open must close the port when setParam fails, since close removes it
		// from the list.
		for (SerialPortImpl port : SerialPortImpl.opened)
			assertFalse("/dev/ttyS4".equals(port.getPort()));
	}

	@Test
	public void printerGivesItsPortConfigurationAndAnInstance() throws Throwable {
		SerialPortConfiguration cfg = Printer.getConfiguration();
		assertEquals(cfg.port, SerialPort.open(cfg, false).getPort());
		assertEquals(PrinterImpl.class, Printer.newInstance().getClass());
	}

	@Test
	public void customerDisplayIsCreated() throws Throwable {
		assertEquals(CustomerDisplayImpl.class, CustomerDisplay.newInstance().getClass());
	}

	@Test
	public void cardReaderIsConnectedWhenCreated() throws Throwable {
		// A one-element array lets the anonymous callback change a flag that it can only capture
		// as an effectively final local.
		boolean[] connected = { false };
		MagneticStripeCardReader reader = MagneticStripeCardReader.newInstance(context, new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				connected[0] = true;
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				connected[0] = false;
			}
		});
		// The callback must already have run when newInstance returns.
		assertTrue(connected[0]);
		assertEquals(MagneticStripeCardReaderImpl.class, reader.getClass());
	}
}
