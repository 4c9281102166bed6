/*
 * Abstract magnetic card reader API whose concrete class is supplied by the SDK loader.
 * newInstance creates the object and connects it in one step, so callers only receive an instance
 * on which connect has already run, and disconnect ends that connection. The other methods
 * configure per-track output: enabled tracks, start and end chars, the record terminator, letter
 * case, track order, the target input method and broadcast mode, with tracks numbered 1 to 3.
 */
package com.quarovel.device;

import android.content.Context;
import android.content.ServiceConnection;

/**
 * MagneticStripeCardReader is a api base class used for magnetic stripe card.
 * Implement functions of sensing card swipe and connecting to reader driver and other services.
 */

public abstract class MagneticStripeCardReader {
	/**
	 * Obtain a MagneticStripeCardReader instance
	 * @param context Android Context object.
	 * @param callback ServiceConnection object for listening connection event.
	 * @return the connected MagneticStripeCardReader instance.
	 * @throws Throwable Any exception throwed here is considered as application fault.
	 */
	public static MagneticStripeCardReader newInstance(Context context,
			ServiceConnection callback) throws Throwable {
		// The object is looked up by this class's fully qualified name; SDK.getInstance loads the
		// implementation on first use, and a ClassCastException follows if the object returned is
		// of another type.
		MagneticStripeCardReader obj = (MagneticStripeCardReader)SDK.getInstance().newInstance(
				MagneticStripeCardReader.class.getName());
		// connect runs before the instance is returned; a Throwable from it leaves newInstance,
		// and the caller gets no instance.
		obj.connect(context, callback);
		// The reader handed back has already been connected, so disconnect is left to the caller
		// when it is done.
		return obj;
	}

	/**
	 * Close connection with service.
	 */
	public abstract void disconnect();

	/**
	 * Connect to service.
	 * @param context Android Context object.
	 * @param callback ServiceConnection object for listening connection event.
	 * @throws Throwable Any exception throwed here is considered as application fault.
	 */
	protected abstract void connect(Context context,
			ServiceConnection callback) throws Throwable;

	/**
	 * Get whether specific track is enabled.
	 * @param track 1,2 or 3
	 * @return The value of whether specific track is enabled.
	 * @throws Throwable Any exception throwed here is considered as application fault.
	 */
	public abstract boolean getTrackEnabled(int track) throws Throwable;

	/**
	 * Enable or disable specific track.
	 * @param track 1,2 or 3
	 * @param enabled Whether to enable the track.
	 * @throws Throwable Any exception throwed here is considered as application fault.
	 */
	public abstract void setTrackEnabled(int track, boolean enabled) throws Throwable;

	/**
	 * Get a char placed at the beginning of all track data.
	 * @param track 1,2 or 3
	 * @return the char placed at the beginning of the track.
	 * @throws Throwable Any exception throwed here is considered as application fault.
	 */
	public abstract char getStx(int track) throws Throwable;

	/**
	 * Set any char value to place at the beginning of track data. 
	 * @param track 1,2 or 3
	 * @param ch A char placed at the beginning of the track, char value ranges 0x21 ~ 0x7E, i.e. visible char.
	 * @throws Throwable Any exception throwed here is considered as application fault.
	 */
	public abstract void setStx(int track, char ch) throws Throwable;

	/**
	 * Get a char placed at the end of all track data.
	 * @param track 1,2 or 3
	 * @return The char placed at the end of the track.
	 * @throws Throwable Any exception throwed here is considered as application fault.
	 */
	public abstract char getEtx(int track) throws Throwable;

	/**
	 * Set any char value to place at the end of track data.
	 * @param track 1,2 or 3
	 * @param ch A char placed at the end of the track, char value ranges 0x21 ~ 0x7E, i.e. visible char.
	 * @throws Throwable Any exception throwed here is considered as application fault.
	 */
	public abstract void setEtx(int track, char ch) throws Throwable;

	/**
	 * Get a char placed at the end of output record which mark the end of all track data.
	 * @return The char placed at the end of record.
	 * @throws Throwable Any exception throwed here is considered as application fault.
	 */
	public abstract char getTerminator() throws Throwable;

	/**
	 * Set any char value to place at the end of output record which mark the end of all track data.
	 * @param ch A char placed at the end of the track, char value ranges 0x21 ~ 0x7E, i.e. visible char.
	 * @throws Throwable Any exception throwed here is considered as application fault.
	 */
	public abstract void setTerminator(char ch) throws Throwable;

	/**
	 * Set whether output uppercase or lowercase letters of all track data.
	 * @param uppercase true: output uppercase, false: output lowercase.
	 * @throws Throwable Any exception throwed here is considered as application fault. 
	 */
	public abstract void setLetterCase(boolean uppercase) throws Throwable;

	/**
	 * Get whether outputs uppercase or lowercase letters.
	 * @return true: output uppercase, false: output lowercase.
	 * @throws Throwable Any exception throwed here is considered as application fault.
	 */
	public abstract boolean getLetterCase() throws Throwable;

	/**
	 * Get output order of specific track.
	 * @param track 1,2 or 3
	 * @return The output order of the track. 
	 * @throws Throwable Any exception throwed here is considered as application fault.
	 */
	public abstract int getTrackOrder(int track) throws Throwable;

	/**
	 * Set output order of specific track.
	 * @param track 1,2 or 3
	 * @param low_first The track whose order ranks next lower than this one.
	 * @param high_first The track whose order ranks next higher than this one.
	 * @throws Throwable Any exception throwed here is considered as application fault.
	 */
	public abstract void setTrackOrder(int track, int low_first, int high_first) throws Throwable;

	/**
	 * Sepcify the IME you are using so that tracks data can been input into the IME.
	 * @param id IME id.
	 * @throws Throwable Any exception throwed here is considered as application fault.
	 */
	public abstract void setInputMethod(String id) throws Throwable;

	/**
	 * Specify whether to broadcast the swipe event by intent or not.
	 * @param enable Whether broadcast magnetic stripe card swipe event.
	 *        Set <code> ture </code> to broadcast, <code> false </code> to not broadcast.
	 * @throws Throwable Any exception throwed here is considered as application fault.
	 */
	public abstract void setBroadCastMode(boolean enable) throws Throwable;
}
