package android_serialport_api;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Stand-in for the serial SDK's main board probe: the system property "mainboard.model" when
 * set, else the Hardware line of /proc/cpuinfo, else "".
 */
public class MainBoardUtil {

    public static String getModel() {
        String model = System.getProperty("mainboard.model");
        if (model != null) {
            return model;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.startsWith("Hardware")) {
                    return line.substring(line.indexOf(':') + 1).trim().toLowerCase();
                }
            }
        } catch (IOException e) {
            return "";
        }
        return "";
    }
}
