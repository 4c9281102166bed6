/*
 * Queues text and image lines with the append methods, each returning 0, or -1006 when text,
 * alignment, font or bitmap is missing. startPrint prints the whole queue in one go, and its
 * result arrives at the listener. As PrinterTest shows, startPrint returns -2 without a listener
 * and -1001 on an empty queue. initPrinter clears the queue and returns -1004 while a print runs.
 */
package com.dorvovan.oaf.apiv3.device.printer;

import android.graphics.Bitmap;
import android.graphics.Typeface;

/**
 * 打印机接口：排队打印内容，再由 startPrint 一次打印
 */
public interface Printer {
    int appendPrnStr(String text, int fontSize, AlignEnum align, boolean isBold);

    int appendPrnStr(String text, int fontSize, AlignEnum align, LineOptionEntity options);

    int appendPrnStr(String text, FontEntity fontEntity, AlignEnum align);

    int appendPrnStr(String text, FontEntity fontEntity, AlignEnum align, LineOptionEntity options);

    int appendPrnStr(String leftText, String rightText, int fontSize, boolean isBold);

    int appendPrnStr(String leftText, String rightText, int fontSize, LineOptionEntity options);

    int appendPrnStr(String leftText, String rightText, FontEntity fontEntity);

    int appendPrnStr(String leftText, String rightText, FontEntity fontEntity, LineOptionEntity options);

    int appendImage(Bitmap bitmap, AlignEnum align);

    int startPrint(boolean rollPaperEnd, OnPrintListener listener);

    int initPrinter();

    int getStatus();

    void setGray(GrayLevelEnum grayLevel);

    void setLetterSpacing(int spacing);

    void setTypeface(Typeface face);

    void feedPaper(int value);

    void cutPaper();
}
