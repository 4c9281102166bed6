/*
 * Runs once through the POS SDK's devices and prints what each reports. It initializes the SDK
 * with the application context, then echoes a short message over a serial port opened with the
 * printer's settings. It then prints and cuts a line, writes a total on the customer display and
 * enables a card-reader track. Each device is closed or disconnected before the next starts, and
 * any failure is thrown out of the one test method.
 */
package example;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quarovel.device.CustomerDisplay;
import com.quarovel.device.MagneticStripeCardReader;
import com.quarovel.device.Printer;
import com.quarovel.device.SDK;
import com.quarovel.device.SerialPort;
import com.quarovel.device.SerialPortConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Uses each device of the POS SDK once and prints what it reports.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceExample {

    @Test
    public void useDevices() throws Throwable {
        Context context = RuntimeEnvironment.getApplication();
        // init gets the context before getInstance is asked for the shared SDK object.
        SDK.init(context);
        SDK sdk = SDK.getInstance();
        System.out.println("SDK " + sdk.getVersion() + ", Android SDK " + sdk.getProperty("ro.build.version.sdk"));

        SerialPortConfiguration cfg = Printer.getConfiguration();
        // Opened with the settings Printer.getConfiguration returns, so the report below describes
        // the printer's port.
        SerialPort port = SerialPort.open(cfg, false);
        System.out.println("serial port " + port.getPort() + " at " + cfg.baudrate + " baud, " + port.getDataBits()
                + " data bits, parity " + port.getParity() + ", stop bits " + port.getStopBits());
        port.write("PING".getBytes());
        byte[] buf = new byte[16];
        // n is used as the length of the string built from the buffer, so only the bytes actually
        // read are shown.
        int n = port.read(buf);
        System.out.println("serial port read back " + n + " bytes: " + new String(buf, 0, n));
        port.close();

        Printer printer = Printer.newInstance();
        printer.print("Coffee x2      7.00\n");
        printer.cut();
        System.out.println("printer status " + printer.readStatus());
        printer.close();

        CustomerDisplay display = CustomerDisplay.newInstance();
        display.clear();
        display.write("TOTAL");
        // Moves the cursor so the amount is written away from TOTAL instead of straight after it.
        display.setCursorPos(1, 14);
        display.write("11.20");
        System.out.println("customer display, backlight " + (display.getBlacklight() ? "on" : "off") + ", cursor at "
                + display.getCursorRow() + "," + display.getCursorCol() + ":\n" + display);

        MagneticStripeCardReader reader = MagneticStripeCardReader.newInstance(context, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                System.out.println("card reader connected: " + name.getClassName());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                System.out.println("card reader disconnected");
            }
        });
        // Only track 1 is enabled; reading all three back shows its state next to tracks 2 and 3.
        reader.setTrackEnabled(1, true);
        System.out.println("card reader tracks enabled: 1 " + reader.getTrackEnabled(1) + ", 2 "
                + reader.getTrackEnabled(2) + ", 3 " + reader.getTrackEnabled(3));
        reader.disconnect();
    }
}
