/*
 * Each call builds a new PrinterImpl from the given context.
 */
package com.dorvovan.oaf.apiv3.device.printer;

import android.content.Context;

/**
 * 获取打印机
 */
public class PrinterFactory {

    public static Printer getPrinter(Context context) {
        return new PrinterImpl(context);
    }
}
