/*
 * Sends print data to the printer output stream, waiting a fixed 256 ms first on every call and
 * writing at most 256 bytes per write. It also replaces the parent's ticket output check with one
 * that does nothing.
 */
package com.eldalin.print.drivers.driver;

import com.eldalin.print.drivers.ticket.AbstractTicket;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 佳博接收打印机驱动
 */
public class GP_Receipt_dp900_Driver extends GP_8XXX_Driver {
    /**
     * Largest number of bytes passed to a single out.write call.
     */
    public static final int SPLIT_SIZE = 256;
    /**
     * 分包并输送数据到打印机
     */
    @Override
    public void printBytes(byte[] bytes) throws IOException {
        // A stream is required; when out is null nothing is sent and no pause happens.
        if (out == null) {
            throw new IOException("You havn't connected to the printer");
        }

                try {
                     Thread.sleep(256);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored before converting to InterruptedIOException,
                    // so callers further up still see the interrupt.
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException("Printing interrupted");
                }
                // Arrays of 256 bytes or fewer go out in one write.
                if (bytes.length > SPLIT_SIZE) {
                    List<byte[]> list = getListByteArray(bytes);
                    for (byte[] bys : list) {
                        out.write(bys);
                    }
                } else {
                    out.write(bytes);
                }
    }

    /**
     * Splits the data into full 256-byte blocks plus one shorter tail block when needed. For
     * example, 600 bytes gives blocks of 256, 256 and 88, while an empty array gives an empty
     * list.
     */
    public static List<byte[]> getListByteArray( byte[] datas){


        int size = datas.length / SPLIT_SIZE;
        List<byte[]> list = new ArrayList<byte[]>(size);
        int len = datas.length / SPLIT_SIZE;
        int lasts = 0;
        for(int i = 0; i < len; i++){
            byte[] value = new byte[SPLIT_SIZE];
            for(int j = 0; j < SPLIT_SIZE; j++){
                value[j] = datas[ i * SPLIT_SIZE + j];
            }
            lasts += SPLIT_SIZE;
            list.add(value);
        }
        // lasts counts the bytes already copied, so a tail exists only when the length is not a
        // multiple of SPLIT_SIZE.
        if(lasts < datas.length){
            byte[] value = new byte[datas.length - lasts];
            for(int i = 0; i < datas.length - lasts; i++){
                value[i] = datas[lasts+i];
            }
            list.add(value);
        }
        return list;

    }

    /**
     * Does nothing, so no output check runs for this model after printing.
     */
    @Override
    public void checkTicketOutput(AbstractTicket ticket, boolean interrupted) throws IOException,
            GP_8XXX_State_Exception, InterruptedException {
    }
}
