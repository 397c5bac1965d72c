/*
 * Drives a network receipt printer over a raw TCP socket on port 9100. connect opens the socket
 * and sets the out and in streams, which every write, status and diagnostic method shares, so
 * connect must come first and disConnect releases them. Before printing, checkPrinterState sends a
 * status query and matches the one-byte reply against fault flags. After printing,
 * checkTicketOutput sends a result query and returns, retries or throws depending on the reply.
 * initPrint can switch the result query and outcome list to a newer protocol given as JSON, and
 * the diagnostic methods pass text replies to upload SDKs.
 */
package com.eldalin.print.drivers.driver;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.security.diagnosesdkout.Ddhfsdbf374ikkfj;
import com.eldalin.print.common.entity.bean.tool.AliPerformTask;
import com.eldalin.print.common.util.LogUtil;
import com.eldalin.print.drivers.printx.PrintXEnum;
import com.eldalin.print.drivers.ticket.AbstractTicket;

import ele.me.aressdk.AresSDK;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 佳博打印机使用这个基类
 */
public class GP_8XXX_Driver {

	/**
	 * Used both as the connect timeout and as the socket read timeout, so a status read that gets
	 * no byte within 5 s raises SocketTimeoutException.
	 */
	public final int TIME_OUT = 5 * 1000;
    public final int GET_STATE_IDLE_TIME = 1 * 1000;
    /**
     * checkPrinterState makes this many query attempts, and only the last one turns a fault,
     * timeout or IO error into its return code.
     */
    public final int GET_STATE_RETRY_COUNT = 6;

    private static final String TAG = "";
    protected static final int DEFAULT_DATA_PORT = 9100;

    /**
     * Query sent by checkPrinterState; when null, the check is skipped and the printer counts as
     * ready.
     */
    protected PrintXEnum checkState;
    /**
     * Query sent by checkTicketOutput; when null, the result check is skipped.
     */
    protected PrintXEnum checkResulte;
    /**
     * Fault flags tested against the status reply in this order, and the first one that matches
     * decides the result.
     */
    protected PrintXEnum[] printStateEnums;
    /**
     * Outcomes tested against the result reply in order; an entry whose id is 1 means the ticket
     * came out.
     */
    protected PrintXEnum[] orderSucEnum;
    /**
     * A value of 5 makes cutPage send its alternative cut command.
     */
    public int printerDeviceModel = 3;
    /**
     * When false, any outcome other than success or printing throws GP_8XXX_State_Exception with
     * code 22; initPrint sets it to true.
     */
    protected boolean newAgreement = false;
    protected boolean autoRePrint = false;

    /**
     * 打印机ip地址
     */
    protected String ip;

    /**
     * 输出流
     */
    protected OutputStream out;

    /**
     * 打印机socket
     */
    public Socket socket;

    /**
     * 输入流
     */
    protected InputStream in;

    /**
     * Starts on the older protocol: fault flags for the status check and a two-entry outcome list
     * for the result check.
     */
    public GP_8XXX_Driver() {
        this.init();

        //取打印状态(开盖，缺纸，放纸，打印中)
        checkState = PrintXEnum.TICKET_CHECK_STATE;
        checkResulte = PrintXEnum.TICKET_CHECK_RESULTE;

        printStateEnums = new PrintXEnum[]{PrintXEnum.TICKET_OPEN,
                PrintXEnum.TICKET_GO_PAPER,
                PrintXEnum.TICKET_NO_PAPER,
                PrintXEnum.TICKET_ERROR_PRINT,
                PrintXEnum.TICKET_EXCEPTION};
        orderSucEnum = new PrintXEnum[]{PrintXEnum.TICKET_SUC_PAGER,
                PrintXEnum.TICKET_SUC_PAGER_NO};
    }

