/*
 * Receives the single result code of a print: 0 on success, or a negative code such as -1004 or
 * -1005 as PrinterTest shows.
 */
package com.dorvovan.oaf.apiv3.device.printer;

/**
 * 打印结果回调
 */
public interface OnPrintListener {
    void onPrintResult(int result);
}
