package com.jalsatra.onpos.utils;

import android.os.Build;

import com.jalsatra.onpos.utils.NodesXml.XmlNodesMajorType;
import com.jalsatra.onpos.utils.NodesXml.XmlNodesMinorType;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Util {

    public static void SetGpio(String path, boolean on) {
        writeFile(path, on ? Values.GPIO_CONTROL_ON : Values.GPIO_CONTROL_OFF);
    }

    /** Writes the text to a device node or file; failures are ignored. */
    public static void writeFile(String path, String content) {
        try (Writer writer = new FileWriter(path)) {
            writer.write(content);
        } catch (IOException ignored) {
        }
    }

    /** @return the file's text without surrounding white space, or "" when it cannot be read */
    public static String readFileContent(String path) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8).trim();
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }

    /** Sounds the member card buzzer for ms milliseconds, where the device has one. */
    public static void doNfcBuzzer(boolean on, int ms) {
        String node = Nodes.node(XmlNodesMajorType.XML_NODES_MEMBERCARD, XmlNodesMinorType.XML_NODES_MEMBERCARD_BUZZER,
                Values.NFC_BUZZER_NODES);
        boolean usable = on && !Nodes.isNodeAbnormalString(node);
        if (usable) {
            writeFile(node, Values.GPIO_CONTROL_ON);
        }
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (usable) {
            writeFile(node, Values.GPIO_CONTROL_OFF);
        }
    }

    /** @return the real model name of this device: the hardware config model, else Build.MODEL */
    public static String getRealModel() {
        String name = Product.getRealNameByHwid(Build.MODEL);
        return name.isEmpty() ? Build.MODEL : name;
    }
}
