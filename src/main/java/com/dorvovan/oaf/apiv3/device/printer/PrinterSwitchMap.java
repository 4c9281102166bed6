/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dorvovan.oaf.apiv3.device.printer;

class PrinterSwitchMap {
}