    /**
     * 初始化打印口打印指令
     * @param initStr JSON配置
     */
    public void initPrint(String initStr){
        // A null or empty string keeps the constructor defaults.
        if (!TextUtils.isEmpty(initStr)) {
            try {
                JSONObject json = JSONObject.parseObject(initStr);
                // The flag is set before rePrint is read, so if reading rePrint throws, the flag
                // stays true while the result query and outcome list keep their defaults.
                newAgreement = true;
                autoRePrint = json.getBoolean("rePrint");
                checkResulte = PrintXEnum.CHECK_RESULTE;
                orderSucEnum = new PrintXEnum[]{PrintXEnum.STATE_SUC,
                        PrintXEnum.STATE_OPEN,
                        PrintXEnum.STATE_PAPER_BLOCK,
                        PrintXEnum.STATE_NO_PAPER,
                        PrintXEnum.STATE_NO_RIBBEN,
                        PrintXEnum.STATE_STOP_PRINT,
                        PrintXEnum.STATE_PRINTING,
                        PrintXEnum.STATE_COVER_OPEN,
                        PrintXEnum.STATE_TOO_HOT,
                        PrintXEnum.STATE_EXCEPTION};
            } catch (Exception e) {
                // A parse failure is only logged, and any fields already assigned keep their new
                // values.
                LogUtil.e("PrinterServer", "" + initStr);
            }
        }
    }

    private void init() {
        this.ip = null;
        this.out = null;
    }

    /**
     * 设置打印机ip地址
     */
    public void setPrinterIP(String ip) {
        this.ip = ip;
    }

    /**
     * 取得打印机ip地址
     */
    public String getPrinterIP() {
        return this.ip;
    }

    /**
     * 连接打印机
     * @throws IOException
     */
    public void connect() throws IOException {
        // Fails before any socket is created when no address has been set.
        if (TextUtils.isEmpty(ip)) {
            throw new UnknownHostException("Unkown host:" + ip);
        }

        socket = new Socket();
        socket.connect(new InetSocketAddress(ip, DEFAULT_DATA_PORT), TIME_OUT);
        // Without this, read() could block forever on a printer that never replies.
        socket.setSoTimeout(TIME_OUT);
        out = socket.getOutputStream();
        in = socket.getInputStream();
    }

    /**
     * 断开打印机
     * @throws IOException
     */
    public void disConnect() throws IOException {
        // Setting the streams to null makes printBytes, cutPage and both checks see the printer as
        // disconnected afterwards.
        if (null != in) {
            in.close();
            in = null;
        }

        if (null != out) {
            out.close();
            out = null;
        }

        if (null != socket) {
            socket.close();
        }
    }

    /**
     * Writes without flushing and throws if connect has not set the stream.
     */
    public void printBytes(byte[] bytes) throws IOException {
        if (null != out) {
            out.write(bytes);
        } else {
            throw new IOException("You havn't connected to the printer");
        }
    }

    /**
     * 进纸指令
     * @throws IOException
     */
    public void inFullPage() throws IOException {
        printBytes(new byte[] {
		});
    }

    /**
     * 出纸指令
     * @throws IOException
     */
    public void outFullPage() throws IOException {
        printBytes(new byte[] {
		});
    }

    /**
     * 切纸指令
     */
    public void cutPage() throws IOException {
    	if (null != out) {
    		// Model 5 gets a different cut sequence from every other model.
    		if(5 == this.printerDeviceModel){
    			out.write(new byte[]{});
    		}else{
    			out.write(new byte[]{
                });
    		}
    	} else {
            throw new IOException("You havn't connected to the printer");
        }
    }

    /**
     * 发送 ESC B 指令
     * @throws IOException
     */
    public void twinkle(Integer delay) throws IOException {
        // Builds the four-byte ESC B sequence (0x1B, 0x42, n, t) and flushes it at once.
        byte[] bytes = new byte[4];
        bytes[0] = 0x1B;
        bytes[1] = 0x42;
        // A null delay sends 2. Values above 127 keep only their low 8 bits, so 200 is stored as
        // the byte -56 but goes out as 0xC8.
        bytes[2] = delay == null ? 0x2 : (byte)delay.intValue();
        bytes[3] = 1;
        out.write(bytes);
        out.flush();
    }

    /**
     * Reads one reply byte of the printer; the end of the stream means it closed the connection.
     */
    protected int readReply() throws IOException {
        // Blocks for up to TIME_OUT. Without the -1 check, end of stream (all bits set) would pass
        // the (result & code) > 0 test for every nonzero code and be read as the first listed
        // fault.
        int reply = in.read();
        if (reply < 0) {
            throw new EOFException("printer closed the connection");
        }
        return reply;
    }

