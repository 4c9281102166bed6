/*
 * Abstract customer display API whose implementation comes from the SDK. newInstance asks the SDK
 * singleton for an object by this class's name and casts it. Callers write text, position the
 * cursor and control the backlight, and getError explains a failed write.
 */
package com.quarovel.device;

public abstract class CustomerDisplay {

	public static CustomerDisplay newInstance() throws Throwable {
		// The first call may load the SDK, and any failure reaches the caller as a Throwable.
		return (CustomerDisplay)SDK.getInstance().newInstance(CustomerDisplay.class.getName());
	}

	public abstract int write(String msg);
	public abstract String getError(); /* valid if write() returns -1 */

	public abstract void setCursorPos(int row, int col);
	public abstract void clear();
	public abstract void reset();

	public abstract boolean getBlacklight(); /* whether backlight is currently on */
	public abstract void setBacklight(boolean light);

	/* 0: eternal; bigger than 0: some seconds; -1 reset to default */
	public abstract void setBacklightTimeout(int second);
	public abstract int getBlacklightTimeout(); /* return -1 if failed */

	public abstract int getNumRow(); /* 0 if failed */
	public abstract int getNumCol(); /* 0 if failed */
	public abstract int getCursorRow();
	public abstract int getCursorCol();
}
