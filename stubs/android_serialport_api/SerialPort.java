package android_serialport_api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the serial SDK's port: the device is a file or pipe. The system properties
 * "serialport.out" and "serialport.in" may point writes and reads elsewhere (for instance at
 * two pipes to a printer program); the baud rate and flags have no meaning here.
 */
public class SerialPort {

    private final FileOutputStream out;
    private final FileInputStream in;

    public SerialPort(File device, int baudrate, int flags, boolean readable) throws IOException {
        out = new FileOutputStream(System.getProperty("serialport.out", device.getPath()));
        in = readable ? new FileInputStream(System.getProperty("serialport.in", device.getPath())) : null;
    }

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    public void close() {
        try {
            out.close();
            if (in != null) {
                in.close();
            }
        } catch (IOException ignored) {
        }
    }
}
