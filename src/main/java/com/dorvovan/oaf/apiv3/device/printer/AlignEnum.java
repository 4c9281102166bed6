/*
 * Horizontal placement of a printed line or image on the paper row.
 */
package com.dorvovan.oaf.apiv3.device.printer;

public enum AlignEnum {
    LEFT,
    CENTER,
    RIGHT
}
