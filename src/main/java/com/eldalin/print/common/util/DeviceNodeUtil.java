package com.eldalin.print.common.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class DeviceNodeUtil {

    /** @return the first line of a device node file, or "" when it cannot be read */
    public static String readDevNode(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? "" : line;
        } catch (IOException e) {
            return "";
        }
    }
}
