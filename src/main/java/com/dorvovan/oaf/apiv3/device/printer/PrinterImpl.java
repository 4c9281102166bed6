/*
 * Drives a thermal printer through the Ddi native calls. Callers queue text lines and images as
 * PrintItem entries, and startPrint then opens the device, applies the gray level and hands the
 * queue to a PrintBitmapConverter whose worker reports to a PrintMessageHandler on a new
 * HandlerThread. insertPrintData sends one rendered buffer to the device and waits while it
 * reports busy. handlePrintOver ends the job by feeding paper, clearing the queue, closing the
 * device, stopping the looper and calling the listener. The handler field is the shared busy flag:
 * while it is set, startPrint and initPrinter refuse with -1004, and convertStatus maps device
 * status codes to this class's own negative codes.
 */
package com.dorvovan.oaf.apiv3.device.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.dorvovan.common.LogUtils;
import com.xinguodu.ddiinterface.Ddi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PrinterImpl implements Printer {
    private final String tag = "PrinterService";

    private Context context;

    /**
     * Queue of lines and images for the next job. As a CopyOnWriteArrayList, iteration works on a
     * snapshot, so an append or the final clear does not disturb an iteration already under way.
     */
    private List<PrintItem> items = new CopyOnWriteArrayList<>();
    /**
     * Copied into each item when it is appended, so a later setLetterSpacing call changes only
     * items added after it.
     */
    private int letterSpacing = 2;
    /**
     * Maps a regular ASCII dot-matrix font to its bold variant; it is built once by initFontMap
     * and only read afterwards.
     */
    private HashMap<DotMatrixFontEnum, DotMatrixFontEnum> fontMap;
    /**
     * Passed to the converter at startPrint only when non-null; setTypeface ignores null, so only
     * initPrinter clears it.
     */
    private Typeface typeface;
    /**
     * Applied to the device in preparePrint; LEVEL_0 also makes insertPrintData rewrite each
     * buffer's trailing type byte.
     */
    private GrayLevelEnum grayLevel;
    /**
     * Set at the end of startPrint and cleared in handlePrintOver; startPrint and initPrinter
     * treat a non-null value as the busy flag.
     */
    Handler handler;

    PrinterImpl(Context context) {
        this.context = context;
        // handler is still null here, so this call resets the queue and settings and cannot return
        // the busy code.
        initPrinter();
    }

    /**
     * 准备打印：打开打印机并设置黑度
     */
    private int preparePrint() {
        LogUtils.debug("preparePrint");
        // A non-zero open result is converted and returned before the gray level is applied; since
        // convertStatus maps 1 to 0, that value reads as success to the caller.
        int status = Ddi.ddi_thmprn_open();
        if (status != 0) {
            return convertStatus(status);
        }
        // Each constant is passed to the driver as its number, LEVEL_0 as 0 up to LEVEL_4 as 4; a
        // null field skips the gray call.
        if (grayLevel != null) {
            switch (grayLevel) {
                case LEVEL_0:
                    Ddi.ddi_thmprn_ioctl_setGray(0);
                    break;
                case LEVEL_1:
                    Ddi.ddi_thmprn_ioctl_setGray(1);
                    break;
                case LEVEL_2:
                    Ddi.ddi_thmprn_ioctl_setGray(2);
                    break;
                case LEVEL_3:
                    Ddi.ddi_thmprn_ioctl_setGray(3);
                    break;
                case LEVEL_4:
                    Ddi.ddi_thmprn_ioctl_setGray(4);
                    break;
                // Any constant not listed above is treated as LEVEL_1, and the field is rewritten
                // so later calls see that level too.
                default:
                    grayLevel = GrayLevelEnum.LEVEL_1;
                    Ddi.ddi_thmprn_ioctl_setGray(1);
                    break;
            }
        }
        // Only the open result is checked; the return values of the gray calls are ignored.
        return 0;
    }

    /**
     * 等待打印机ready才返回
     */
    private int waitUntilReady() {
        int status;
        // Polls every 100 ms until convertStatus gives something other than -1009 (device status
        // 2); there is no retry limit, so the call blocks for as long as the device keeps
        // reporting that status.
        do {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // A device status of 1 becomes 0 and ends the loop as success; any other non-busy
            // value ends it with its mapped error.
            status = convertStatus(Ddi.ddi_thmprn_get_status());
        } while (status == -1009);
        return status;
    }

    /**
     * 添加打印图片
     */
    @Override
    public int appendImage(Bitmap bitmap, AlignEnum align) {
        // Images from the public API always use the IMAGE_SMALL type code, ordinal 7.
        return appendImageInternal(bitmap, align, PrintTypeEnum.IMAGE_SMALL);
    }

    @Override
    public int appendPrnStr(String text, int fontSize, AlignEnum align, boolean isBold) {
        // Wraps the bold flag in an options object so both size-based overloads share one
        // validation and splitting path.
        LineOptionEntity options = new LineOptionEntity();
        options.setBold(isBold);
        return appendPrnStr(text, fontSize, align, options);
    }

    /**
     * 切纸前走纸：G870 走纸 90，其他机型走纸 140
     */
    @Override
    public void cutPaper() {
        LogUtils.debug("cutPaper----");
        try {

            // The open result is not checked; the feed call's own return decides the outcome.
            Ddi.ddi_thmprn_open();
            // G870 feeds 90 units and every other model 140, the same choice handlePrintOver makes
            // when rollPaperEnd is set.
            int paperUnit = Build.MODEL.equals("G870") ? 90 : 140;
            int status = Ddi.ddi_thmprn_feed_paper(paperUnit);
            LogUtils.debug("ddi_thmprn_feed_paper ret:{}", status);
            if (status != 0) {
                status = -1001;
            }
            // On success it waits until the device stops reporting busy, and only then closes the
            // device.
            if (status == 0) {
                waitUntilReady();
                Ddi.ddi_thmprn_close();
            } else {
                // After a failed feed the device is closed, reopened only to read its status, and
                // closed again.
                Ddi.ddi_thmprn_close();
                Ddi.ddi_thmprn_open();
                status = Ddi.ddi_thmprn_get_status();
                Ddi.ddi_thmprn_close();
                status = convertStatus(status);
            }
        } catch (Exception | NoSuchMethodError | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印机走纸，value小于0时不走纸
     * @param value 走纸距离
     */
    @Override
    public void feedPaper(int value) {
        try {
            LogUtils.debug("feedPaper value:{}", value);
            // Negative distances are ignored without touching the device; zero is still sent to
            // the driver.
            if (value < 0) {
                return;
            }
            if (value >= 0) {
                Ddi.ddi_thmprn_open();
                int status = Ddi.ddi_thmprn_feed_paper(value);
                // The method waits for readiness only when the feed was accepted; the device is
                // closed in both cases.
                if (status == 0) {
                    waitUntilReady();
                }
                Ddi.ddi_thmprn_close();
            }
        } catch (Exception | NoSuchMethodError | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取打印机状态
     */
    @Override
    public int getStatus() {
        LogUtils.debug("getStatus----");
        try {
            // A failed open is converted and returned directly, with no close call.
            int status = Ddi.ddi_thmprn_open();
            if (status != 0) {
                return convertStatus(status);
            }
            status = Ddi.ddi_thmprn_get_status();
            LogUtils.debug("获取打印机的状态为：" + status);
            // Device status 1 means ready and maps to 0, and 2 maps to -1009; the other pairs are
            // listed in convertStatus.
            status = convertStatus(status);
            Ddi.ddi_thmprn_close();
            return status;
        } catch (Exception | NoSuchMethodError | UnsatisfiedLinkError e) {
            e.printStackTrace();
            // -1 is returned only when a call throws, and it differs from every code convertStatus
            // produces.
            return -1;
        }
    }

    /**
     * 初始化打印机设置
     */
    @Override
    public int initPrinter() {
        // Refuses with -1004 while a job is running, because the converter was handed this same
        // items list.
        if (handler != null) {
            return -1004;
        }
        // Restores the defaults: an empty queue, spacing 2, gray LEVEL_1 and no custom typeface.
        items.clear();
        letterSpacing = 2;
        grayLevel = GrayLevelEnum.LEVEL_1;
        typeface = null;
        // fontMap is built only on the first call; later calls keep the existing map.
        initFontMap();
        return 0;
    }

    /**
     * 黑度设置
     */
    @Override
    public void setGray(GrayLevelEnum grayLevel) {
        // A null level is ignored rather than clearing the setting; the value takes effect at the
        // next startPrint.
        if (grayLevel == null) {
            return;
        }
        this.grayLevel = grayLevel;
    }

    /**
     * 设置字符间距
     */
    @Override
    public void setLetterSpacing(int spacing) {
        // Negative spacing is ignored and zero is allowed; items already queued keep the spacing
        // they were created with.
        if (spacing < 0) {
            return;
        }
        letterSpacing = spacing;
    }

    /**
     * 设置Typeface对象
     */
    @Override
    public void setTypeface(Typeface face) {
        if (face == null) {
            return;
        }
        typeface = face;
    }

    /**
     * 开始打印
     */
    @Override
    public int startPrint(boolean rollPaperEnd, OnPrintListener listener) {
        LogUtils.debug("startPrint rollPaperEnd:{} listener:{}", rollPaperEnd, listener);
        // Without a listener the outcome cannot be reported, so -2 is returned directly and
        // nothing starts.
        if (listener == null) {
            return -2;
        }
        // From here, failures reach the listener while the return value is 0; only the
        // null-listener and empty-queue cases report through the return value.
        if (handler != null) {
            LogUtils.error("printer busy");
            listener.onPrintResult(-1004);
            return 0;
        }
        // An empty queue returns -1001 without calling the listener and without opening the
        // device.
        if (items.size() == 0) {
            LogUtils.debug("Printer", "打印数据为空");
            return -1001;
        }
        LogUtils.debug("开始打印");
        // Opens the device and applies the gray level; on failure the listener gets the converted
        // code and no worker is started.
        int status = preparePrint();
        if (status != 0) {
            listener.onPrintResult(status);
            return 0;
        }
        // The converter receives the live items list, which handlePrintOver clears when the job
        // ends.
        PrintBitmapConverter converter = new PrintBitmapConverter(items);
        if (typeface != null) {
            converter.setTypeface(typeface);
        }
        // A fresh HandlerThread is created per job; handlePrintOver quits its looper, which ends
        // the thread.
        HandlerThread handlerThread = new HandlerThread("Printer");
        handlerThread.start();
        // Assigning handler here marks the printer busy before the worker starts, so a second
        // startPrint already gets -1004.
        handler = new PrintMessageHandler(this, handlerThread.getLooper(), converter, rollPaperEnd,
                listener);
        converter.startWorker(handler);
        return 0;
    }

    /**
     * 准备默认支持的加粗的英文字库
     */
    private void initFontMap() {
        // Built once; nothing in this class clears the map, and initPrinter does not rebuild it.
        if (fontMap == null) {
            fontMap = new HashMap<>();
            fontMap.put(DotMatrixFontEnum.ASC_SONG_8X16, DotMatrixFontEnum.ASC_SONG_BOLD_8X16);
            fontMap.put(DotMatrixFontEnum.ASC_SONG_12X24, DotMatrixFontEnum.ASC_SONG_BOLD_12X24);
            fontMap.put(DotMatrixFontEnum.ASC_SONG_16X24, DotMatrixFontEnum.ASC_SONG_BOLD_16X24);
            fontMap.put(DotMatrixFontEnum.ASC_SONG_16X32, DotMatrixFontEnum.ASC_SONG_BOLD_16X32);
            fontMap.put(DotMatrixFontEnum.ASC_SONG_16X48, DotMatrixFontEnum.ASC_SONG_BOLD_16X48);
            fontMap.put(DotMatrixFontEnum.ASC_MYuen_12X24, DotMatrixFontEnum.ASC_MYuen_BOLD_12X24);
            fontMap.put(DotMatrixFontEnum.ASC_MYuen_16X24, DotMatrixFontEnum.ASC_MYuen_BOLD_16X24);
            fontMap.put(DotMatrixFontEnum.ASC_MYuen_16X32, DotMatrixFontEnum.ASC_MYuen_BOLD_16X32);
            fontMap.put(DotMatrixFontEnum.ASC_MYuen_16X48, DotMatrixFontEnum.ASC_MYuen_BOLD_16X48);
            fontMap.put(DotMatrixFontEnum.ASC_SONG_24X48, DotMatrixFontEnum.ASC_SONG_BOLD_24X48);
            // These three keys are already bold and map to themselves, so useBoldAscFont finds
            // them and leaves the font unchanged.
            fontMap.put(DotMatrixFontEnum.ASC_MYuen_BOLD_20X32, DotMatrixFontEnum.ASC_MYuen_BOLD_20X32);
            fontMap.put(DotMatrixFontEnum.ASC_SONG_BOLD_28X48, DotMatrixFontEnum.ASC_SONG_BOLD_28X48);
            fontMap.put(DotMatrixFontEnum.ASC_SONG_BOLD_16X16, DotMatrixFontEnum.ASC_SONG_BOLD_16X16);
        }
    }

    /**
     * 添加打印字符串
     * @param text 文本内容
     * @param fontSize 字号
     * @param align 对齐方式
     * @param options 打印该行选项参考LineOptionEntity
     */
    @Override
    public int appendPrnStr(String text, int fontSize, AlignEnum align, LineOptionEntity options) {
        LogUtils.debug("appendPrnStr-2 text:{} fontSize:{} align:{}", text, fontSize, align);
        try {
            // Rejects empty text, a negative size or a null alignment with -1006; a size of 0
            // passes.
            if (TextUtils.isEmpty(text) || fontSize < 0 || align == null) {
                return -1006;
            }
            PrintItem item = new PrintItem();
            item.setType(0);
            item.setFontSize(fontSize);
            // Alignment codes are LEFT 0, RIGHT 1 and CENTER 2; the image path uses the same
            // codes.
            switch (align) {
                case LEFT:
                    item.setAlign(0);
                    break;
                case CENTER:
                    item.setAlign(2);
                    break;
                case RIGHT:
                    item.setAlign(1);
                    break;
                default:
                    break;
            }
            item.setText(text);
            item.setLetterSpacing(letterSpacing);
            // Without options the item keeps PrintItem's defaults for underline, margin, bold and
            // zoom.
            if (options != null) {
                item.setUnderline(options.isUnderline());
                item.setMarginLeft(options.getMarginLeft());
                item.setBold(options.isBold());
                item.setZoomX(options.isZoomX());
                item.setZoomY(options.isZoomY());
            }
            // FONT_BOLD (ordinal 2) is used only for bold text that contains a character failing
            // the byte round-trip; for example, bold "总计" gets 2, while bold "Total" gets
            // FONT_SMALL (ordinal 1).
            if (item.isBold() && containsDoubleByteChar(text)) {
                item.setPrintType((byte) PrintTypeEnum.FONT_BOLD.ordinal());
            } else {
                item.setPrintType((byte) PrintTypeEnum.FONT_SMALL.ordinal());
            }
            // Text with line breaks becomes one queued copy of this item per line, and the item
            // itself is not added.
            if (text.contains("\n")) {
                appendSplitLines(text, item);
            } else {
                items.add(item);
            }
            return 0;
        } catch (Exception | NoSuchMethodError | UnsatisfiedLinkError e) {
            e.printStackTrace();
            return -1002;
        }
    }

    /**
     * Casting to byte keeps the low 8 bits and casting back sign-extends, so only chars 0 to 127
     * and 0xFF80 to 0xFFFF survive unchanged. For example, 'A' (65) round-trips, while 'é' (0xE9)
     * becomes 0xFFE9 and '中' (0x4E2D) becomes 0x2D, so both count as double-byte.
     */
    private boolean containsDoubleByteChar(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        boolean isDouble = false;
        char[] chars = text.toCharArray();
        for (char c : chars) {
            if ((char) (byte) c != c) {
                isDouble = true;
                break;
            }
        }
        return isDouble;
    }

    /**
     * The last byte of the buffer is treated as a print-type code and the rest as image data; the
     * driver is given length minus one, so the code byte is not part of the printed data.
     */
    int insertPrintData(byte[] bitmap) {
        LogUtils.debug("handleInsertPrintData");
        int ret = 0;
        try {
            // newApiSupported starts true and is set false on the first failure of either
            // new-interface call; it is not set back to true on this instance.
            if (newApiSupported) {
                // At LEVEL_0 the type code is forced to FONT_SMALL (1) before it reaches the
                // driver, which also changes the caller's array.
                if (grayLevel != null && grayLevel == GrayLevelEnum.LEVEL_0) {
                    bitmap[bitmap.length - 1] = (byte) PrintTypeEnum.FONT_SMALL.ordinal();
                }
                // Sends the type code as the first parameter, with the other four set to zero.
                Ddi.ddi_thmprn_param_set(bitmap[bitmap.length - 1], 0, 0, 0, 0);
            }
        } catch (Exception | UnsatisfiedLinkError | NoSuchMethodError e) {
            LogUtils.error("不支持新打印接口");
            newApiSupported = false;
        }

        if (newApiSupported) {
            try {
                // If the spacing-aware call is missing or throws, the older call prints the same
                // buffer, and later buffers go straight to the older call.
                ret = Ddi.ddi_thmprn_print_oneBitBMPImageByBuffer_adjustSpacing(bitmap, bitmap.length - 1);
            } catch (Exception | UnsatisfiedLinkError | NoSuchMethodError e) {
                LogUtils.error("不支持新打印接口");
                newApiSupported = false;
                ret = Ddi.ddi_thmprn_print_oneBitBMPImageByBuffer(bitmap, bitmap.length - 1);
            }
        } else {
            ret = Ddi.ddi_thmprn_print_oneBitBMPImageByBuffer(bitmap, bitmap.length - 1);
        }
        LogUtils.debug("ddi打印返回值{}", ret);
        // Driver result 1 is treated as busy: the method waits and returns whatever status ends
        // the wait, which is 0 once the device reports ready. Any other non-zero result becomes
        // -1001 without polling.
        if (ret != 0) {
            if (ret == 1) {
                ret = waitUntilReady();
            } else {
                ret = -1001;
            }
        }

        return ret;
    }

    /**
     * Records whether the param-set and spacing-aware print entry points work on this device, so
     * after one failure they are no longer tried.
     */
    private boolean newApiSupported = true;

    /**
     * 添加打印字符串
     * @param leftText 打印字符串，居左
     * @param rightText 打印字符串，居右
     * @param fontSize 字号
     * @param isBold 是否加粗
     */

    @Override
    public int appendPrnStr(String leftText, String rightText, int fontSize, boolean isBold) {
        // Only bold is set on the options; underline, margin and zoom keep their defaults.
        LineOptionEntity options = new LineOptionEntity();
        options.setBold(isBold);
        return appendPrnStr(leftText, rightText, fontSize, options);
    }

    /**
     * 添加打印字符串
     * @param leftText 打印字符串，居左
     * @param rightText 打印字符串，居右
     * @param fontSize 字号
     * @param options 打印该行选项参考LineOptionEntity
     */
    @Override
    public int appendPrnStr(String leftText, String rightText, int fontSize, LineOptionEntity options) {
        LogUtils.debug("appendPrnStr leftText:{} rightText:{} fontSize:{}",
                leftText,
                rightText,
                fontSize);
        try {
            // Both texts must be non-null, at least one of them non-empty, and fontSize
            // non-negative; an empty left text with a non-empty right text is accepted.
            if (leftText == null || rightText == null || (TextUtils.isEmpty(leftText)
                    && TextUtils.isEmpty(rightText)) || fontSize < 0) {
                return -1006;
            }
            PrintItem item = new PrintItem();
            item.setType(0);
            item.setFontSize(fontSize);
            // Two-column lines are always built with align 0, with the left text in text and the
            // right text in rightText.
            item.setAlign(0);
            item.setText(leftText);
            item.setRightText(rightText);
            item.setLetterSpacing(letterSpacing);
            if (options != null) {
                item.setUnderline(options.isUnderline());
                item.setMarginLeft(options.getMarginLeft());
                item.setBold(options.isBold());
                item.setZoomX(options.isZoomX());
                item.setZoomY(options.isZoomY());
            }
            // The bold check looks at both columns joined, so one double-byte character on either
            // side selects FONT_BOLD.
            if (item.isBold() && containsDoubleByteChar(leftText + rightText)) {
                item.setPrintType((byte) PrintTypeEnum.FONT_BOLD.ordinal());
            } else {
                item.setPrintType((byte) PrintTypeEnum.FONT_SMALL.ordinal());
            }
            // Unlike the single-text overloads, line breaks are not split here, and the item is
            // queued as one entry.
            items.add(item);
            return 0;
        } catch (Exception | NoSuchMethodError | UnsatisfiedLinkError e) {
            e.printStackTrace();
            return -1002;
        }
    }

    /**
     * 转换ddi打印错误码到自定义错误码
     */
    private int convertStatus(int status) {
        // Unknown statuses, including 0, map to -1001. The pairs are -4 to -1010, 1 to 0, 2 to
        // -1009 (the busy value waitUntilReady loops on), 3 to -1005 and 4 to -1008.
        int res = -1001;
        switch (status) {
            case -4:
                res = -1010;
                break;
            case 1:
                res = 0;
                break;
            case 2:
                res = -1009;
                break;
            case 3:
                res = -1005;
                break;
            case 4:
                res = -1008;
                break;
            default:
                res = -1001;
                break;
        }
        LogUtils.debug("convertStatus in {},out {}", status, res);
        return res;
    }

    /**
     * 处理多行文本
     */
    private void appendSplitLines(String text, PrintItem item) {
        // Splits at each \n and queues a clone of item for each segment. Empty segments between
        // breaks are kept as empty-text items, but an empty segment after the final break is
        // dropped; for example, "a\n\nb\n" queues "a", "" and "b", three items.
        Pattern r = Pattern.compile("\n");
        Matcher m = r.matcher(text);
        int preLinePosition = 0;
        while (m.find()) {
            String line = text.substring(preLinePosition, m.start());
            if (!TextUtils.isEmpty(line)) {
                PrintItem nextItem = (PrintItem) item.clone();
                nextItem.setText(line);
                items.add(nextItem);
            } else {
                PrintItem nextItem = (PrintItem) item.clone();
                nextItem.setText("");
                items.add(nextItem);
            }
            // The next segment starts just past the one-character break.
            preLinePosition = m.start() + 1;
        }
        String line = text.substring(preLinePosition);
        if (!TextUtils.isEmpty(line)) {
            PrintItem nextItem = (PrintItem) item.clone();
            nextItem.setText(line);
            items.add(nextItem);
        }

    }

    private int appendImageInternal(Bitmap bitmap, AlignEnum align,
                                    PrintTypeEnum printType) {
        try {
            LogUtils.debug("publicAppendImage bitmap:{} align:{} printType:{}", bitmap, align,
                    printType);
            // Nulls return -1006; a non-null bitmap of any size is accepted.
            if (bitmap == null || align == null || printType == null) {
                return -1006;
            }
            Bitmap bitmapScale = bitmap;
            LogUtils.debug("bitmap width {},height {}", bitmap.getWidth(), bitmap.getHeight());
            // Only wider bitmaps are scaled, uniformly to PAPER_WIDTH, so the height shrinks by
            // the same factor. For example, a bitmap twice PAPER_WIDTH wide and 300 high ends up
            // PAPER_WIDTH wide and about 150 high.
            if (bitmap.getWidth() > TextLayout.PAPER_WIDTH) {
                Matrix matrix = new Matrix();
                matrix.postScale((float) TextLayout.PAPER_WIDTH / bitmap.getWidth(),
                        (float) TextLayout.PAPER_WIDTH / bitmap.getWidth());
                bitmapScale = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                        matrix, true);
            }
            PrintItem item = new PrintItem();
            // Type 1 marks an image item, where text items use 0.
            item.setType(1);
            item.setLetterSpacing(letterSpacing);
            item.setBitmap(bitmapScale);
            switch (align) {
                case LEFT:
                    item.setAlign(0);
                    break;
                case CENTER:
                    item.setAlign(2);
                    break;
                case RIGHT:
                    item.setAlign(1);
                    break;
                default:
                    break;
            }
            // The enum ordinal is stored as the item's type byte, which is 7 for IMAGE_SMALL.
            item.setPrintType((byte) printType.ordinal());
            items.add(item);
            return 0;
        } catch (Exception | NoSuchMethodError | UnsatisfiedLinkError e) {
            e.printStackTrace();
            return -1003;
        }
    }

    /**
     * 添加打印字符串
     * @param text 文本内容
     * @param fontEntity 字体FontEntity对象
     * @param align 对齐方式
     */
    @Override
    public int appendPrnStr(String text, FontEntity fontEntity, AlignEnum align) {
        // Passes null options, so only the font's own bold and zoom flags apply.
        return appendPrnStr(text, fontEntity, align, null);
    }

    /**
     * 添加打印字符串
     * @param text 文本内容
     * @param fontEntity 字体FontEntity对象
     * @param align 对齐方式
     * @param options 打印该行选项参考LineOptionEntity
     */
    @Override
    public int appendPrnStr(String text, FontEntity fontEntity, AlignEnum align,
                            LineOptionEntity options) {
        LogUtils.debug("appendPrnStr-1 text:{} align:{} font:{}", text, align, fontEntity);
        // Validation happens before the try block, so invalid input returns -1006, while later
        // failures give -1002.
        if (TextUtils.isEmpty(text) || fontEntity == null || align == null) {
            return -1006;
        }
        try {
            boolean isBoldOptions = isBoldRequested(fontEntity, options);
            // Bold text with no character in 0 to 127 or 0xFF80 to 0xFFFF is routed to the
            // size-based overload, with the font's width as fontSize. That overload then picks
            // FONT_BOLD, because such non-empty text always fails the round-trip.
            if (isBoldOptions && !containsSingleByteChar(text)) {
                LineOptionEntity option = new LineOptionEntity();
                option.setBold(isBoldOptions);
                if (fontEntity.isZoomX()) {
                    option.setZoomX(true);
                }
                if (fontEntity.isZoomY()) {
                    option.setZoomY(true);
                }
                // Zoom flags from options replace those taken from the font, including turning
                // true into false.
                if (options != null) {
                    option.setUnderline(options.isUnderline());
                    option.setMarginLeft(options.getMarginLeft());
                    option.setZoomX(options.isZoomX());
                    option.setZoomY(options.isZoomY());
                }
                return appendPrnStr(text, fontEntity.getFont().getWidth(), align, option);
            }
            // A copy is changed instead of the caller's FontEntity, so useBoldAscFont can swap the
            // ASCII font without touching the object passed in.
            FontEntity fontEntityCopy = new FontEntity(fontEntity.getFont(), fontEntity.getAscFont(),
                    fontEntity.isZoomX(), fontEntity.isZoomY());
            fontEntityCopy.setBold(fontEntity.isBold());
            PrintItem item = new PrintItem();
            item.setType(0);
            switch (align) {
                case LEFT:
                    item.setAlign(0);
                    break;
                case CENTER:
                    item.setAlign(2);
                    break;
                case RIGHT:
                    item.setAlign(1);
                    break;
                default:
                    break;
            }
            item.setText(text);
            // Bold is expressed here by swapping in a bold ASCII font, so the item itself is
            // marked non-bold and uses FONT_SMALL.
            useBoldAscFont(fontEntityCopy, isBoldOptions);
            item.setPrintType((byte) PrintTypeEnum.FONT_SMALL.ordinal());
            item.setBold(false);
            item.setFontEntity(fontEntityCopy);
            item.setLetterSpacing(letterSpacing);
            if (fontEntityCopy.isZoomX()) {
                item.setZoomX(true);
            }
            if (fontEntityCopy.isZoomY()) {
                item.setZoomY(true);
            }
            // As in the bold path, options override the font's zoom flags.
            if (options != null) {
                item.setUnderline(options.isUnderline());
                item.setMarginLeft(options.getMarginLeft());
                item.setZoomX(options.isZoomX());
                item.setZoomY(options.isZoomY());
            }
            if (text.contains("\n")) {
                appendSplitLines(text, item);
            } else {
                items.add(item);
            }
            return 0;
        } catch (Exception | NoSuchMethodError | UnsatisfiedLinkError e) {
            e.printStackTrace();
            return -1002;
        }
    }

    /**
     * Ends a job. A zero result counts as success, and with rollPaperEnd set it is followed by the
     * same 90/140 feed as in cutPaper. Success then waits for readiness. Any failure reads the
     * device status instead, and a status that converts to 0 is still reported as -1001, so a
     * failed job is not reported as success.
     */
    void handlePrintOver(int result, boolean rollPaperEnd, OnPrintListener listener) {
        LogUtils.debug("handlePrintOver result:{} rollPaperEnd:{}",
                result,
                rollPaperEnd);
        if (result == 0) {
            if (rollPaperEnd) {
                int paperUnit = Build.MODEL.equals("G870") ? 90 : 140;

                result = Ddi.ddi_thmprn_feed_paper(paperUnit) == 0 ? 0 : -1001;
            }

            if (result == 0) {
                result = waitUntilReady();
            } else {
                result = convertStatus(Ddi.ddi_thmprn_get_status());
                if (result == 0) {
                    result = -1001;
                }
            }
        } else {
            result = convertStatus(Ddi.ddi_thmprn_get_status());
            if (result == 0) {
                result = -1001;
            }
        }
        // Cleanup runs on every outcome: the queue is emptied, the device closed and the looper
        // quit, which ends the job's HandlerThread.
        items.clear();
        Ddi.ddi_thmprn_close();
        handler.getLooper().quit();
        // handler is cleared before the listener runs, so a startPrint or initPrinter called from
        // inside the callback is not refused as busy; the queue is already empty by then.
        handler = null;
        listener.onPrintResult(result);
    }

    /**
     * True when either the font or the options ask for bold; a null font gives false.
     */
    private boolean isBoldRequested(FontEntity fontEntity, LineOptionEntity options) {
        boolean isBoldOptions = false;
        if (fontEntity == null) {
            return false;
        }
        if (fontEntity.isBold() || (options != null && options.isBold())) {
            isBoldOptions = true;
        }
        return isBoldOptions;
    }

    /**
     * Uses the same byte round-trip as containsDoubleByteChar but returns true at the first char
     * that survives it; for example, "中文" gives false and "中文1" gives true.
     */
    private boolean containsSingleByteChar(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        boolean isSingle = false;
        char[] chars = text.toCharArray();
        for (char c : chars) {
            if ((char) (byte) c == c) {
                isSingle = true;
                break;
            }
        }
        return isSingle;
    }

    /**
     * Changes only the copy it is given. It does nothing unless bold was requested and the ASCII
     * font is set with a width of at least 8; in that case it replaces the font with its fontMap
     * value, and a font with no entry stays unchanged.
     */
    private void useBoldAscFont(FontEntity fontEntityCopy, boolean isBoldOptions) {
        if (fontEntityCopy == null) {
            return;
        }
        if (isBoldOptions) {
            DotMatrixFontEnum ascFont = fontEntityCopy.getAscFont();
            LogUtils.debug("ascFont0 " + ascFont);
            if (ascFont == null || ascFont.getWidth() < 8) {
                return;
            }
            // Rebuilds the map if it is null, although the constructor already builds it through
            // initPrinter.
            if (fontMap == null) {
                initFontMap();
            }
            Set<Map.Entry<DotMatrixFontEnum, DotMatrixFontEnum>> entries = fontMap.entrySet();
            // Linear scan comparing each key; the first equal key decides the replacement.
            for (Map.Entry<DotMatrixFontEnum, DotMatrixFontEnum> e : entries) {
                DotMatrixFontEnum key = e.getKey();
                DotMatrixFontEnum value = e.getValue();
                if (ascFont.equals(key)) {
                    fontEntityCopy.setAscFont(value);
                    return;
                }
            }
        }
    }

    /**
     * 添加打印字符串
     * @param leftText 打印字符串，居左
     * @param rightText 打印字符串，居右
     * @param fontEntity 字体FontEntity对象
     */
    @Override
    public int appendPrnStr(String leftText, String rightText, FontEntity fontEntity) {
        // Passes null options, so the font's bold and zoom flags alone decide the result.
        return appendPrnStr(leftText, rightText, fontEntity, null);
    }

    /**
     * 添加打印字符串
     * @param leftText 打印字符串，居左
     * @param rightText 打印字符串，居右
     * @param fontEntity 字体FontEntity对象
     * @param options 打印该行选项参考LineOptionEntity
     */
    @Override
    public int appendPrnStr(String leftText, String rightText, FontEntity fontEntity,
                            LineOptionEntity options) {
        LogUtils.debug("appendPrnStr-3 leftText:{} rightText:{} font:{}", leftText, rightText, fontEntity);
        // Applies the same column rules as the size-based two-column overload, checked before the
        // try block, and also requires a non-null font.
        if (leftText == null || rightText == null || (TextUtils.isEmpty(leftText)
                && TextUtils.isEmpty(rightText)) || fontEntity == null) {
            return -1006;
        }
        try {
            boolean isBoldOptions = isBoldRequested(fontEntity, options);
            // Both columns are tested together: only when neither contains a char that survives
            // the round-trip is the line routed to the size-based two-column overload, with the
            // font's width as size.
            if (isBoldOptions && !containsSingleByteChar(leftText + rightText)) {
                LineOptionEntity option = new LineOptionEntity();
                option.setBold(isBoldOptions);
                if (fontEntity.isZoomX()) {
                    option.setZoomX(true);
                }
                if (fontEntity.isZoomY()) {
                    option.setZoomY(true);
                }
                if (options != null) {
                    option.setUnderline(options.isUnderline());
                    option.setMarginLeft(options.getMarginLeft());
                    option.setZoomX(options.isZoomX());
                    option.setZoomY(options.isZoomY());
                }
                return appendPrnStr(leftText, rightText, fontEntity.getFont().getWidth(), option);
            }
            // From here the line follows the single-text FontEntity path: a copied font, bold
            // through the ASCII font swap, FONT_SMALL, and options overriding zoom, but always
            // with align 0.
            FontEntity fontEntityCopy = new FontEntity(fontEntity.getFont(), fontEntity.getAscFont(),
                    fontEntity.isZoomX(), fontEntity.isZoomY());
            fontEntityCopy.setBold(fontEntity.isBold());
            PrintItem item = new PrintItem();
            item.setType(0);
            item.setAlign(0);
            useBoldAscFont(fontEntityCopy, isBoldOptions);
            item.setPrintType((byte) PrintTypeEnum.FONT_SMALL.ordinal());
            item.setBold(false);
            item.setFontEntity(fontEntityCopy);
            item.setText(leftText);
            item.setRightText(rightText);
            item.setLetterSpacing(letterSpacing);
            if (fontEntityCopy.isZoomX()) {
                item.setZoomX(true);
            }
            if (fontEntityCopy.isZoomY()) {
                item.setZoomY(true);
            }
            if (options != null) {
                item.setUnderline(options.isUnderline());
                item.setMarginLeft(options.getMarginLeft());
                item.setZoomX(options.isZoomX());
                item.setZoomY(options.isZoomY());
            }
            // Line breaks are not split here, and the whole pair is queued as one item.
            items.add(item);
            return 0;
        } catch (Exception | NoSuchMethodError | UnsatisfiedLinkError e) {
            e.printStackTrace();
            return -1002;
        }
    }

    /**
     * Only the ordinals are used, stored as the items' type byte: FONT_SMALL is 1, FONT_BOLD 2 and
     * IMAGE_SMALL 7. Reordering or inserting constants changes the codes stored in items and the
     * code insertPrintData writes at LEVEL_0.
     */
    private enum PrintTypeEnum {
        EXTEND,
        FONT_SMALL,
        FONT_BOLD,
        BARCODE_BIG,
        BARCODE_SMALL,
        QRCODE_BIG,
        QRCODE_SMALL,
        IMAGE_SMALL,
        IMAGE_BOLD
    }
}
