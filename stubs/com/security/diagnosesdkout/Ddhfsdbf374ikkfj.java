package com.security.diagnosesdkout;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Stand-in for the vendor's diagnose uploader: each batch is appended, with the device serial,
 * as a line to the file the system property "diagnose.upload.file" names. Nothing is encoded,
 * decoded or sent, and the native-backed classes beside it are not touched.
 */
public class Ddhfsdbf374ikkfj {

    private static final Ddhfsdbf374ikkfj INSTANCE = new Ddhfsdbf374ikkfj();

    public static Ddhfsdbf374ikkfj getInstance() {
        return INSTANCE;
    }

    public synchronized void uuuussssdddd(String data, String serial) {
        String file = System.getProperty("diagnose.upload.file");
        if (file == null) {
            return;
        }
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(serial + "\t" + data + "\n");
        } catch (IOException ignored) {
        }
    }
}
