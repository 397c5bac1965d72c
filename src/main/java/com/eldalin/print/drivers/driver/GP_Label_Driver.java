/*
 * Drives a label printer over the socket streams inherited from GP_8XXX_Driver, replacing the base
 * status table with label states. The constructor fills checkState and printStateEnums.
 * checkPrinterState and checkTicketOutput both send checkState's command, read one reply with
 * readReply and match it against printStateEnums in array order. checkPrinterState makes six
 * attempts and returns a result code. checkTicketOutput polls for about ten seconds until printing
 * has ended and throws GP_8XXX_State_Exception if it cannot confirm. Cutting and page feeding do
 * nothing, and twinkle sends one command with an optional repeat digit.
 */
package com.eldalin.print.drivers.driver;

import android.util.Log;

import com.eldalin.print.common.util.LogUtil;
import com.eldalin.print.drivers.printx.PrintXEnum;
import com.eldalin.print.drivers.ticket.AbstractTicket;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class GP_Label_Driver extends GP_8XXX_Driver{
    public static final String TAG = GP_Label_Driver.class.getSimpleName();

    /**
     * The order of printStateEnums matters: both state checks act on the first entry that matches
     * and returns or throws, so NORMAL is tried first.
     */
    public GP_Label_Driver(){
        checkState = PrintXEnum.LABEL_CHECK_STATE;
        printStateEnums = new PrintXEnum[] {PrintXEnum.LABEL_STATE_NORMAL,PrintXEnum.LABEL_STATE_COVER_OPEN,PrintXEnum.LABEL_STATE_PAPER_BLOCK,
                PrintXEnum.LABEL_STATE_NO_PAPER,PrintXEnum.LABEL_STATE_NO_RIBBEN,PrintXEnum.LABEL_STATE_STOP_PRINT,PrintXEnum.LABEL_STATE_PRINTING,PrintXEnum.LABEL_STATE_OPTION_COVER_OPEN,PrintXEnum.LABEL_STATE_TOO_HOT};
    }
	
	/**
	 * A null count sends nothing, and zero or a negative count sends the command unchanged. A
	 * positive count is written into byte 11 as 48 plus the count, so a count of 3 gives 51, the
	 * ASCII digit '3'.
	 */
	@Override
	public void twinkle(Integer queryTimes) throws IOException {
        if(queryTimes == null){
            return;
        }
        byte[] codeByte = PrintXEnum.LABEL_TWINKLE.getCodeByte();
        if (queryTimes > 0) {
            byte time = queryTimes.byteValue();
            codeByte[11] = Byte.parseByte(String.valueOf(48 + time));
        }

        out.write(codeByte);
        out.flush();
	}
	
	@Override
	public void cutPage() throws IOException {
		//不支持
	}

	@Override
	public void outFullPage() throws IOException {
		//不支持
	}

	@Override
	public void inFullPage() throws IOException {
		//不支持
	}
	
	/**
	 * Returns 1 when the printer reports a normal or printing state, an abnormal state's id from
	 * the last attempt, 20 or 7 when the last attempt timed out or failed with an IO error, and 0
	 * when no attempt settled the state.
	 */
	@Override
	public int checkPrinterState(AbstractTicket ticket) throws IOException {
        if(out == null || in == null){
            LogUtil.e("PrinterServer", "");
            throw new UnknownHostException("unknown socket printer");
        }
        if(checkState == null){
            return 1;
        }
        // Six attempts, i from 0 to 5, each waiting 50 ms for the reply and then backing off 100*i
        // ms, so the back-off steps are 0, 100, 200, 300, 400 and 500 ms.
        for(int i = 0; i < 6; i ++){
            try {
                out.write(checkState.getCodeByte());
                out.flush();
                //休眠50毫秒
                Thread.sleep(50);
                int state = readReply();
                LogUtil.i("PrinterServer", "uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() + "; ticketName:" + ticket.getTicketName() + "; printerIP:" + ip + ""+state+""+i+" position:" + TAG + "->checkDisconnectState;");
                for(PrintXEnum printXEnum : printStateEnums){
                    // A state matches an entry if it shares any bit with the entry's code, or if
                    // it equals the code exactly. The equality test catches a code whose bitwise
                    // AND with the state is 0, such as a code of 0.
                    if((state & printXEnum.getCodeInt()) > 0 || state == printXEnum.getCodeInt()){
                        LogUtil.i("PrinterServer", "uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() + "; ticketName:" + ticket.getTicketName() + "; printerIP:" + ip + ""+printXEnum.getState()+" position:" + TAG + "->checkDisconnectState;");
                        if(printXEnum == PrintXEnum.LABEL_STATE_NORMAL ||  printXEnum == PrintXEnum.LABEL_STATE_PRINTING){//打印机正常
                            LogUtil.i("PrinterServer","uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() + "; ticketName:" + ticket.getTicketName() + "; printerIP:" + ip + ""+TAG +"->checkDisconnectState;");
                            return 1;
                        }else{//打印机异常
                            // An abnormal match before the last attempt is not reported. The scan
                            // goes on through the later entries, so a PRINTING bit in the same
                            // reply can still return 1, and otherwise the next attempt runs.
                            if(i == 5){//异常反馈
                                LogUtil.i("PrinterServer","uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() + "; ticketName:" + ticket.getTicketName() + "; printerIP:" + ip + "; info:" + printXEnum.getState()+"; position:" +TAG +"->checkDisconnectState;");
                                return printXEnum.getId();
                            }
                        }
                    }
                }
                //重试的阶梯时间为100，200，300，400.。。
                Thread.sleep(100 * i);
            } catch(SocketTimeoutException e){
                // SocketTimeoutException must be caught before IOException, because it is a
                // subclass and would otherwise land in the IO branch.
                LogUtil.e("PrinterServer","uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() + "; ticketName:" + ticket.getTicketName() + "; printerIP:" + ip + "; info:读取超时"+";重试次数:"+i+"; position:" +TAG +"->checkDisconnectState;");
                if(i == 5){//异常反馈
                    return 20;
                }
            }catch (IOException e) {
                LogUtil.e("PrinterServer","uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() + "; ticketName:" + ticket.getTicketName() + "; printerIP:" + ip + "; info:打印机IO异常; position:" +TAG +"->checkDisconnectState;");
                LogUtil.e("PrinterServer", Log.getStackTraceString(e));
                if(i == 5){//异常反馈
                    return 7;
                }
            } catch (Exception e) {
                // Any other failure is only logged and the next attempt runs. If it happens on the
                // last attempt, the method ends up returning 0.
                LogUtil.e("PrinterServer","uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() + "; ticketName:" + ticket.getTicketName() + "; printerIP:" + ip + ""+TAG +"->checkDisconnectState;");
                LogUtil.e("PrinterServer", Log.getStackTraceString(e));
            }
        }
        LogUtil.i("PrinterServer","uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() + "; ticketName:" + ticket.getTicketName() + "; printerIP:" + ip + "; info:重试多次后，无法获取打印机状态; position:" +TAG +"->checkDisconnectState;");
		return 0;
	}
	
	/**
	 * Requires the streams to be open and returns silently when there is no checkState. It returns
	 * once the printer reports normal, out of paper or out of ribbon. It keeps polling while the
	 * printer reports printing, and throws for any other matched state.
	 */
	@Override
    public void checkTicketOutput(AbstractTicket ticket, boolean allowCheckNoPaper) throws IOException,GP_8XXX_State_Exception, InterruptedException,GP_Ticket_CanRetry_Exception {
        if(out == null || in == null){
            LogUtil.e("PrinterServer", "");
            throw new UnknownHostException("unknown socket printer");
        }
        if(checkState == null){
            return;
        }
        int errorResult = -1;
        // Waits before the first query, giving the printer a moment after the job is sent.
        Thread.sleep(100);

        // 确认出票开始时间毫秒数
        long startConfirmTimeMillis = System.currentTimeMillis();
        // There is no attempt limit; only the ten-second check after each pass ends the loop. If
        // each reply comes back at once, the sleeps after n passes add up to 50n + 50n(n+1) ms.
        // Thirteen passes give 9750 ms, so a fourteenth pass still runs.
        for(int i = 1;true; i ++){
            try {
                out.write(checkState.getCodeByte());
                //休眠50毫秒
                Thread.sleep(50);
                int state = readReply();

                LogUtil.i("PrinterServer","uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() + "; ticketName:" + ticket.getTicketName() + "; printerIP:" + ip + ""+state+""+i+" position:" + TAG + "->checkDisconnectState;");
                for(PrintXEnum printXEnum : printStateEnums){
                    if((state & printXEnum.getCodeInt()) > 0 || state == printXEnum.getCodeInt()){
                        LogUtil.i("PrinterServer", "uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() + "; ticketName:" + ticket.getTicketName() + "; printerIP:" + ip + "; info:"+printXEnum.getState()+"; position:" + TAG + "->checkDisconnectState;");
                        // Only NORMAL, NO_PAPER and NO_RIBBEN end the check, and PRINTING breaks
                        // out of the switch to try the next entry. Every other matched state
                        // throws with code 22.
                        switch (printXEnum) {
                            case LABEL_STATE_NORMAL:
                            case LABEL_STATE_NO_PAPER:
                            case LABEL_STATE_NO_RIBBEN:
                                // 完成确认，返回
                                return;
                            case LABEL_STATE_PRINTING://打印机正在打印中，继续检查
                                break;
                            default:
                                throw new GP_8XXX_State_Exception(printXEnum.getState(), 22);
                        }
                    }
                }
                // 重试的阶梯时间为100，200，300，400....
                Thread.sleep(100 * i);
            } catch (SocketTimeoutException e) {
                // Only the latest failure is remembered, in errorResult, and it decides the
                // exception thrown once ten seconds have passed.
                errorResult = 21;
                LogUtil.e("PrinterServer", "uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() + "; ticketName:" + ticket.getTicketName() + "; printerIP:" + ip + "" + TAG + "->checkTicketOutput();");
            } catch (IOException e) {
                errorResult = 24;
                LogUtil.e("PrinterServer", "uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() + "; ticketName:" + ticket.getTicketName() + "; printerIP:" + ip + "" + TAG + "->checkTicketOutput();");

            } catch (Exception e) {
                LogUtil.e("PrinterServer", "uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() + "; ticketName:" + ticket.getTicketName() + "; printerIP:" + ip + "; info:确认出票异常; position:" + TAG + "->checkTicketOutput();");
                LogUtil.e("PrinterServer", Log.getStackTraceString(e));
                throw new GP_8XXX_State_Exception("确认出票异常", 9);
            }
            // 确认出票超过十秒钟，不再重试
            if (System.currentTimeMillis() - startConfirmTimeMillis < 10000L) {
                continue;
            }
            LogUtil.e("PrinterServer", "uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier() + "; ticketName:" + ticket.getTicketName() + "; printerIP:" + ip + "; info:多次重试后，无法确认出票; position:" + TAG + "->checkTicketOutput();");
            // The final exception is built from the last failure seen: 21 after a timeout, 24
            // after an IO error, and 9 when no read failed but no ending state came back in time.
            if (errorResult == 21) {
                throw new GP_8XXX_State_Exception("确认出票读取超时", 21);
            } else if (errorResult == 24) {
                throw new GP_8XXX_State_Exception("确认出票IO异常", 24);
            } else {
                throw new GP_8XXX_State_Exception("确认出票异常", 9);
            }
        }
    }
}
