/*
 * Turns a list of print items into 1-bit BMP byte arrays on a background looper thread and hands
 * each one to a print handler. startWorker starts the worker thread and posts the first what-0
 * message. splitAndEnqueue breaks a text item into lines that fit the paper width, queues one
 * what-1 ConvertTask per line, then posts another what-0 message. Each task is drawn into a bitmap
 * by the item's TextLayout, encoded as a BMP with the item flag appended, and sent as what 0 to
 * the print handler. padToByte is set once in the constructor by probing the native print library
 * and decides whether BMP heights are rounded up to a multiple of 8.
 */
package com.dorvovan.oaf.apiv3.device.printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dorvovan.common.LogUtils;
import com.xinguodu.ddiinterface.Ddi;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

// 打印转化为图片
public class PrintBitmapConverter {
    /**
     * ARGB_8888 keeps every colour channel, so toBmpBytes can average red, green and blue before
     * thresholding.
     */
    private final static Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    /**
     * Null until startWorker runs and again after either quit method; splitAndEnqueue and both
     * quit methods dereference it, so they only work between those calls.
     */
    private Handler handler;
    /**
     * Wrapped in Collections.synchronizedList in the constructor; the worker walks it through the
     * iterator taken in startWorker.
     */
    private List<PrintItem> items;
    /**
     * Shared by measuring and drawing, so the typeface set here and by setTypeface affects both
     * line breaking and rendering.
     */
    private final Paint paint;
    /**
     * Passed to LayoutFactory.create for every item; stays null unless setTypeface is called, even
     * though paint gets a default typeface in the constructor.
     */
    private Typeface typeface;

    // 不支持 ddi_thmprn_print_oneBitBMPImageByBuffer_adjustSpacing 时为 true，位图高度需补齐为8的整数倍
    private boolean padToByte = false;

    public PrintBitmapConverter(List<PrintItem> items) {
        this.items = Collections.synchronizedList(items);
        this.paint = new Paint();
        this.paint.setTypeface(Typeface.create("宋体", Typeface.NORMAL));
        this.paint.setColor(Color.BLACK);
        this.paint.setLinearText(true);
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
        this.paint.setDither(true);

        // Runs last in the constructor so the probe result is known before any bitmap is
        // converted.
        checkDdiSupport();
    }

    /**
     * Drops pending what 0, 1 and 2 messages and quits the looper at once, so queued conversions
     * are discarded.
     */
    final void quitHandler() {
        this.handler.removeMessages(0);
        this.handler.removeMessages(1);
        this.handler.removeMessages(2);

        handler.getLooper().quit();
        this.handler = null;
    }

    /**
     * Calls the native adjust-spacing function once with a null buffer as a probe; any exception,
     * missing native symbol or missing method turns padToByte on, and a normal return leaves it
     * false.
     */
    private void checkDdiSupport() {
        try {
            Ddi.ddi_thmprn_print_oneBitBMPImageByBuffer_adjustSpacing(null, 0);
        } catch (Exception | UnsatisfiedLinkError | NoSuchMethodError e) {
            LogUtils.error("ddi_thmprn_print_oneBitBMPImageByBuffer_adjustSpacing is not exist");
            padToByte = true;
        }
    }

