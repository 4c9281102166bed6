/*
 * Runs on the print looper and feeds converted BMP arrays to PrinterImpl, stopping the job at the
 * first failure. A what-0 message inserts one array. A non-zero result sends what 3 to the front
 * of the converter's queue and what 1 with the code to the front of this queue. A what-1 message
 * removes pending inserts and reports the code through handlePrintOver.
 */
package com.dorvovan.oaf.apiv3.device.printer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class PrintMessageHandler extends Handler {
    final PrinterImpl impl;
    final PrintBitmapConverter converter;
    final boolean rollPaperEnd;
    final OnPrintListener listener;

    PrintMessageHandler(PrinterImpl impl, Looper looper, PrintBitmapConverter converter, boolean rollPaperEnd, OnPrintListener listener) {
        super(looper);
        this.impl = impl;
        this.converter = converter;
        this.rollPaperEnd = rollPaperEnd;
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Inserts are skipped once impl.handler is null.
                if (impl.handler != null) {
                    int code = impl.insertPrintData((byte[]) msg.obj);
                    if (code != 0) {
                        Handler handler = this.converter.getHandler();
                        if (handler != null) {
                            handler.sendMessageAtFrontOfQueue(handler.obtainMessage(3));
                        }

                        this.sendMessageAtFrontOfQueue(this.obtainMessage(1, code, 0));
                    }
                }
                break;
            case 1:
                this.removeMessages(0);
                impl.handlePrintOver(msg.arg1, this.rollPaperEnd, this.listener);
        }

        super.handleMessage(msg);
    }
}
