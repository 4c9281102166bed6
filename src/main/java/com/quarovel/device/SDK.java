/*
 * Loads the device implementation at run time and keeps it as a singleton. init first requires the
 * installed package to carry the platform signature, loads its code with a DexClassLoader and
 * instantiates SdkImpl. If any of those steps throws, it loads SdkImpl from the apk path in the
 * system image instead. getInstance runs the no-argument init lazily, and the device classes
 * obtain their objects from it through newInstance.
 */
package com.quarovel.device;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.lang.reflect.Method;

import dalvik.system.DexClassLoader;

public abstract class SDK {

	/**
	 * SDK as part of ROM - Posin Standard Extension Package installed in system firmware.
	 */
	private static final String POSIN_EXT_PKG = "/system/etc/posin/posindevice.apk";

	/**
	 * SDK as normal user APP, signed with the firmware's platform key
	 */
	private static final String POSIN_INST_PKG = "com.quarovel.device";

	/**
	 * In both cases. SDK will have the same entrance - SdkImpl
	 */
	private static final String SDK_IMPL_CLASS = POSIN_INST_PKG + ".SdkImpl";
	
	/**
	 * Set by a successful init; both init methods return at once when it is already non-null.
	 */
	private static SDK mInstance;

	private static final String TAG = "PosinSDK";

	private static void init() throws Throwable {
		if (mInstance != null)
			return;

		Log.d(TAG, "init()");

		// With no Context given, the current Application is obtained by reflection through
		// ActivityThread.currentApplication.
		Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
		Method method = activityThreadClass.getMethod("currentApplication");
		Object ret = method.invoke(null, (Object[]) null);
		Application application = (Application)ret;
		Context context = application.getApplicationContext();
		// The app's own data directory is the DexClassLoader output directory in both loading
		// paths.
		String cacheDir = context.getApplicationInfo().dataDir;

		try {
			// A mismatch throws SecurityException, which the catch below turns into the fallback
			// to the system image apk.
			if (context.getPackageManager().checkSignatures("android", POSIN_INST_PKG) != PackageManager.SIGNATURE_MATCH)
				throw new SecurityException(POSIN_INST_PKG + " is not signed with the platform key");
			Context ctx = context.createPackageContext(POSIN_INST_PKG,
					Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
			String pkgPath = ctx.getApplicationInfo().sourceDir;
			// The SDK class loader is the parent, so the loaded SdkImpl and this abstract SDK
			// share one class and the cast works.
			ClassLoader cl = new DexClassLoader(pkgPath, cacheDir, null, SDK.class.getClassLoader());
			Class<?> clazz = cl.loadClass(SDK_IMPL_CLASS);
			mInstance = (SDK) clazz.newInstance();
		} catch (Exception e) {
			try {
				ClassLoader cl = new DexClassLoader(POSIN_EXT_PKG, cacheDir, null, SDK.class.getClassLoader());
				Class<?> clazz = cl.loadClass(SDK_IMPL_CLASS);
				mInstance = (SDK) clazz.newInstance();
				return;
			} catch (Exception e2) {
				// Both stack traces are printed before the failure is reported as one
				// RuntimeException.
				e.printStackTrace();
				e2.printStackTrace();
				throw new RuntimeException("failed to load " + POSIN_INST_PKG);
			}
		}
	}

	/**
	 * Same loading order as init(), but it uses the given context; once it has succeeded,
	 * getInstance skips the reflective lookup.
	 */
	public static void init(Context context) throws Throwable {
		if (mInstance != null)
			return;

		Log.d(TAG, "init()");

		String cacheDir = context.getApplicationInfo().dataDir;

		try {
			if (context.getPackageManager().checkSignatures("android", POSIN_INST_PKG) != PackageManager.SIGNATURE_MATCH)
				throw new SecurityException(POSIN_INST_PKG + " is not signed with the platform key");
			Context ctx = context.createPackageContext(POSIN_INST_PKG,
					Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
			String pkgPath = ctx.getApplicationInfo().sourceDir;
			ClassLoader cl = new DexClassLoader(pkgPath, cacheDir, null, SDK.class.getClassLoader());
			Class<?> clazz = cl.loadClass(SDK_IMPL_CLASS);
			mInstance = (SDK) clazz.newInstance();
		} catch (Exception e) {
			try {
				ClassLoader cl = new DexClassLoader(POSIN_EXT_PKG, cacheDir, null, SDK.class.getClassLoader());
				Class<?> clazz = cl.loadClass(SDK_IMPL_CLASS);
				mInstance = (SDK) clazz.newInstance();
				return;
			} catch (Exception e2) {
				e.printStackTrace();
				e2.printStackTrace();
				throw new RuntimeException("failed to load " + POSIN_INST_PKG);
			}
		}
	}
	
	/**
	 * Synchronized, so when several threads reach the lazy load through this method, the load runs
	 * only once.
	 */
	public synchronized static SDK getInstance() throws Throwable {
		if (mInstance == null)
			init();
		return mInstance;
	}
	
	/**
	 * Shut down.
	 *
	 * @throws Throwable Any exception thrown here is considered as application falt.
	 */
	public abstract void powerOff() throws Throwable;

	/**
	 * Get property value via SystemProperties framework.
	 *
	 * @param key Property Key
	 * @return Property Value
	 * @throws Throwable Any exception thrown here is considered as application falt.
	 */
	public abstract String getProperty(String key) throws Throwable;

	/**
	 * Accepts class names and other keys such as "printer.config".
	 */
	public abstract Object newInstance(String className) throws Throwable;

	public abstract String getVersion();
}
