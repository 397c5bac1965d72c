/*
 * Sends byte data to a USB receipt printer through the inherited USB port, cutting anything longer
 * than SPLIT_SIZE into 64-byte chunks. sendBytesData picks the chunking, getListByteArray does the
 * split, and send writes the chunks in order via super.write. send stops at the first short or
 * failed write, waits two seconds and returns -1. The isConnected flag makes repeated open calls
 * return without reopening until close clears it.
 */
package com.eldalin.print.drivers.base;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.util.Log;

import com.eldalin.print.manager.PrinterSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 佳博小票打印机
 */
public class GPrinterUSBReceiptPort extends BaseUsbPrinterPort {

    /**
     * Chunk size in bytes; for example 150 bytes become chunks of 64, 64 and 22.
     */
    public static final int SPLIT_SIZE = 64;

    /**
     * Set only from the result of super.open and cleared by close.
     */
    boolean isConnected = false;

    public GPrinterUSBReceiptPort(Context context, UsbDevice device, Handler handler) {
        super(context, device, handler);
    }

    @Override
    public boolean open() {
        // 拿到调用方法时的时间
        final long overTime = System.currentTimeMillis();
        // 是否已经连接
        if (isConnected) {
            return isConnected;
        }
        // A failed open leaves the flag false, so the next call tries again.
        isConnected = super.open();
        // 拿到结束时的时间
        final long currentTimeMillis = System.currentTimeMillis();
        Log.e("", "连接状态：" + isConnected + (currentTimeMillis - overTime));
        return isConnected;
    }

    @Override
    public void close() {
        final long overTime = System.currentTimeMillis();
        // super.close runs only when the flag is set, but the flag is cleared either way.
        if (isConnected)
            super.close();
        isConnected = false;
        final long currentTimeMillis = System.currentTimeMillis();
        Log.e("", "关闭：" + (currentTimeMillis - overTime));
    }

    @Override
    public boolean isUsbPrinter(UsbDevice device) {
        return PrinterSupport.UsbPrinterSupport.isGPinterUsbReceiptPrinter(device);
    }

    @Override
    public int sendBytesData(byte[] bytes) {

        if (bytes != null) {
            Log.i("", "发送打印机数据总长度为：" + bytes.length);
            // Input of at most 64 bytes, an empty array included, goes as one chunk without
            // copying.
            List<byte[]> list = bytes.length > SPLIT_SIZE ? getListByteArray(bytes) : Arrays.asList(new byte[][]{bytes});
            return send(list);
        }
        Log.i("", "usb佳博票据打印机，写入数据长度为空");
        // A null array sends nothing and returns the same -1 as a failed write.
        return -1;
    }

    /**
     * 把byte数据每SPLIT_SIZE大小进行分块
     *
     * @param bytes 原始数据
     * @return 返回分割后的数据集合
     */
    public static List<byte[]> getListByteArray(byte[] bytes) {
        List<byte[]> list = new ArrayList<>();
        // Count of full chunks; for 130 bytes ip is 2, sum reaches 128 and the last 2 bytes form a
        // tail chunk.
        int ip = bytes.length / SPLIT_SIZE;
        int sum = 0;
        for (int i = 0; i < ip; i++) {
            byte[] temp = new byte[SPLIT_SIZE];
            for (int j = 0; j < SPLIT_SIZE; j++) {
                temp[j] = bytes[i * SPLIT_SIZE + j];
            }
            sum += SPLIT_SIZE;
            list.add(temp);
        }
        // There is no tail when the length is an exact multiple, so 128 bytes give exactly two
        // chunks.
        if (sum < bytes.length) {
            byte[] temp = new byte[bytes.length - sum];
            for (int i = 0; i < bytes.length - sum; i++) {
                temp[i] = bytes[sum + i];
            }
            list.add(temp);
        }
        return list;
    }

    /**
     * 发送数据
     *
     * @return 发送成功返回1，失败返回-1
     */
    private int send(List<byte[]> bytes) {
        int len;
        // Running byte total, used only in the log messages.
        long sukNum = 0;
        for (byte[] temp : bytes) {
            int fLen = temp.length;
            len = super.write(temp);
            sukNum += len;
            if (len >= 0) {
                // A write that returns fewer bytes than the chunk holds ends the send, and later
                // chunks are never written.
                if (fLen != len) {
                    Log.e("", "发送部分数据数据丢失,可能是断开链接，停止后续发送，已发送：" + sukNum);
                    // If the pause is interrupted, the interrupt status is kept and -1 is still
                    // returned.
                    try {
                        Thread.sleep(2 * 1000);
                        return -1;
                    } catch (InterruptedException ex) {
                        Log.e("USBPrinter", ex.getMessage(), ex);
                        Thread.currentThread().interrupt();
                        return -1;
                    }
                }
            } else {
                // A negative return from write is taken as a failure.
                Log.e("", "发送部分数据失败,可能是断开链接,停止后续发送，已发送：" + sukNum);
                try {
                    Thread.sleep(2 * 1000);
                    return -1;
                } catch (InterruptedException ex) {
                    Log.e("USBPrinter", ex.getMessage(), ex);
                    Thread.currentThread().interrupt();
                    return -1;
                }
            }
        }
        Log.i("", "send success");
        // Reached only after every chunk was written in full.
        return 1;
    }
}
