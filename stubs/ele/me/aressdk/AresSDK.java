package ele.me.aressdk;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Stand-in for the vendor SDK that uploads printer IID data: each upload is appended as a line
 * to the file the system property "aressdk.upload.file" names; nothing is sent.
 */
public class AresSDK {

    private static final AresSDK INSTANCE = new AresSDK();

    public static AresSDK getInstance() {
        return INSTANCE;
    }

    public synchronized void uploadSram(String data) {
        String file = System.getProperty("aressdk.upload.file");
        if (file == null) {
            return;
        }
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(data + "\n");
        } catch (IOException ignored) {
        }
    }
}
