/*
 * Builds a short receipt through PrinterFactory and starts the print. It waits for the listener's
 * result, then saves every buffer held in Ddi.printed as a numbered BMP file under target/receipt.
 * Text lines, two-column lines and a drawn logo are queued first, and nothing is printed until
 * startPrint. The files are written only once the listener reports within 30 seconds.
 */
package example;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dorvovan.oaf.apiv3.device.printer.AlignEnum;
import com.dorvovan.oaf.apiv3.device.printer.DotMatrixFontEnum;
import com.dorvovan.oaf.apiv3.device.printer.FontEntity;
import com.dorvovan.oaf.apiv3.device.printer.Printer;
import com.dorvovan.oaf.apiv3.device.printer.PrinterFactory;
import com.xinguodu.ddiinterface.Ddi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Prints a small receipt on the thermal printer, and writes each buffer that the driver received as
 * target/receipt/NN.bmp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrinterExample {

    @Test
    public void printReceipt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Printer printer = PrinterFactory.getPrinter(context);

        printer.appendPrnStr("CORNER CAFE", 32, AlignEnum.CENTER, true);
        printer.appendPrnStr("Coffee x2", "7.00", 24, false);
        printer.appendPrnStr("Cake", "4.20", 24, false);
        FontEntity font = new FontEntity(DotMatrixFontEnum.ASC_SONG_12X24, DotMatrixFontEnum.ASC_SONG_12X24,
                false, false);
        printer.appendPrnStr("TOTAL", "11.20", font);
        // The newline splits this into two centered lines, each printed as its own buffer.
        printer.appendPrnStr("Thank you!\nSee you soon", 24, AlignEnum.CENTER, false);

        // The 96 x 48 logo is narrower than the 384-dot row, so centering places it at x = (384 -
        // 96) / 2 = 144. The circle of radius 22 at (48, 24) leaves a 2-dot margin above and
        // below.
        Bitmap logo = Bitmap.createBitmap(96, 48, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(logo);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        canvas.drawCircle(48, 24, 22, paint);
        printer.appendImage(logo, AlignEnum.CENTER);

        CountDownLatch done = new CountDownLatch(1);
        // A single-element array lets the lambda hand the result code back to this thread.
        int[] code = new int[1];
        int started = printer.startPrint(false, result -> {
            code[0] = result;
            done.countDown();
        });
        System.out.println("startPrint returned " + started);
        // Files are written only after the result arrives, so a timeout leaves target/receipt
        // untouched.
        if (!done.await(30, TimeUnit.SECONDS)) {
            System.out.println("no print result within 30 s");
            return;
        }
        System.out.println("onPrintResult: " + code[0]);

        File dir = new File("target/receipt");
        dir.mkdirs();
        for (int i = 0; i < Ddi.printed.size(); i++) {
            // Numbered from 1 with two digits, so buffer 0 becomes 01.bmp.
            File file = new File(dir, String.format("%02d.bmp", i + 1));
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(Ddi.printed.get(i));
            }
            System.out.println("wrote " + file);
        }
    }
}
