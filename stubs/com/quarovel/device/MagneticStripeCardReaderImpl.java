/*
 * Stand-in for the device firmware's magnetic stripe card reader service (a device, not rebuilt
 * here): it tells the callback it is connected and keeps its track settings.
 */
package com.quarovel.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Binder;

public class MagneticStripeCardReaderImpl extends MagneticStripeCardReader {
	/** Indexed by track, 1 to 3. */
	private final boolean[] enabled = { false, true, true, true };
	private final char[] stx = { 0, '%', ';', ';' };
	private final char[] etx = { 0, '?', '?', '?' };
	/** The track output just before each track, 0 for none. */
	private final int[] lower = { 0, 0, 1, 2 };
	private char terminator = '\r';
	private boolean uppercase = true;
	private String inputMethod;
	private boolean broadcast;
	private ServiceConnection callback;
	private ComponentName component;

	@Override
	protected void connect(Context context, ServiceConnection callback) throws Throwable {
		this.callback = callback;
		component = new ComponentName(context, MagneticStripeCardReaderImpl.class);
		// The callback hears of the connection at once, inside this call, with a bare Binder,
		// whereas Android delivers onServiceConnected for a bound service later, on the main
		// thread.
		callback.onServiceConnected(component, new Binder());
	}

	@Override
	public void disconnect() {
		if (callback != null)
			callback.onServiceDisconnected(component);
		callback = null;
	}

	@Override
	public boolean getTrackEnabled(int track) throws Throwable {
		return enabled[track];
	}

	@Override
	public void setTrackEnabled(int track, boolean enabled) throws Throwable {
		this.enabled[track] = enabled;
	}

	@Override
	public char getStx(int track) throws Throwable {
		return stx[track];
	}

	@Override
	public void setStx(int track, char ch) throws Throwable {
		stx[track] = ch;
	}

	@Override
	public char getEtx(int track) throws Throwable {
		return etx[track];
	}

	@Override
	public void setEtx(int track, char ch) throws Throwable {
		etx[track] = ch;
	}

	@Override
	public char getTerminator() throws Throwable {
		return terminator;
	}

	@Override
	public void setTerminator(char ch) throws Throwable {
		terminator = ch;
	}

	@Override
	public void setLetterCase(boolean uppercase) throws Throwable {
		this.uppercase = uppercase;
	}

	@Override
	public boolean getLetterCase() throws Throwable {
		return uppercase;
	}

	/** 1 for the track output first. */
	@Override
	public int getTrackOrder(int track) throws Throwable {
		int order = 1;
		for (int t = lower[track]; t != 0 && order <= 3; t = lower[t])
			order++;
		return order;
	}

	@Override
	public void setTrackOrder(int track, int low_first, int high_first) throws Throwable {
		lower[track] = low_first;
		if (high_first != 0)
			lower[high_first] = track;
	}

	@Override
	public void setInputMethod(String id) throws Throwable {
		inputMethod = id;
	}

	@Override
	public void setBroadCastMode(boolean enable) throws Throwable {
		broadcast = enable;
	}
}
