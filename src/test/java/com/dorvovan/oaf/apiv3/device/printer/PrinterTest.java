/*
 * Checks the printer end to end under Robolectric with native graphics. Each test queues lines and
 * prints them, then inspects the BMP buffers in Ddi.printed, one per line, or the values left in
 * Ddi.gray, Ddi.fed and Ddi.status. Ddi's fields are static and outlive each test, so setUp resets
 * them. The helpers read width, height and pixel offset from the BMP header and count a 0 bit as a
 * black dot.
 */
package com.dorvovan.oaf.apiv3.device.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;

import com.xinguodu.ddiinterface.Ddi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrinterTest {
    /**
     * Shared by several tests, so none may change it; the bold test checks that its ascFont is
     * untouched.
     */
    private static final FontEntity FONT = new FontEntity(DotMatrixFontEnum.ASC_SONG_12X24,
            DotMatrixFontEnum.ASC_SONG_12X24, false, false);

    private Printer printer;

    @Before
    public void setUp() {
        Ddi.printed.clear();
        // Status 1 is the one getStatus maps to 0, so prints go through unless a test changes it.
        Ddi.status = 1;
        Ddi.gray = -1;
        Ddi.fed = 0;
        printer = PrinterFactory.getPrinter(RuntimeEnvironment.getApplication());
    }

    /** Starts the print and waits for the code that the listener gets. */
    private int print() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // Starts at Integer.MIN_VALUE so a listener that never ran cannot pass as a real code.
        int[] code = {Integer.MIN_VALUE};
        assertEquals(0, printer.startPrint(false, result -> {
            code[0] = result;
            done.countDown();
        }));
        assertTrue("no print result", done.await(20, TimeUnit.SECONDS));
        return code[0];
    }

    private static ByteBuffer bmp(int index) {
        return ByteBuffer.wrap(Ddi.printed.get(index)).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static int height(int index) {
        // Offset 22 of the BMP header holds the height, 18 the width and 10 the start of the pixel
        // data, all little-endian.
        return bmp(index).getInt(22);
    }

    /** Columns of the printed buffer that hold at least one black dot. */
    private static boolean[] inkedColumns(int index) {
        ByteBuffer bmp = bmp(index);
        int width = bmp.getInt(18);
        int offset = bmp.getInt(10);
        // Rows are padded to 4 bytes: a 384-dot row takes (384 + 31) / 32 * 4 = 48 bytes.
        int bytesPerLine = (width + 31) / 32 * 4;
        boolean[] inked = new boolean[width];
        for (int y = 0; y < height(index); y++) {
            for (int x = 0; x < width; x++) {
                // Bits run from the high bit of each byte, and a 0 bit counts as ink.
                if ((bmp.get(offset + y * bytesPerLine + x / 8) >> (7 - x % 8) & 1) == 0) {
                    inked[x] = true;
                }
            }
        }
        return inked;
    }

    private static int firstInk(int index) {
        boolean[] inked = inkedColumns(index);
        int x = 0;
        while (x < inked.length && !inked[x]) {
            x++;
        }
        // Equals the width when the buffer has no ink.
        return x;
    }

    private static int lastInk(int index) {
        boolean[] inked = inkedColumns(index);
        int x = inked.length - 1;
        while (x >= 0 && !inked[x]) {
            x--;
        }
        // Equals -1 when the buffer has no ink.
        return x;
    }

    private static int blackDots(int index) {
        ByteBuffer bmp = bmp(index);
        int dots = 0;
        for (int i = bmp.getInt(10); i < bmp.limit(); i++) {
            // Counts 0 bits from the pixel data to the end of the buffer, row padding included.
            dots += 8 - Integer.bitCount(bmp.get(i) & 0xff);
        }
        return dots;
    }

    @Test
    public void textByFontSizeIsPrintedWithItsAlignment() throws Exception {
        assertEquals(0, printer.appendPrnStr("A", 24, AlignEnum.LEFT, false));
        assertEquals(0, printer.appendPrnStr("A", 24, AlignEnum.CENTER, true));
        assertEquals(0, printer.appendPrnStr("A", 24, AlignEnum.RIGHT, new LineOptionEntity()));
        assertEquals(0, print());

        assertEquals(3, Ddi.printed.size());
        assertEquals(384, bmp(0).getInt(18));
        // Bounds of 20 dots from each edge leave slack for side bearings; centered ink has first
        // plus last close to 384.
        assertTrue(firstInk(0) < 20);
        assertTrue(Math.abs(firstInk(1) + lastInk(1) - 384) < 20);
        assertTrue(lastInk(2) > 364);
    }

    @Test
    public void twoColumnTextHasLeftAndRightText() throws Exception {
        assertEquals(0, printer.appendPrnStr("Coffee", "7.00", 24, false));
        assertEquals(0, printer.appendPrnStr("Cake", "4.20", FONT));
        assertEquals(0, print());

        for (int i = 0; i < 2; i++) {
            assertTrue(firstInk(i) < 20);
            assertTrue(lastInk(i) > 364);
            // Column 192, the middle, stays blank between the left and the right text.
            assertFalse(inkedColumns(i)[192]);
        }
    }

    @Test
    public void textInFontEntityTakesTheFontSize() throws Exception {
        assertEquals(0, printer.appendPrnStr("TOTAL", FONT, AlignEnum.LEFT));
        FontEntity zoomed = new FontEntity(DotMatrixFontEnum.ASC_SONG_12X24, DotMatrixFontEnum.ASC_SONG_12X24,
                true, true);
        assertEquals(0, printer.appendPrnStr("TOTAL", zoomed, AlignEnum.LEFT));
        assertEquals(0, print());

        // 12x24 gives a 24-dot line, doubled to 48 with zoom; the zoomed ink should reach about
        // twice as far, with 12 dots of slack.
        assertEquals(24, height(0));
        assertEquals(48, height(1));
        assertTrue(lastInk(1) > 2 * lastInk(0) - 12);
    }

    @Test
    public void textIsSplitIntoLinesAtEachNewline() throws Exception {
        assertEquals(0, printer.appendPrnStr("a\n\nb\n", 24, AlignEnum.LEFT, false));
        assertEquals(0, printer.appendPrnStr("c\nd", FONT, AlignEnum.LEFT));
        assertEquals(0, print());

        // The first call gives a, an empty line and b, with no line for the trailing newline; c
        // and d then make 5 buffers, the second blank.
        assertEquals(5, Ddi.printed.size());
        assertEquals(0, blackDots(1));
        assertTrue(blackDots(0) > 0 && blackDots(2) > 0 && blackDots(3) > 0 && blackDots(4) > 0);
    }

    @Test
    public void aLineTooLongIsWrapped() throws Exception {
        char[] text = new char[30];
        Arrays.fill(text, 'W');
        assertEquals(0, printer.appendPrnStr(new String(text), "9.99", 24, false));
        assertEquals(0, print());

        // Thirty W and the right text do not fit one row. The second line starts at the left with
        // wrapped W and ends with the right text at the edge.
        assertEquals(2, Ddi.printed.size());
        assertTrue(firstInk(1) < 20);
        assertTrue(lastInk(1) > 364);
    }

    @Test
    public void boldAsciiFontIsSwappedForItsBoldFont() throws Exception {
        LineOptionEntity bold = new LineOptionEntity();
        bold.setBold(true);
        assertEquals(0, printer.appendPrnStr("TOTAL", FONT, AlignEnum.LEFT));
        assertEquals(0, printer.appendPrnStr("TOTAL", FONT, AlignEnum.LEFT, bold));
        assertEquals(0, print());

        // The bold line must carry more ink than the plain one, while FONT keeps its regular
        // ascFont.
        assertTrue(blackDots(1) > blackDots(0));
        assertEquals(DotMatrixFontEnum.ASC_SONG_12X24, FONT.getAscFont());
    }

    @Test
    public void missingTextAlignOrFontIsRefused() {
        // Each refusal returns -1006: empty text, null alignment, null font, two empty texts, null
        // right text and null bitmap.
        assertEquals(-1006, printer.appendPrnStr("", 24, AlignEnum.LEFT, false));
        assertEquals(-1006, printer.appendPrnStr("a", 24, null, false));
        assertEquals(-1006, printer.appendPrnStr("a", (FontEntity) null, AlignEnum.LEFT));
        assertEquals(-1006, printer.appendPrnStr("", "", 24, false));
        assertEquals(-1006, printer.appendPrnStr("a", null, FONT));
        assertEquals(-1006, printer.appendImage(null, AlignEnum.LEFT));
    }

    @Test
    public void imageIsScaledDownToThePaperWidth() throws Exception {
        Bitmap wide = Bitmap.createBitmap(768, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.BLACK);
        Bitmap small = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        small.eraseColor(Color.BLACK);
        assertEquals(0, printer.appendImage(wide, AlignEnum.LEFT));
        assertEquals(0, printer.appendImage(small, AlignEnum.RIGHT));
        assertEquals(0, print());

        // The 768 x 100 image is halved to 384 x 50 and stays all black, 19200 dots. The 40 x 30
        // image is not scaled and right-aligns at 384 - 40 = 344.
        assertEquals(50, height(0));
        assertEquals(384 * 50, blackDots(0));
        assertEquals(30, height(1));
        assertEquals(344, firstInk(1));
    }

    @Test
    public void grayLevelIsAppliedWhenThePrintStarts() throws Exception {
        printer.setGray(GrayLevelEnum.LEVEL_3);
        printer.appendPrnStr("a", 24, AlignEnum.LEFT, false);
        assertEquals(0, print());
        assertEquals(3, Ddi.gray);
    }

    @Test
    public void letterSpacingWidensTheText() throws Exception {
        printer.setLetterSpacing(0);
        printer.appendPrnStr("IIIII", 24, AlignEnum.LEFT, false);
        printer.setLetterSpacing(20);
        printer.appendPrnStr("IIIII", 24, AlignEnum.LEFT, false);
        assertEquals(0, print());

        assertTrue(lastInk(1) - lastInk(0) >= 70);
    }

    @Test
    public void typefaceChangesTheGlyphs() throws Exception {
        printer.appendPrnStr("Hello", 24, AlignEnum.LEFT, false);
        assertEquals(0, print());
        printer.setTypeface(Typeface.MONOSPACE);
        printer.appendPrnStr("Hello", 24, AlignEnum.LEFT, false);
        assertEquals(0, print());

        // Only the typeface differs between the two prints, so the buffers must differ.
        assertFalse(Arrays.equals(Ddi.printed.get(0), Ddi.printed.get(1)));
    }

    @Test
    public void initPrinterClearsTheQueueAndResetsTheGray() throws Exception {
        printer.setGray(GrayLevelEnum.LEVEL_4);
        printer.appendPrnStr("a", 24, AlignEnum.LEFT, false);
        assertEquals(0, printer.initPrinter());
        // -1001 shows initPrinter emptied the queue; the next print then sends gray 1 instead of
        // the LEVEL_4 set before.
        assertEquals(-1001, printer.startPrint(false, result -> { }));

        printer.appendPrnStr("a", 24, AlignEnum.LEFT, false);
        assertEquals(0, print());
        assertEquals(1, Ddi.gray);
    }

    @Test
    public void startPrintRefusesWithoutListener() {
        printer.appendPrnStr("a", 24, AlignEnum.LEFT, false);
        // -2 without a listener, and nothing reaches the driver.
        assertEquals(-2, printer.startPrint(false, null));
        assertTrue(Ddi.printed.isEmpty());
    }

    @Test
    public void aSecondPrintIsRefusedWhileOneRuns() throws Exception {
        printer.appendPrnStr("a", 24, AlignEnum.LEFT, false);
        CountDownLatch done = new CountDownLatch(1);
        int[] busy = {0};
        assertEquals(0, printer.startPrint(false, result -> done.countDown()));
        // The second start still returns 0 but hands -1004 to its listener. initPrinter also
        // returns -1004 while the first print runs, and only one buffer is printed.
        assertEquals(0, printer.startPrint(false, result -> busy[0] = result));
        assertEquals(-1004, printer.initPrinter());
        assertTrue(done.await(20, TimeUnit.SECONDS));

        assertEquals(-1004, busy[0]);
        assertEquals(1, Ddi.printed.size());
    }

    @Test
    public void aDriverErrorReachesTheListenerAsDeviceStatus() throws Exception {
        Ddi.status = 3;
        printer.appendPrnStr("a", 24, AlignEnum.LEFT, false);
        printer.appendPrnStr("b", 24, AlignEnum.LEFT, false);
        // Status 3 fails the whole print with -1005 and prints nothing; the next print holds only
        // c, so a and b were dropped.
        assertEquals(-1005, print());
        assertTrue(Ddi.printed.isEmpty());

        Ddi.status = 1;
        printer.appendPrnStr("c", 24, AlignEnum.LEFT, false);
        assertEquals(0, print());
        assertEquals(1, Ddi.printed.size());
    }

    @Test
    public void feedPaperFeedsOnlyNonNegativeValues() {
        printer.feedPaper(50);
        printer.feedPaper(-1);
        // The -1 call adds nothing to the 50 fed before.
        assertEquals(50, Ddi.fed);
    }

    @Test
    public void cutPaperFeedsToTheCutter() {
        printer.cutPaper();
        // A cut feeds 140 in total.
        assertEquals(140, Ddi.fed);
    }

    @Test
    public void getStatusConvertsTheDeviceStatus() {
        // Pairs of driver status and the code getStatus must return for it.
        int[][] codes = {{1, 0}, {2, -1009}, {3, -1005}, {4, -1008}, {-4, -1010}, {0, -1001}};
        for (int[] code : codes) {
            Ddi.status = code[0];
            assertEquals(code[1], printer.getStatus());
        }
    }
}
