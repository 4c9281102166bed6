/*
 * Print darkness levels; PrinterTest expects LEVEL_3 to reach the driver as 3.
 */
package com.dorvovan.oaf.apiv3.device.printer;

public enum GrayLevelEnum {
    LEVEL_0,
    LEVEL_1,
    LEVEL_2,
    LEVEL_3,
    LEVEL_4
}