    /**
     * 检测打印机状态是否可以打印，没有异常
     * @param ticket
     * @return 状态id，1表示可以打印
     * @throws IOException
     */
    public int checkPrinterState(AbstractTicket ticket) throws IOException {
        // Both streams must exist, which means connect must have succeeded and disConnect not been
        // called.
        if (out == null || in == null) {
            LogUtil.i("PrinterServer", "uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() +"; ticketName:" + ticket.getTicketName() +"; printerIP:" + ip + "; info:socket管道异常; position:GP_8XXX_Driver->checkPrinterState;");
            throw new UnknownHostException("unknown socket printer");
        }

        if (checkState == null) {
            return 1;
        }

        // Each attempt writes the query, waits 50 ms for the reply and reads a single byte.
        for (int retry = 0; retry < GET_STATE_RETRY_COUNT; retry++) {
            try {
                out.write(checkState.getCodeByte());
                out.flush();
                Thread.sleep(50);
                int result = readReply();
                LogUtil.i("PrinterServer", "uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() +"; ticketName:" + ticket.getTicketName() +"; printerIP:" + ip + "" + result + "" + retry + " position:GP_8XXX_Driver->checkDisconnectState;");
                boolean abnormal = false;
                for (PrintXEnum p : this.printStateEnums) {
                    // A code matches if it shares any bit with the reply, or equals it, which is
                    // the only way a code of 0 can match. For example, a reply of 0x0C matches a
                    // code of 0x04 because 0x0C & 0x04 = 4.
                    if ((result & p.getCodeInt()) > 0 || result == p.getCodeInt()) {
                        LogUtil.i("PrinterServer", "uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() +"; ticketName:" + ticket.getTicketName() +"; printerIP:" + ip + "; info:" + p.getState() + "; position:GP_8XXX_Driver->checkDisconnectState;");
                        // A fault seen before the last attempt only triggers a retry; the sixth
                        // consecutive fault returns that fault's id.
                        if (retry == GET_STATE_RETRY_COUNT - 1) {
                            LogUtil.i("PrinterServer", "uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() +"; ticketName:" + ticket.getTicketName() +"; printerIP:" + ip + "; info:" + p.getState() + "; position:GP_8XXX_Driver->checkDisconnectState;");
                            return p.getId();
                        }
                        // The backoff grows with the attempt number: 0, 100, 200, 300 and 400 ms
                        // between the six attempts.
                        Thread.sleep(retry * 100);
                        abnormal = true;
                        break;
                    }
                }
                //没有匹配到异常状态，可以打印
                if (!abnormal) {
                    LogUtil.i("PrinterServer", "uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() +"; ticketName:" + ticket.getTicketName() +"; printerIP:" + ip + "");
                    return 1;
                }
            } catch (SocketTimeoutException e) {
                LogUtil.i("PrinterServer", "uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() +"; ticketName:" + ticket.getTicketName() +"; printerIP:" + ip + "; info:读取超时; position:GP_8XXX_Driver->checkDisconnectState;");
                // Return codes on the last attempt: a read timeout gives 20 and other IO errors,
                // including the EOF from readReply, give 7.
                if (retry == GET_STATE_RETRY_COUNT - 1) {
                    return 20;
                }
            } catch (IOException e) {
                LogUtil.i("PrinterServer", "uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() +"; ticketName:" + ticket.getTicketName() +"; printerIP:" + ip + "" + e.getMessage() + "; position:GP_8XXX_Driver->checkDisconnectState;");
                if (retry == GET_STATE_RETRY_COUNT - 1) {
                    return 7;
                }
            } catch (Exception e) {
                // Other exceptions, such as an interrupted sleep, are only logged and never return
                // from inside the loop.
                LogUtil.i("PrinterServer", "uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() +"; ticketName:" + ticket.getTicketName() +"; printerIP:" + ip + "; info:打印机异常; position:GP_8XXX_Driver->checkDisconnectState;");
            }
        }

        // Reached only when the sixth attempt ended in one of those other exceptions.
        return 0;
    }


    /**
     * 确认出票结果
     * @param ticket
     * @throws IOException
     * @throws InterruptedException
     */
    public void checkTicketOutput(final AbstractTicket ticket, boolean flag) throws IOException, GP_8XXX_State_Exception, InterruptedException {
        if (out == null || in == null) {
            LogUtil.i("PrinterServer", "uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() +"; ticketName:" + ticket.getTicketName() +"; printerIP:" + ip + "; info:socket管道异常; position:GP_8XXX_Driver->checkTicketOutput;");
            throw new UnknownHostException("unknown socket printer");
        }

        if (checkResulte == null) {
            return;
        }

        // Also the loop bound; a printing reply raises it to 10, which extends the attempts of the
        // running loop.
        int retry = 6;
        for (int i = 0; i < retry; i++) {
            try {
                out.write(checkResulte.getCodeByte());
                out.flush();
                Thread.sleep(50);
                int result = readReply();
                LogUtil.i("PrinterServer", "uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() +"; ticketName:" + ticket.getTicketName() +"; printerIP:" + ip + "" + result + "" + i + " position:" + "" + "->checkTicketOutput;");
                for (PrintXEnum p : this.orderSucEnum) {
                    // Uses the same bit-or-equality rule as checkPrinterState, and the first entry
                    // that matches and returns or throws decides the result.
                    if ((result & p.getCodeInt()) > 0 || result == p.getCodeInt()) {
                        LogUtil.i("PrinterServer", "uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() + "; ticketName:" + ticket.getTicketName() + "; printerIP:" + ip + "; info:" + p.getState() + "; position:GP_8XXX_Driver->checkTicketOutput;");
                        if (1 == p.getId()) {
                            return;
                        } else {
                            // continue only moves to the next entry of the outcome list for the
                            // same reply, so a later entry can still match and decide. If none
                            // does, the outer loop sleeps and queries again.
                            if (p == PrintXEnum.STATE_PRINTING) {
                                //打印中时最多重试10次
                                retry = 10;
                                continue;
                            }

                            if (!newAgreement) {
                                throw new GP_8XXX_State_Exception("" + p.getState(), 22);
                            }
                            // On the newer protocol without auto reprint, every remaining fault
                            // throws GP_Ticket_CanRetry_Exception carrying the outcome id.
                            if (!autoRePrint) {
                                LogUtil.i("PrinterServer", "uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() + "; ticketName:" + ticket.getTicketName() + "; printerIP:" + ip + "" + p.getState() + "; position:GP_8XXX_Driver->checkTicketOutput;");
                                throw new GP_Ticket_CanRetry_Exception("MCU确认出票结果异常，打印机不支持自动补打，需要重试，回执信息:" + p.getState(), p.getId());
                            } else {
                                // With auto reprint on, only STATE_EXCEPTION throws; other faults
                                // return normally because the printer reprints by itself.
                                if (p.getId() == PrintXEnum.STATE_EXCEPTION.getId()) {
                                    LogUtil.i("PrinterServer", "uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() + "; ticketName:" + ticket.getTicketName() + "; printerIP:" + ip + "" + p.getState() + "; position:GP_8XXX_Driver->checkTicketOutput;");
                                    throw new GP_Ticket_CanRetry_Exception("" + p.getState(), p.getId());
                                }
                                LogUtil.i("PrinterServer",  "uuid:"+ ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() + "; ticketName:" + ticket.getTicketName() + "; printerIP:" + ip + "" + p.getState() + "GP_8XXX_Driver->checkTicketOutput;");
                                return;
                            }
                        }
                    }
                }

                // The backoff grows by 50 ms per attempt: 0, 50, 100 and so on.
                Thread.sleep(i * 50);
            } catch (SocketTimeoutException e) {
                LogUtil.i("PrinterServer", "uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() +"; ticketName:" + ticket.getTicketName() +"; printerIP:" + ip + ""  +"");
                // The error codes are 21 for a timeout, 24 for IO and 9 for anything else. They
                // are thrown only when i equals the current bound minus 1, which may be 9 after a
                // printing reply.
                if (i == retry - 1) {
                    throw new GP_8XXX_State_Exception("确认出票时打印机多次重试后失败", 21);
                }
            } catch (IOException e) {
            	LogUtil.i("PrinterServer", "uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() +"; ticketName:" + ticket.getTicketName() +"; printerIP:" + ip + ""  +"");
                if (i == retry - 1) {
                    throw new GP_8XXX_State_Exception("确认出票时IO异常", 24);
                }
            } catch (GP_8XXX_State_Exception e) {
                // Rethrown at once so the catch-all below does not count state exceptions raised
                // by the matching as unknown errors to retry.
                throw e;
            } catch (Exception e) {
            	LogUtil.e("PrinterServer", Log.getStackTraceString(e));
                LogUtil.i("PrinterServer", "uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() +"; ticketName:" + ticket.getTicketName() +"; printerIP:" + ip + "; info:确认出票状态时,出现未知异常,允许重试; position:GP_8XXX_Driver->checkTicketOutput;");
                if (i == retry - 1) {
                    throw new GP_8XXX_State_Exception("确认出票时打印机多次重试后失败", 9);
                }                
            }
        }

        // Reached when every attempt got a reply that matched no outcome, or matched only
        // STATE_PRINTING.
        LogUtil.i("PrinterServer", "uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() +"; ticketName:" + ticket.getTicketName() +"; printerIP:" + ip + "; info:确认出票状态时,确认出票时打印机多次重试后失败; position:GP_8XXX_Driver->checkTicketOutput;");
        throw new GP_8XXX_State_Exception("确认出票时打印机多次重试后失败", 21);
    }

    /**
     * 读取打印机IID数据并上传
     * @throws IOException
     */
    public void cmdAliGetIID() throws IOException {
        out.write("".getBytes());
        // Failures after the command is written are logged and swallowed, but the write before
        // this block can still throw IOException to the caller.
        try {
            out.flush();
            Thread.sleep(50);
            byte[] bt = new byte[1024];
            StringBuilder sb = new StringBuilder();

            // Takes a single read of up to 1024 bytes, so a reply split across packets keeps only
            // its first chunk. On 0 or -1 the builder stays empty and an empty string is still
            // uploaded.
            int len = in.read(bt);
            if (len > 0) {
                sb.append(new String(bt, 0,len));
            }
            LogUtil.d("PrinterServer", "" + len + "}");
            LogUtil.d("PrinterServer", "" + sb.toString() + "}");
            AresSDK.getInstance().uploadSram(sb.toString());
            LogUtil.d("PrinterServer", "getIIDPrinterPointData->上传IID数据");
        } catch (Exception e) {
            LogUtil.e("PrinterServer", "");
            e.printStackTrace();
        }
    }

    /**
     * 获取埋点数据
     * @param aliPerformTask
     */
    public void cmdPointData(AliPerformTask aliPerformTask) throws IOException {
        // The builder is shared with every recursive call, and any exception ends the collection
        // without reaching the caller.
        StringBuilder sb = new StringBuilder();
        try {
            LogUtil.d("PrinterServer", "getIIDPrinterPointData->{info: CMD NetWork GetPointData 获取埋点数据开始");
            cmdPointDataItem(sb, aliPerformTask);
            LogUtil.d("PrinterServer", "");
        } catch (Exception e) {
            LogUtil.d("PrinterServer", "");
            e.printStackTrace();
        }
    }

    /**
     * 埋点，分批次读取打印机数据
     * @param aliPerformTask
     */
    private void cmdPointDataItem(StringBuilder stringBuilder, AliPerformTask aliPerformTask) throws Exception {
        // Each call requests one batch and reads at most 1024 bytes in a single read.
        out.write(new String("ALI_GET_DIAGNOSE  600 \n").getBytes());
        out.flush();
        byte[] bt = new byte[1024];
        int len = in.read(bt);
        if (len > 0) {
            stringBuilder.append(new String(bt, 0,len));
            LogUtil.d("PrinterServer", "getIIDPrinterPointData->{info: CMD NetWork GetPointData 本次获取埋点数据并准备上传: " + "length: " + stringBuilder.length() + "" + (stringBuilder.toString()) + "}");
            // Each chunk is uploaded with the device serial and then cleared, so each upload
            // carries one reply only.
            Ddhfsdbf374ikkfj.getInstance().uuuussssdddd(stringBuilder.toString(), Build.SERIAL);
            stringBuilder.delete(0, stringBuilder.length());
        }
        // A reply of at least 600 bytes means more data is pending, so the method requests the
        // next batch while getPerformTask is false. For example, replies of 1024, 1024 and 300
        // bytes make three requests and three uploads, and the recursion deepens by one frame per
        // batch.
        if (len >= 600){
            if (!aliPerformTask.getPerformTask()) {
                LogUtil.d("PrinterServer", "getIIDPrinterPointData->{info: 是否被中断 " + aliPerformTask.getPerformTask());
                cmdPointDataItem(stringBuilder, aliPerformTask);
            }
        }
    }
    
}