    /**
     * Updates both the typeface used for new layouts and the shared paint.
     */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        paint.setTypeface(typeface);
    }

    final void quitHandlerSafely(Handler printHandler) {
        // PrintMessageHandler treats what 1 with arg1 0 as print finished with code 0.
        printHandler.sendMessage(printHandler.obtainMessage(1, 0, 0));
        // quitSafely lets messages that are already due still run before the looper stops.
        this.handler.getLooper().quitSafely();
        this.handler = null;
    }

    public Handler getHandler() {
        return handler;
    }

    public void startWorker(Handler printHandler) {
        Iterator<PrintItem> iterator = items.iterator();
        HandlerThread thread = new HandlerThread("Printer_Convert");
        // The thread is started before its looper is read, because HandlerThread.getLooper waits
        // for a started thread to prepare it.
        thread.start();
        handler = new ConvertHandler(this, thread.getLooper(), iterator, printHandler);
        Message message = handler.obtainMessage(0);
        handler.sendMessage(message);
    }

    /**
     * The result is the BMP bytes followed by one byte from item.getFlag(); for a 62-byte header
     * and 256 pixel bytes the array is 319 bytes long and the flag is at index 318.
     */
    private byte[] buildPrintBytes(TextLayout layout, PrintItem item) {
        Bitmap bitmap = this.renderBitmap(layout, item);
        byte[] bitmapArray = this.toBmpBytes(bitmap);
        byte[] result = new byte[bitmapArray.length + 1];
        System.arraycopy(bitmapArray, 0, result, 0, bitmapArray.length);
        result[result.length - 1] = item.getFlag();
        return result;
    }

    /**
     * Rendering and encoding run on the calling thread; only the finished array is posted, as what
     * 0, to the print handler.
     */
    final void sendPrintBytes(TextLayout layout, PrintItem item, Handler printHandler) {
        printHandler.sendMessage(printHandler.obtainMessage(0, this.buildPrintBytes(layout, item)));
    }

    /**
     * Every ConvertTask is posted as what 1 and a single what 0 is posted after them, so on this
     * queue all lines of the item come before that what 0. Items whose type is neither 0 nor 1
     * produce only the trailing what 0.
     */
    void splitAndEnqueue(PrintItem item) {
        TextLayout layout = LayoutFactory.create(item, typeface);
        if (item.getType() == 0) {
            if (layout.measureText(this.paint, item, item.getText()) + item.getIndent() > TextLayout.PAPER_WIDTH) {
                // 逐字折行打印
                char[] chars = item.getText().toCharArray();
                int offset = 0;
                int lineWidth = 0;
                for (int index = 0; index < chars.length; index++) {
                    int width = layout.measureChar(paint, item, chars[index]);
                    lineWidth += width;
                    // Example: 10 pixels are left after the indent and every char is 4 wide. At
                    // index 2 the sum reaches 12, so chars 0 and 1 are sent as one line, offset
                    // becomes 2 and the sum restarts at 4 with the char that overflowed.
                    if (lineWidth > TextLayout.PAPER_WIDTH - item.getIndent()) {
                        String text = item.getText().substring(offset, index);
                        PrintItem newItem = (PrintItem) item.clone();
                        newItem.setText(text);
                        // Lines sent from inside the loop lose their subText; only the remainder
                        // sent after the loop keeps it.
                        newItem.setSubText(null);
                        Message msg = handler.obtainMessage(1, new ConvertTask(layout, newItem));
                        handler.sendMessage(msg);
                        offset = index;
                        lineWidth = width;
                    }
                }

                // offset is still 0 when no running sum overflowed, even though the whole-text
                // measurement did; the item is then sent unsplit.
                if (offset != 0) {
                    String text = item.getText().substring(offset, item.getText().length());
                    PrintItem newItem = (PrintItem) item.clone();
                    newItem.setText(text);
                    Message msg = handler.obtainMessage(1, new ConvertTask(layout, newItem));
                    handler.sendMessage(msg);
                } else {
                    Message msg = handler.obtainMessage(1, new ConvertTask(layout, item));
                    handler.sendMessage(msg);
                }
            } else {
                Message msg = handler.obtainMessage(1, new ConvertTask(layout, item));
                handler.sendMessage(msg);
            }
        } else if (item.getType() == 1) {
            Message msg = handler.obtainMessage(1, new ConvertTask(layout, item));
            handler.sendMessage(msg);
        }
        handler.sendEmptyMessage(0);
    }

    private Bitmap renderBitmap(TextLayout layout, PrintItem item) {
        // Text items take their height from the layout and other items from their own bitmap; the
        // item's padding adds rows below that.
        int height = item.getType() == 0 ? layout.measureHeight(this.paint, item) : item.getBitmap().getHeight();
        // Every bitmap is PAPER_WIDTH wide, so the BMP row size depends only on that width.
        Bitmap bitmap = Bitmap.createBitmap(TextLayout.PAPER_WIDTH, height + item.getPadding(), bitmapConfig);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // A PaintFlagsDrawFilter that clears no bits and sets these two turns on anti-aliasing and
        // bitmap filtering for every draw on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        layout.draw(bitmap, canvas, this.paint, 0, item);
        return bitmap;
    }

    // convert to 1 bit bmp
    private byte[] toBmpBytes(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 如果不支持一位多行接口，高度为8的整数
        int bmpHeight = height;
        if (padToByte) {
            // Rounds up to a multiple of 8; height 13 gives (20 >> 3) << 3 = 16.
            bmpHeight = (height + 7) >> 3 << 3;
        }
        // 每行位图数据占用字节数，光栅化必须4的整数
        int rasterBits = 32;
        // Rows are padded to 32 bits; width 100 gives 131 & ~31 = 128 bits, which is 16 bytes per
        // row.
        int imageBytesPerLine = ((width * 1 + (rasterBits - 1)) & ~(rasterBits - 1)) >> 3;
        // Pixel bytes for the padded height; 16 bytes per row times 16 rows is 256.
        long pixelSize = imageBytesPerLine * bmpHeight;

        // Adds up to 62 bytes: a 14-byte file header, a 40-byte info header and a two-entry
        // palette of 4 bytes each.
        long bmpStartOffset = 2 /* bmp标记 */ + 4 /* 文件大小 */ + 2 /* reserved */ + 2 /* reserved */ +
                4 /* 像素数据偏移量 */ +
                4 /* 位图信息头大小 */ + 4 /* 图像宽度 */ + 4 /* 图像高度 */
                + 2 /* 图像的位面数 */ + 2 /* 每个像素的位数 */ + 4 /* 压缩说明 */ + 4 /* 位图数据大小 */ +
                4 /* 水平分辨率 */ + 4 /* 垂直分辨率 */
                + 4 /* 使用的颜色数 */ + 4 /* 指定重要的颜色数 */ + 4 /* 调色板：黑 */ + 4; /* 调色板：白 */
        long size = bmpStartOffset + pixelSize;

        // The buffer is sized exactly, so the header writes below must total bmpStartOffset bytes
        // for the pixel rows to land where the header says.
        ByteBuffer buf = ByteBuffer.allocate((int) size);
        // bmp标记
        putShortLE(buf, 0x4d42);
        // 文件大小
        putIntLE(buf, size);
        // reserved
        putShortLE(buf, 0);
        // reserved
        putShortLE(buf, 0);
        // 像素数据偏移量
        putIntLE(buf, bmpStartOffset);
        // 位图信息头大小
        putIntLE(buf, 0x28);
        // 图像宽度
        putIntLE(buf, width);
        // 图像高度
        putIntLE(buf, bmpHeight);
        // 图像的位面数
        putShortLE(buf, 1);
        // 每个像素的位数
        putShortLE(buf, 1);
        // 压缩说明
        putIntLE(buf, 0L);
        // 位图数据大小
        putIntLE(buf, pixelSize);
        // 水平分辨率
        putIntLE(buf, 0L);
        // 垂直分辨率
        putIntLE(buf, 0L);
        // 使用的颜色数
        putIntLE(buf, 0L);
        // 指定重要的颜色数
        putIntLE(buf, 0L);
        // 调色板：黑
        putIntLE(buf, 0xff000000L);
        // 调色板：白
        putIntLE(buf, 0xffffffffL);

        // Padding rows are written first because BMP rows with a positive height are stored
        // bottom-up, so they become the bottom of the image; 0xff bytes select palette entry 1,
        // which is white.
        if (padToByte) {
            byte[] pad = new byte[imageBytesPerLine * (bmpHeight - height)];
            Arrays.fill(pad, (byte) 0xff);
            buf.put(pad);
        }

        byte[] dst = buf.array();
        // The first real pixel row starts just past the header and any padding rows.
        int start = buf.position();

        // BMP报文中1位每像素中每字节数据从左到右表示像素的数据
        for (int line = 0, index = height - 1; line < height; line++, index--) {
            // Bitmap row `line` goes to stored row height-1-line, so the top line of the bitmap
            // ends up last in the bottom-up data.
            int pixel = 0;
            for (int i = 0; i < (imageBytesPerLine << 3); i++) {
                if (i < width) {
                    int color = bitmap.getPixel(i, line);
                    int averageColor = (Color.red(color) + Color.green(color) + Color.blue(color)) / 3;
                    // Pixels whose channel average is above 180 become bit 1 (white in the
                    // palette) and the rest become bit 0 (black); the first pixel of each byte
                    // ends up in its highest bit.
                    pixel = ((pixel << 1) | (averageColor > 180 ? 1 : 0));
                } else {
                    // Bits past the bitmap width are filled with 0.
                    pixel <<= 1;
                }

                // 补足8bit时才写入一个字节
                if ((i + 1) % 8 == 0) {
                    // A byte is written after every 8th bit; since the bits in a row are a
                    // multiple of 32, no partial byte is left at the end of a row.
                    dst[(index * imageBytesPerLine) + start + (i >> 3)] = (byte) pixel;
                    pixel = 0;
                }
            }
        }

        return dst;
    }

    /**
     * The low byte is written first because BMP fields are little-endian; 0x4d42 therefore becomes
     * the bytes 0x42 then 0x4d.
     */
    private static void putShortLE(ByteBuffer buffer, int value) {
        buffer.put((byte) (value & 255));
        buffer.put((byte) (value >> 8 & 255));
    }

    /**
     * Takes a long so that 32-bit values with the top bit set, such as the palette words, can be
     * passed; only the low four bytes are written.
     */
    private static void putIntLE(ByteBuffer buffer, long value) {
        buffer.put((byte) (value & 255L));
        buffer.put((byte) (value >> 8 & 255L));
        buffer.put((byte) (value >> 16 & 255L));
        buffer.put((byte) (value >> 24 & 255L));
    }

    /**
     * Pairs an item with the layout made for it and travels as the obj of a what-1 message.
     */
    class ConvertTask {
        TextLayout layout;
        PrintItem item;

        ConvertTask(TextLayout layout, PrintItem item) {
            this.layout = layout;
            this.item = item;
        }
    }
}
