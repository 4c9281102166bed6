/*
 * Stand-in for the device firmware's customer display (a device, not rebuilt here): two rows of
 * twenty characters, with a cursor and a backlight.
 */
package com.quarovel.device;

import java.util.Arrays;

public class CustomerDisplayImpl extends CustomerDisplay {
	private static final int DEFAULT_TIMEOUT = 30;
	private final char[][] rows = new char[2][20];
	private int row;
	private int col;
	private boolean backlight = true;
	private int timeout = DEFAULT_TIMEOUT;
	private String error;

	public CustomerDisplayImpl() {
		clear();
	}

	/** Writes at the cursor, going on to the next row; stops at the end of the display. */
	@Override
	public int write(String msg) {
		if (msg == null) {
			error = "no message";
			return -1;
		}
		int n = 0;
		for (char c : msg.toCharArray()) {
			if (row >= rows.length)
				break;
			rows[row][col++] = c;
			n++;
			if (col == rows[row].length) {
				col = 0;
				row++;
			}
		}
		return n;
	}

	@Override
	public String getError() {
		return error;
	}

	@Override
	public void setCursorPos(int row, int col) {
		this.row = row;
		this.col = col;
	}

	@Override
	public void clear() {
		for (char[] r : rows)
			Arrays.fill(r, ' ');
		row = 0;
		col = 0;
	}

	@Override
	public void reset() {
		clear();
		backlight = true;
		timeout = DEFAULT_TIMEOUT;
	}

	@Override
	public boolean getBlacklight() {
		return backlight;
	}

	@Override
	public void setBacklight(boolean light) {
		backlight = light;
	}

	@Override
	public void setBacklightTimeout(int second) {
		timeout = second == -1 ? DEFAULT_TIMEOUT : second;
	}

	@Override
	public int getBlacklightTimeout() {
		return timeout;
	}

	@Override
	public int getNumRow() {
		return rows.length;
	}

	@Override
	public int getNumCol() {
		return rows[0].length;
	}

	@Override
	public int getCursorRow() {
		return row;
	}

	@Override
	public int getCursorCol() {
		return col;
	}

	/** The rows of text, one per line. */
	@Override
	public String toString() {
		return new String(rows[0]) + "\n" + new String(rows[1]);
	}
}
