package printer;

import android.graphics.Bitmap;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * STAND-IN for the handheld's thermal printer, a device. It prints each item as a text line,
 * appended to the file that the system property printer.out names, or to standard output when it
 * is unset: a barcode as "[barcode X]", a bitmap as "[image WxH]".
 */
public class ThermalPrinter {
    private static final ThermalPrinter instance = new ThermalPrinter();

    public static ThermalPrinter getInstance() {
        return instance;
    }

    public void printText(String text) {
        print(text);
    }

    public void printBarcode(String data) {
        print("[barcode " + data + "]");
    }

    public void printBitmap(Bitmap bitmap) {
        print("[image " + bitmap.getWidth() + "x" + bitmap.getHeight() + "]");
    }

    private synchronized void print(String line) {
        String file = System.getProperty("printer.out");
        if (file == null) {
            System.out.println(line);
            return;
        }
        try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
            out.println(line);
        } catch (IOException e) {
            throw new IllegalStateException("printer: " + e.getMessage(), e);
        }
    }
}
