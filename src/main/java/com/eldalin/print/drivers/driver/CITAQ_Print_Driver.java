/*
 * Drives a built-in printer over a serial port, choosing the device node from the main board model
 * and opening it at 115200 baud. One shared instance comes from getInstance. connect exposes the
 * port's streams through the inherited out and in fields. close shuts the output stream and the
 * port, so the next connect reopens it, and disConnect leaves the port open.
 */
package com.eldalin.print.drivers.driver;

import android_serialport_api.MainBoardUtil;
import android_serialport_api.SerialPort;

import java.io.File;
import java.io.IOException;

/**
 * CITAQ 内置打印机GP-8XXX
 */
public class CITAQ_Print_Driver extends GP_8XXX_Driver {

    private SerialPort mSerialPort;

    private static final String MAIN_BOARD_SMDKV210 = "smdkv210";
    private static final String MAIN_BOARD_RK30 = "rk30sdk";
    private static final String MAIN_BOARD_C500 = "c500";

    private static CITAQ_Print_Driver sDriver;

    /**
     * Created on the first call and reused by all later calls.
     */
    public static CITAQ_Print_Driver getInstance() {
        if (sDriver == null) {
            sDriver = new CITAQ_Print_Driver();
        }
        return sDriver;
    }

    private CITAQ_Print_Driver() {
        out = null;
    }

    @Override
    public void disConnect() {
        // ignore
    }

    @Override
    public void connect() throws IOException {
        // The serial port is opened once and cached; each connect takes its streams again.
        out = getSerialPort().getOutputStream();
        in = getSerialPort().getInputStream();
    }

    /**
     * 根据不同的板子获得不同的串口.
     */
    private SerialPort getSerialPort() throws IOException {
        if (mSerialPort == null) {
            // Board names are matched by substring, so any model string containing one of them
            // selects that node.
            String model = MainBoardUtil.getModel();
            String mdevice = null;
            if (model.contains(MAIN_BOARD_SMDKV210)) {
                mdevice = "/dev/s3c2410_serial0";
            } else if (model.contains(MAIN_BOARD_RK30) || model.contains(MAIN_BOARD_C500)) {
                mdevice = "/dev/ttyS1";
            } else {
                // No port is cached here, so each later connect checks the board again and throws
                // again.
                throw new IOException("unknow hardware!");
            }

            File device = new File(mdevice);
            int bandrate = 115200;
            mSerialPort = new SerialPort(device, bandrate, 0, true);
        }
        return mSerialPort;
    }

    public void close() {
        // out is cleared only when its close succeeds, and in is left as it was.
        if (out != null) {
            try {
                out.close();
                out = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mSerialPort != null) {
            mSerialPort.close();
            // Clearing the field makes the next getSerialPort open a new port.
            mSerialPort = null;
        }
    }
}
