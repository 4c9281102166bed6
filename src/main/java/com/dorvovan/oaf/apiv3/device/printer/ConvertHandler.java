/*
 * Handles conversion steps on the converter's looper. Message 0 pulls the next print item from the
 * shared iterator and has the converter split and queue it; once the iterator is empty, it instead
 * quits the print handler safely. Message 1 turns a converted task into print bytes for the print
 * handler, message 3 quits at once, and other codes are ignored.
 */
package com.dorvovan.oaf.apiv3.device.printer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Iterator;

/**
 * 转换线程：逐条取出打印内容，画成位图后交给打印线程
 */
class ConvertHandler extends Handler {
    private final PrintBitmapConverter converter;
    private final Iterator<PrintItem> iterator;
    private final Handler printHandler;

    ConvertHandler(PrintBitmapConverter converter, Looper looper, Iterator<PrintItem> iterator,
                   Handler printHandler) {
        super(looper);
        this.converter = converter;
        this.iterator = iterator;
        this.printHandler = printHandler;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // The iterator advances one item per message 0, so each item needs its own
                // message.
                if (iterator.hasNext()) {
                    converter.splitAndEnqueue(iterator.next());
                } else {
                    converter.quitHandlerSafely(printHandler);
                }
                break;
            case 1:
                PrintBitmapConverter.ConvertTask task = (PrintBitmapConverter.ConvertTask) msg.obj;
                converter.sendPrintBytes(task.layout, task.item, printHandler);
                break;
            case 3:
                converter.quitHandler();
                break;
            default:
                break;
        }
    }
}
