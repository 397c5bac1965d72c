/*
 * Confirms that a receipt was printed by comparing the printer's cumulative cutter count before
 * and after the job, and sends large jobs in pieces. checkPrinterState runs the base check and,
 * except for a CheckTicket, stores the count in beforeCutPageCount. checkTicketOutput depends on
 * that stored value and waits for the count to move past it. While it waits, a Timer re-sends the
 * count query every second and counts the queries in retryCount. printTicket sends jobs of 4096
 * bytes or more as ESC-delimited pieces.
 */
package com.eldalin.print.drivers.driver;

import com.eldalin.print.common.util.LogUtil;
import com.eldalin.print.drivers.ticket.AbstractTicket;
import com.eldalin.print.drivers.ticket.CheckTicket;

import java.io.EOFException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class GP_New_P110_Driver extends GP_8XXX_Driver {

    /**
     * Atomic because the Timer thread increments it while the calling thread reads it.
     */
    private AtomicInteger retryCount = new AtomicInteger(0);

    public static final String TAG = GP_New_P110_Driver.class.getSimpleName();

    /**
     * Baseline cutter count taken before printing; checkTicketOutput compares each later count
     * against it.
     */
    private int beforeCutPageCount;

    private int timeOutCount;

    private static final int SEND_DELAY_TIME = 200;

    /**
     * Jobs of MAX_PACKAGE_LENGTH bytes or more are split up. Neighbouring pieces are merged while
     * their combined size stays within MIN_PACKAGE_LENGTH.
     */
    private static final int MIN_PACKAGE_LENGTH = 1024;
    private static final int MAX_PACKAGE_LENGTH = 1024 * 4;

    @Override
    public int checkPrinterState(AbstractTicket ticket) throws IOException{
        int checkResult = super.checkPrinterState(ticket);
        if (ticket instanceof CheckTicket){
            return checkResult;
        }
        out.write(new byte[]{});
        out.flush();
        byte[] cutPageCount = new byte[2];
        // A read of -1 means the stream has ended, so no baseline exists and the method fails
        // instead of storing a stale count.
        if (in.read(cutPageCount) == -1) {
            LogUtil.i("PrinterServer", "uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() + "; ticketName:" + ticket.getTicketName() + "; printerIP:" + ip +   "; info:获取到打印前打印机切刀次数失败"+"; position:" +TAG+"->checkDisconnectState;");
            throw new IOException("");
        }
        beforeCutPageCount = getCutPageCount(cutPageCount);
        LogUtil.i("PrinterServer", "uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() + "; ticketName:" + ticket.getTicketName() + "; printerIP:" + ip +   "; info:获取到打印前打印机切刀次数:"+beforeCutPageCount+"; position:" +TAG+"->checkDisconnectState;");
        return checkResult;
    }

    @Override
    public void checkTicketOutput(final AbstractTicket ticket, boolean alllowCheckNoPaper) throws IOException,
            GP_8XXX_State_Exception, InterruptedException{
        // Reopens the connection when the streams are missing, so the query timer below has
        // something to write to.
        if(out == null || in == null){
            disConnect();
            connect();
            LogUtil.i("PrinterServer", "uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() + "; ticketName:" + ticket.getTicketName() + "; printerIP:" + ip + "; info:重新创建connect"+"; position:" + TAG + "->checkTicketOutput;");
        }
        // Each path out of the loop below cancels this timer first, so the background query thread
        // stops.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                try {
                    out.write(new byte[]{});
                    out.flush();
                    retryCount.getAndIncrement();
                    LogUtil.i("PrinterServer", "uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() + "; ticketName:" + ticket.getTicketName() + "; printerIP:" + ip +   "; info:第"+retryCount.intValue()+""+ TAG+"->checkDisconnectState;");
                } catch (IOException e) {
                    LogUtil.e("PrinterServer",""+ e.getMessage());
                    timer.cancel();
                }
            }
        };
        // The first query goes out at once, then one every 1000 ms. The limit of 60 counted
        // queries below therefore allows roughly a minute of waiting.
        timer.schedule(task,0,1000);
        boolean isOver = true;
        while (isOver) {
            if(retryCount.intValue()>60) {
                timer.cancel();
                throw new SocketTimeoutException("");
            }
            long time1 = System.currentTimeMillis();
            try {
                byte[] cutPageCount = new byte[2];
                // Each reply is a two-byte count. A count that has not passed the baseline makes
                // the loop read again.
                int read = in.read(cutPageCount);
                LogUtil.i("PrinterServer", "" + (System.currentTimeMillis() - time1));
                if (read == -1) {
                    throw new EOFException("printer closed the connection");
                }
                int afterCutPageCount = getCutPageCount(cutPageCount);
                LogUtil.i("PrinterServer", "uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() + "; ticketName:" + ticket.getTicketName() + "; printerIP:" + ip +   ""+afterCutPageCount+"; position:" +TAG +"->checkDisconnectState;");
                // 切刀计数从65535回到0也视为已出票
                if (afterCutPageCount<=beforeCutPageCount && !(beforeCutPageCount==65535 && afterCutPageCount==0)) {
                    continue;
                }
                // The count has moved past the baseline, for example from 120 to 121, so the cut
                // happened and the job is confirmed.
                timer.cancel();
                isOver = false;
                LogUtil.i("PrinterServer", "uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() + "; ticketName:" + ticket.getTicketName() + "; printerIP:" + ip   + "; info:打印前切刀次数:"+beforeCutPageCount+",打印后切刀次数："+afterCutPageCount+",票据打印成功"+"; position:" +TAG +"->checkDisconnectState;");
            } catch (SocketTimeoutException e) {
                long time2 = System.currentTimeMillis();
                LogUtil.i("PrinterServer", "超时时间差：" + (time2 - time1));
                LogUtil.i("PrinterServer", "" + e.getMessage());
                // Three read timeouts end the wait. The base state check runs once more before a
                // SocketTimeoutException is thrown.
                timeOutCount++;
                if(timeOutCount >= 3) {
                    timer.cancel();
                    super.checkPrinterState(ticket);
                    throw new SocketTimeoutException("");
                }
            }  catch (Exception e) {
                timer.cancel();
                throw e;
            }
        }
    }

    /**
     * Reads a big-endian unsigned 16-bit count. For example, bytes 0x01 and 0xFF give 1*256 + 255
     * = 511. A null or short array gives -1.
     */
    private int getCutPageCount(byte[] msgByte) {
        if (msgByte == null || msgByte.length < 2) {
            return -1;
        }
        byte b1 = msgByte[0];//高位
        byte b2 = msgByte[1];
        //累计切刀次数=b1*256+b2;
        return byteToPositiveInt(b1) * 256 + byteToPositiveInt(b2);
    }

    /**
     * Maps a signed byte to 0..255, so -1 becomes 255.
     */
    private int byteToPositiveInt(byte b){
        return b >= 0 ? b : b+256;
    }

    /**
     * Copies the list's arrays into one buffer of data.length + 14 bytes; positions past the
     * copied bytes stay zero.
     */
    public void printTicket(byte[] data, AbstractTicket ticket) throws IOException, InterruptedException {
        if(data == null) {
            return;
        }
        List<byte[]> list = new ArrayList<byte[]>();
        list.add(new byte[]{});
        list.add(data);
        list.add(new byte[]{});
        list.add(new byte[]{});
        int size = data.length + 2 + 2 + 10;
        byte[] sendDatas = new byte[size];
        int k = 0;
        for(byte[] bytes : list) {
            for(int bi=0; bi<bytes.length; bi++) {
                sendDatas[k] = bytes[bi];
                k++;
            }
        }

        // A buffer under 4096 bytes goes out in one printBytes call.
        if(sendDatas.length < MAX_PACKAGE_LENGTH) {
            printBytes(sendDatas);
        } else {
            // timePoints holds where each piece starts: 0 plus every ESC (0x1B) position. count
            // starts equal to its size and stays equal as boundaries are removed.
            List<Integer> timePoints = new ArrayList<>();
            timePoints.add(0);
            int count = 1;
            for(int i=0; i<sendDatas.length; i++) {
                if(sendDatas[i] == 0x1B) {//ESC
                    count++;
                    timePoints.add(i);
                }
            }

            if(timePoints.size() > 2) {
                for(int h=1; h<timePoints.size()-1; h++) {
                    // An interior boundary is removed when the pieces on both sides together span
                    // at most 1024 bytes. h-- re-checks the next boundary, which has just shifted
                    // into the same index. Example: with starts 0, 300, 700 and 5000 in 6000
                    // bytes, 300 + 400 = 700 removes 300. Then 700 + 4300 keeps 700, leaving
                    // pieces [0,700), [700,5000) and [5000,6000).
                    if((timePoints.get(h) - timePoints.get(h-1)) + (timePoints.get(h+1) - timePoints.get(h)) <= MIN_PACKAGE_LENGTH) {
                        timePoints.remove(h);
                        h--;
                        count--;
                    }
                }
            }

            // The last piece runs to the end of the buffer. Every other piece ends where the next
            // one starts.
            for(int i=0; i<count; i++) {
                int begin = timePoints.get(i);
                int end = (i+1 >= count) ? sendDatas.length : timePoints.get(i+1);

                byte[] strs = new byte[end-begin];
                System.arraycopy(sendDatas, begin, strs, 0, strs.length);

                LogUtil.i("PrinterServer", "uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() + "; ticketName:" + ticket.getTicketName() + "; printerIP:" + ticket.printerIp   + "; info:正在传送数据="+(i+1)+"/"+count+"; position:" +TAG + "->doPrint;");

                printBytes(strs);
                // Pauses 200 ms only after pieces larger than 1024 bytes and never after the last
                // one. In the example above, only the piece [700,5000) is followed by a pause.
                if(strs.length > MIN_PACKAGE_LENGTH && i != count -1) {
                    Thread.sleep(SEND_DELAY_TIME);
                }
            }
        }
    }
}
