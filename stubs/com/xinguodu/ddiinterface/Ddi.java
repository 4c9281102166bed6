/*
 * Stand-in for the thermal printer's native driver (a device, not rebuilt here), with only the
 * calls that the printer library makes. It keeps each buffer it is given to print, in order, the
 * gray level and the paper fed; a caller sets the status it reports. Status 1 is ready: feed and
 * print succeed (0) only then, and fail (-1) otherwise.
 */
package com.xinguodu.ddiinterface;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Ddi {
    public static final List<byte[]> printed = new CopyOnWriteArrayList<>();
    public static volatile int status = 1;
    public static volatile int gray = -1;
    public static volatile int fed;

    public static int ddi_thmprn_open() {
        return 0;
    }

    public static int ddi_thmprn_close() {
        return 0;
    }

    public static int ddi_thmprn_get_status() {
        return status;
    }

    public static int ddi_thmprn_ioctl_setGray(int level) {
        gray = level;
        return 0;
    }

    public static int ddi_thmprn_feed_paper(int value) {
        if (status != 1) {
            return -1;
        }
        fed += value;
        return 0;
    }

    public static int ddi_thmprn_param_set(int printType, int arg1, int arg2, int arg3, int arg4) {
        return 0;
    }

    public static int ddi_thmprn_print_oneBitBMPImageByBuffer(byte[] buffer, int length) {
        if (buffer == null || status != 1) {
            return -1;
        }
        printed.add(Arrays.copyOf(buffer, length));
        return 0;
    }

    public static int ddi_thmprn_print_oneBitBMPImageByBuffer_adjustSpacing(byte[] buffer, int length) {
        return ddi_thmprn_print_oneBitBMPImageByBuffer(buffer, length);
    }
}
