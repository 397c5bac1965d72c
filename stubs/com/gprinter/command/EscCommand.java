package com.gprinter.command;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the printer SDK's ESC/POS command builder: the called commands only.
 */
public class EscCommand {

    public enum JUSTIFICATION {
        CENTER(1);

        private final int value;

        JUSTIFICATION(int value) {
            this.value = value;
        }
    }

    public enum FONT {
        FONTA
    }

    public enum ENABLE {
        OFF, ON
    }

    private final ByteArrayOutputStream command = new ByteArrayOutputStream();

    public void addInitializePrinter() {
        add(0x1B, 0x40);
    }

    public void addPrintAndFeedLines(byte lines) {
        add(0x1B, 0x64, lines);
    }

    public void addSelectJustification(JUSTIFICATION justification) {
        add(0x1B, 0x61, justification.value);
    }

    /** ESC ! n: emphasized, double height, double width, underline (font A is bit 0 clear). */
    public void addSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleHeight, ENABLE doubleWidth, ENABLE underline) {
        int mode = (emphasized == ENABLE.ON ? 0x08 : 0)
                | (doubleHeight == ENABLE.ON ? 0x10 : 0) | (doubleWidth == ENABLE.ON ? 0x20 : 0)
                | (underline == ENABLE.ON ? 0x80 : 0);
        add(0x1B, 0x21, mode);
    }

    /** GS v 0: the bitmap scaled to width dots, dark pixels printed. */
    public void addRastBitImage(Bitmap bitmap, int width, int mode) {
        int height = Math.max(1, bitmap.getHeight() * width / Math.max(1, bitmap.getWidth()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, false);
        int widthBytes = (width + 7) / 8;
        add(0x1D, 0x76, 0x30, mode, widthBytes & 0xff, widthBytes >> 8, height & 0xff, height >> 8);
        for (int y = 0; y < height; y++) {
            for (int xb = 0; xb < widthBytes; xb++) {
                int b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = xb * 8 + bit;
                    if (x < width) {
                        int pixel = scaled.getPixel(x, y);
                        int gray = (Color.red(pixel) * 30 + Color.green(pixel) * 59 + Color.blue(pixel) * 11) / 100;
                        if (Color.alpha(pixel) > 127 && gray < 128) {
                            b |= 0x80 >> bit;
                        }
                    }
                }
                command.write(b);
            }
        }
    }

    /**
     * This stub returns a plain byte array, whereas the printer SDK returns a Vector of Byte that
     * GpUtils.ByteTo_byte turns into an array.
     */
    public byte[] getCommand() {
        return command.toByteArray();
    }

    private void add(int... bytes) {
        for (int b : bytes) {
            command.write(b);
        }
    }
}
