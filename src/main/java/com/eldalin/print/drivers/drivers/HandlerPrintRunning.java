/*
 * Runs print jobs one at a time on a Looper thread. Each message carries an AbstractTicket:
 * handleMessage checks the ticket's stored print state and age, then doPrint drives a
 * GP_8XXX_Driver through connect, state check, print and disconnect. A failure is either requeued
 * on this same handler or written back as failed. sendMessageAtTime refuses a CheckTicket whose
 * printer IP is already in ipSet, and handleMessage removes the IP again when it finishes a
 * ticket. Tickets flagged isGetSecurityData also schedule IdleHandlers that later reconnect to the
 * printer to request its IID or point data. The sets, maps and mPrintDriver field have no locking;
 * handler messages, posted runnables and these IdleHandlers all run on this handler's looper
 * thread.
 */
package com.eldalin.print.drivers.drivers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.util.Log;
import android.util.Pair;

import com.eldalin.lib.NetWorkUtil;
import com.eldalin.print.PrintApplication;
import com.eldalin.print.common.db.DBManager;
import com.eldalin.print.common.db.entity.PrinterConnectStatus;
import com.eldalin.print.common.entity.action.BusEvents;
import com.eldalin.print.common.entity.bean.PrinterStatusInfo;
import com.eldalin.print.common.entity.bean.tool.AliPerformTask;
import com.eldalin.print.common.util.LogUtil;
import com.eldalin.print.common.util.NetworkUtils;
import com.eldalin.print.common.util.PingUtils;
import com.eldalin.print.drivers.driver.DriverFactory;
import com.eldalin.print.drivers.driver.GP_8XXX_Driver;
import com.eldalin.print.drivers.ticket.AbstractTicket;
import com.eldalin.print.drivers.ticket.AliGetIIDPrinterIIDTicket;
import com.eldalin.print.drivers.ticket.AliGetIIDPrinterPointDataTicket;
import com.eldalin.print.drivers.ticket.CheckTicket;
import com.eldalin.print.drivers.ticketdata.UploadTicketUtil;
import com.eldalin.print.printdot.enums.ProcessType;
import com.eldalin.print.printdot.service.PrintDotService;
import com.eldalin.print.printpoint.PrintFlowPoint;
import com.eldalin.print.printpoint.PrintFlowPointKt;
import com.eldalin.print.printpoint.PrintTicketErrorCode;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 实际的 打印类
 */
class HandlerPrintRunning extends Handler {

    /**
     * Name of the looper thread, set in the constructor and appended to the log lines so each
     * entry names the thread that handled the ticket.
     */
    private String TAG;
    /**
     * Driver for the current job, reassigned per ticket in handleMessage and per idle task, and
     * read by doPrint, cmdToGetIID and cmdToGetPointData, which rely on it being set just before
     * they run on the same thread.
     */
    private GP_8XXX_Driver mPrintDriver;

    /**
     * 正在检测中的打印机的IP集合
     */
    private Set<Long> ipSet;
    /**
     * 获取 埋点使用
     */
    private HashMap<String, Integer> IIDPrinterPrintCountMap;
    /**
     * 每张票据处理完成后的休眠时间(毫秒)
     */
    private static final int IDEL_TIME = 10;
    /**
     * 记录已经加入空闲线程的 打印机的IP
     */
    private Set<String> joinedIdleHandlerTag;
    /**
     * 获取获取IIDPrinter打印机的IID的频率,记录打印机的IP和上次获取时间
     */
    private HashMap<String, Long> IIDPrinterTimeMap;
    /**
     * 可以获取IIDPrinter数据的时间间隔
     */
    private static final long GET_IID_TIME_LIMIT = 5 * 60 * 60 * 1000;

    /**
     * Single task object passed to cmdPointData; GetIIDPrinterHandler resets its perform flag to
     * false before each idle run.
     */
    AliPerformTask aliPerformTask;

    /**
     * Binding to the given looper puts handleMessage, posted runnables and the IdleHandlers added
     * through Looper.myQueue() on that one thread, which is what lets the unsynchronized
     * collections below be shared between them.
     */
    HandlerPrintRunning(Looper looper) {
        super(looper);
        TAG = looper.getThread().getName();
        ipSet = new HashSet<>();
        IIDPrinterPrintCountMap = new HashMap<>();
        joinedIdleHandlerTag = new HashSet<>();
        IIDPrinterTimeMap = new HashMap<>();
        aliPerformTask = new AliPerformTask();
    }

    /**
     * sendMessage, sendMessageDelayed and post all reach this method, so requeues made by retry
     * and dealErrorTicket pass through this check too. Returning false tells the caller the
     * message was not queued. Any other message, or a CheckTicket whose IP fails isIPAddress, is
     * queued unchanged.
     */
    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        if (msg.obj != null && msg.obj instanceof CheckTicket) {
            String printerIp = ((CheckTicket) msg.obj).printerIp;
            if(NetworkUtils.isIPAddress(printerIp)) {
                if (ipSet.contains(NetworkUtils.ipAddressToLong(printerIp))) {
                    LogUtil.i("PrinterServer", "printIp:" + printerIp + ",打印机检测，正在检测中，无需重复添加");
                    return false;
                } else {
                    // The IP stays in ipSet until handleMessage finishes this ticket; a second
                    // CheckTicket for the same printer sent in the meantime is refused.
                    ipSet.add(NetworkUtils.ipAddressToLong(printerIp));
                    LogUtil.i("PrinterServer", "printIp:" + printerIp + ",打印机检测，加入检测队列");
                    return super.sendMessageAtTime(msg, uptimeMillis);
                }
            }
        }
        return super.sendMessageAtTime(msg, uptimeMillis);
    }

    /**
     * Marker put in arg1 by retry; handleMessage skips recording the flow start for such messages,
     * so a resend is not counted as a new print.
     */
    static public final int RE_PRINT = 10000;
    /**
     * retry resends while arg2, the resend count, is below this. With 1 a ticket gets a single
     * extra attempt: arg2 0 is resent as 1, and at 1 the ticket is failed.
     */
    static public final int CONFIRM_OUT_ERROR_RETRY_MAX_COUNT = 1;

    /**
     * Order per ticket: mark DEAL_TASK, run the Ali IID bookkeeping, record the flow start, pick a
     * driver, then read the stored print state. State 1 ends with success, an age over one hour
     * fails the ticket, and otherwise doPrint runs. Messages with a null obj are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.obj != null) {
            AbstractTicket ticket = null;
            boolean isDealSuccess = false;
            try {
                ticket = (AbstractTicket) msg.obj;
                PrintDotService.updateTicketPrintStatus(ticket.identifier, ProcessType.DEAL_TASK, "");
                //处理阿里打印机的IID相关内容
                dealAliIIDPrinter(ticket);
                //执行打印任务
                LogUtil.i("PrinterServer", "{uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:"
                        + ticket.getIdentifier() + "; ticketName:" + ticket.getTicketName() + "; printerIP:"
                        + ticket.printerIp
                        + "; info:打印线程开始处理票据; position:HandlerPrintRunning->dealMessage; threadName:"
                        + TAG + ";}");
                if (msg.arg1 != RE_PRINT) {
                    PrintFlowPoint.getInstance().startTicketPrintResult(ticket.getTraceId(),
                            ticket.getClassType(), ticket.getChildTraceId(),
                            ticket.printerDeviceType + "", ticket.printerDeviceModel + "", "1");
                }
                // The driver is chosen per ticket and kept in the shared field that doPrint uses.
                mPrintDriver = DriverFactory.getDriverByTicket(ticket);
                // Reading the stored state first keeps the method from printing a ticket whose
                // state is already 1, the value doPrint writes after a successful print.
                int printState = DBManager.getDefault().getPrintInfoService().getPrintInfoStatusByIndentifer(ticket.identifier);
                LogUtil.i("PrinterServer", "{uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:"
                        + ticket.getIdentifier() + "; ticketName:" + ticket.getTicketName() + "; printerIP:"
                        + ticket.printerIp + "; info:获取票据状态:" + printState
                        + "; position:HandlerPrintRunning->dealMessage; threadName:" + TAG + ";}");
                if (printState == 1) {
                    PrintDotService.updateTicketPrintStatus(ticket.identifier, ProcessType.PRINT_SUCCESS, "");
                    LogUtil.i("PrinterServer", "{uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:"
                            + ticket.getIdentifier() + "; ticketName:" + ticket.getTicketName() + "; printerIP:"
                            + ticket.printerIp
                            + "; info:获取票据状态为已经打印,退出打印流程; position:HandlerPrintRunning->dealMessage; threadName:"
                            + TAG + ";}");
                    // Returning from inside the try also skips sendPrinterStatus at the end of this
                    // method, so the ipSet removal is done here.
                    if (NetworkUtils.isIPAddress(ticket.printerIp)) {
                        ipSet.remove(NetworkUtils.ipAddressToLong(ticket.printerIp));
                    }
                    return;
                }
                // 60 * 60 * 1000 is 3,600,000 ms. A ticket whose printTime is more than an hour
                // back is failed with state -1, unless its stored state is 3, which is exempt from
                // this age check.
                if (printState != 3 && System.currentTimeMillis() - ticket.printTime >= 60 * 60 * 1000) {
                    //距离下单已超过1小时，不再打印
                    PrintDotService.updateTicketPrintStatus(ticket.identifier, ProcessType.PRINT_ERROR, "打印时间异常");
                    DBManager.getDefault().getPrintInfoService().updatePrintStatus(ticket.identifier, -1);
                    LogUtil.i("PrinterServer", "{uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:"
                            + ticket.getIdentifier() + "; ticketName:" + ticket.getTicketName() + "; printerIP:"
                            + ticket.printerIp
                            + "; info:打印时间异常; position:HandlerPrintRunning->dealMessage; threadName:"
                            + TAG + ";}");
                    // Like the return above, this skips sendPrinterStatus but removes the IP from ipSet.
                    if (NetworkUtils.isIPAddress(ticket.printerIp)) {
                        ipSet.remove(NetworkUtils.ipAddressToLong(ticket.printerIp));
                    }
                    return;
                }

                // doPrint returns true only when the ticket printed and was not handed to retry; a
                // requeued ticket returns false.
                isDealSuccess = doPrint(ticket, msg);
                // Pauses this looper thread for IDEL_TIME ms after each ticket, delaying the next
                // queued message by that much; an InterruptedException lands in the catch below.
                Thread.sleep(IDEL_TIME);
            } catch (Exception ex) {
                // An exception from any step above, including the DB reads and driver lookup, is
                // reported as CODE_UNKNOWN. Control then continues to sendPrinterStatus with
                // isDealSuccess as last assigned.
                PrintFlowPoint.getInstance().ticketPrintResult(ticket.getTraceId(),
                        ticket.getClassType(), ticket.getChildTraceId(),
                        ticket.printerDeviceType + "", ticket.printerDeviceModel + "",
                        "1", "票据打印失败", false,
                        PrintTicketErrorCode.Companion.getCODE_UNKNOWN(), ex.getMessage());
                LogUtil.e("PrinterServer", "{uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:"
                        + ticket.getIdentifier() + "; ticketName:" + ticket.getTicketName() + "; printerIP:"
                        + ticket.printerIp
                        + "; info:打印出现异常,错误信息是" + ex.getMessage()
                        + "; position:HandlerPrintRunning->dealMessage; threadName:" + TAG + ";}");
            }
            //处理将打印完成的信息更新到界面
            sendPrinterStatus(ticket, isDealSuccess);
            // Frees the printer's slot in ipSet so sendMessageAtTime accepts the next CheckTicket
            // for it.
            if (NetworkUtils.isIPAddress(ticket.printerIp)) {
                ipSet.remove(NetworkUtils.ipAddressToLong(ticket.printerIp));
            }
        }

    }

    /**
     * 执行打印操作
     *
     * @param ticket
     * @param msg
     * @return
     */
    private boolean doPrint(AbstractTicket ticket, Message msg) {
        // checkState starts at -1 and is overwritten by the printer check or by a catch branch; 1
        // is the only value treated as success below.
        String printResult = "";
        int checkState = -1;
        boolean isDealSuccess = false;
        // The driver object can be reused across tickets, so the target IP is set on it each time
        // before connect.
        mPrintDriver.setPrinterIP(ticket.printerIp);
        // UnknownHostException and SocketTimeoutException are IOException subclasses, so their
        // catch clauses must stay ahead of the IOException one to keep codes 19 and 10 apart from
        // 7.
        try {
            mPrintDriver.connect();
            // Any result other than 1 skips printing and is passed to dealErrorTicket below as the
            // failure code.
            checkState = mPrintDriver.checkPrinterState(ticket);
            // ticket.doPrint returns null when printing finished, "allowRetry" when the ticket
            // asks to be resent through retry, and any other string as an error. In the allowRetry
            // case checkState stays 1, so no error handling runs here and isDealSuccess stays
            // false.
            if (checkState == 1) {
                //打印机状态正常可以打印
                String ticketResult = ticket.doPrint(mPrintDriver);
                //打印结果为空代表打印完成
                if (null == ticketResult) {
                    //打印完成

                    PrintFlowPoint.getInstance().ticketPrintResult(ticket.getTraceId(),
                            ticket.getClassType(), ticket.getChildTraceId(),
                            ticket.printerDeviceType + "", ticket.printerDeviceModel + "",
                            "1", "票据打印成功", true);
                    PrintDotService.updateTicketPrintStatus(ticket.identifier, ProcessType.PRINT_SUCCESS, "");
                    LogUtil.i("PrinterServer", "{uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:"
                            + ticket.getIdentifier() + "; ticketName:" + ticket.getTicketName()
                            + "; printerIP:" + ticket.printerIp
                            + "; info:票据打印成功,接下来修改票据在数据库中的打印状态; position:HandlerPrintRunning->doPrint; threadName:"
                            + TAG + ";}");
                    // State 1 is what handleMessage reads on a later pass to skip this ticket. A
                    // failed update is only logged, and the ticket still counts as done.
                    if (DBManager.getDefault().getPrintInfoService().updatePrintStatus(ticket.getIdentifier(), 1)) {
                        LogUtil.i("PrinterServer", "{uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:"
                                + ticket.getIdentifier() + "; ticketName:" + ticket.getTicketName()
                                + "; printerIP:" + ticket.printerIp
                                + "; info:修改数据库中打印状态为已打印成功; position:HandlerPrintRunning->doPrint; threadName:"
                                + TAG + ";}");
                    } else {
                        LogUtil.i("PrinterServer", "{uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:"
                                + ticket.getIdentifier() + "; ticketName:" + ticket.getTicketName()
                                + "; printerIP:" + ticket.printerIp
                                + "; info:修改数据库中打印状态为打印成功的时候失败; position:HandlerPrintRunning->doPrint; threadName:"
                                + TAG + ";}");
                    }
                    isDealSuccess = true;
                } else if ("allowRetry".equals(ticketResult)) {
                    retry(ticket, msg);
                } else {
                    PrintDotService.updateTicketPrintStatus(ticket.identifier, ProcessType.PRINT_ERROR, ticketResult);
                    // Non-numeric results and numeric codes that isAllowRePrint accepts both leave
                    // 9; other numbers are kept. For example "5" becomes 9 and "4" stays 4.
                    // Neither 9 nor a code outside the list passes isAllowRePrint, so
                    // dealErrorTicket fails the ticket rather than requeueing it.
                    checkState = 9;
                    try {
                        int errorCode = Integer.valueOf(ticketResult);
                        if (!isAllowRePrint(errorCode)) {
                            checkState = errorCode;
                        }
                    } catch (Exception e) {
                        //非数字的错误结果，保持状态9
                    }
                    LogUtil.i("PrinterServer", "orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier()
                            + "; ticketName:" + ticket.getTicketName() + "; printerIP:" + ticket.printerIp
                            + "; info:出单异常; position:HandlerPrintRunning->doPrint; threadName:"
                            + TAG + ";");
                }
            }
        } catch (UnknownHostException e1) {
            /**打印机IP地址与打印服务主机IP地址不在同一IP地址段**/
            checkState = 19;
        } catch (SocketTimeoutException ex) {
            /**打印机连接超时**/
            checkState = 10;
        } catch (IOException ex) {
            /**打印机IP与设置不一致或者网络故障**/
            checkState = 7;
        } catch (Throwable ex) {
            // Anything not caught above, including runtime errors from the driver or the ticket,
            // becomes 999, and its message is passed on as printResult for the failure report.
            checkState = 999; //未知错误
            printResult = ex.getMessage();
            LogUtil.e("PrinterServer", Log.getStackTraceString(ex));
        } finally {
            try {
                // Disconnect runs on every path, including after a failed connect; an IOException
                // here is printed and does not change checkState.
                mPrintDriver.disConnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //处理失败的票据
        if (checkState != 1) {
            // A requeued ticket is not reported to sendPrinterStatus as a printed one.
            dealErrorTicket(ticket, checkState, printResult, msg);
        }
        // Only a state of 1, which includes the allowRetry case, refreshes the printer's record
        // through PingUtils.
        if (checkState == 1) {
            PingUtils.updatePrinterStatus(ticket.printerIp, true, System.currentTimeMillis(), true);
        }
        // Whatever the outcome, the final checkState is stored as this printer's connect status,
        // with the numeric IP as id, the same form that ipSet holds.
        PrinterConnectStatus printerConnectStatus = new PrinterConnectStatus();
        printerConnectStatus.setId(NetworkUtils.ipAddressToLong(ticket.printerIp));
        printerConnectStatus.setPrinterAddress(ticket.printerIp);
        printerConnectStatus.setPrinterName(ticket.printerName);
        printerConnectStatus.setPrinterDeviceModel(ticket.printerDeviceModel);
        printerConnectStatus.setConnectStatus(checkState);
        printerConnectStatus.setClientTime(System.currentTimeMillis());
        DBManager.getDefault().getPrinterStatusService().insertOrUpdate(printerConnectStatus);
        return isDealSuccess;
    }

    /**
     * 重试入单 方法
     */
    private void retry(AbstractTicket ticket, Message msg) {
        Log.e("调试", msg.arg2+"");
        // 6 * 60 * 1000 is 360,000 ms. A resend needs both arg2 below
        // CONFIRM_OUT_ERROR_RETRY_MAX_COUNT and a printTime no more than six minutes back; failing
        // either ends the ticket with state -1.
        if(msg.arg2 < CONFIRM_OUT_ERROR_RETRY_MAX_COUNT && System.currentTimeMillis() - ticket.printTime <= 6 * 60 * 1000 ) {
            // The resend goes to the back of this handler's queue with no delay. It carries
            // RE_PRINT in arg1 and an arg2 one higher, so the next pass skips the flow-start
            // record and moves the count toward its limit.
            Message message = Message.obtain();
            message.what = msg.what;
            message.obj = msg.obj;
            message.arg1 = HandlerPrintRunning.RE_PRINT;
            message.arg2 = msg.arg2 + 1;
            sendMessage(message);
        } else {
            PrintFlowPoint.getInstance().ticketPrintResult(ticket.getTraceId(),
                    ticket.getClassType(), ticket.getChildTraceId(),
                    ticket.printerDeviceType + "", ticket.printerDeviceModel + "",
                    "1", "票据打印失败", false,
                    PrintTicketErrorCode.Companion.getCODE_OUT_NOT_PRINT(), "新协议确认出票未出票");
            PrintDotService.updateTicketPrintStatus(ticket.identifier, ProcessType.PRINT_ERROR, "新协议确认出票未出票");

            DBManager.getDefault().getPrintInfoService().updatePrintStatus(ticket.getIdentifier(),
                    -1, "新协议确认出票未出票");

            LogUtil.i("PrinterServer", "{uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier()
                    + "; ticketName:" + ticket.getTicketName() + "; printerIP:" + ticket.printerIp
                    + "; info:新协议确认出票未出票,修改数据库状态成功; position:HandlerPrintRunning->doPrint,threadName:"
                    + TAG + ";}");
        }
    }

    /**
     * 处理异常的票据，发送到提示队列去
     *
     * @param ticket
     * @param checkState
     * @param printResult
     * @param msg
     * @return
     */
    private boolean dealErrorTicket(AbstractTicket ticket, int checkState, String printResult, Message msg) {
        // Tickets whose isNeedSaveInDB is false get no status update, no requeue and no failure
        // record here; the method just returns false.
        if (ticket.isNeedSaveInDB()) {
            // getErrorCode maps checkState to a pair. Its first value becomes the flow error code,
            // and its second is the status text used in both branches.
            Pair<String, String> message = PrintFlowPointKt.getErrorCode(checkState);
            // RETRY status is written before the decision, so a ticket that is then failed moves
            // from RETRY to PRINT_ERROR.
            PrintDotService.updateTicketPrintStatus(ticket.identifier, ProcessType.RETRY, message.second);
            // interval is measured from printTime, not from the first attempt, so a ticket that
            // arrives late has less of the six-minute window left. A ticket already 5 minutes old
            // gets at most about 30 resends at 2 s spacing before interval passes 360,000 ms and
            // it is failed.
            long interval = System.currentTimeMillis() - ticket.printTime;
            //打印时间超过6分钟就不去打印，直接切换成打印失败

            if (isAllowRePrint(checkState) && interval <= 6 * 60 * 1000) {
                //连接错误或打印机盖开或者打印机无纸或无法获取打印机状态，发送到队列消息队列中重试
                LogUtil.i("PrinterServer", "{uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:"
                        + ticket.getIdentifier() + "; ticketName:" + ticket.getTicketName()
                        + ";打印服务IP:"
                        + NetWorkUtil.getLocalIpv4Address(PrintApplication.getInstance()) + "; printerIP:"
                        + ticket.printerIp + ";Ping打印机地址结果:"
                        + PingUtils.isAvailableByPing(ticket.printerIp, 1, 1)
                        + "; info:连接错误或打印机盖开或者打印机无纸或无法获取打印机状态，发送到队列消息队列中重试,现在已经延迟="
                        + interval / 1000L + "秒; position:HandlerPrintRunning->doPrint,threadName:" + TAG + ";}");
                // The copy keeps arg1 and arg2, so a ticket already resent by retry stays marked
                // RE_PRINT and keeps its resend count.
                Message message1 = Message.obtain();
                message1.what = msg.what;
                message1.obj = msg.obj;
                message1.arg1 = msg.arg1;
                message1.arg2 = msg.arg2;
                // Delayed by 2000 ms through sendMessageDelayed, so other tickets queued in
                // between are handled first.
                sendMessageDelayed(message1, 2000);
                return true;

            } else {
                //返回False打印失败，同时修改订单打印状态
                PrintFlowPoint.getInstance().ticketPrintResult(ticket.getTraceId(),
                        ticket.getClassType(), ticket.getChildTraceId(),
                        ticket.printerDeviceType + "", ticket.printerDeviceModel + "",
                        "1", "票据打印失败", false,
                        message.first, printResult);
                PrintDotService.updateTicketPrintStatus(ticket.identifier, ProcessType.PRINT_ERROR, message.second);

                DBManager.getDefault().getPrintInfoService().updatePrintStatus(ticket.getIdentifier(),
                        -1, message.second);

                LogUtil.i("PrinterServer", "{uuid:" + ticket.uuid + "; orderNum:" + ticket.orderNum + "; identifier:" + ticket.getIdentifier()
                        + "; ticketName:" + ticket.getTicketName() + "; printerIP:" + ticket.printerIp + "; info:"
                        + message.second
                        + ",修改数据库状态成功; position:HandlerPrintRunning->doPrint,threadName:"
                        + TAG + ";}");
            }
        }
        return false;
    }

    /**
     * 更行打印机状态到下载界面
     *
     * @param ticket
     * @param isDealSuccess
     */
    private void sendPrinterStatus(AbstractTicket ticket, boolean isDealSuccess) {
        // Only the IP and name are filled in; the status is set to 1 on success and left as
        // constructed otherwise.
        PrinterStatusInfo info = new PrinterStatusInfo();
        info.setPrinterIp(ticket.printerIp);
        info.setPrinterName(ticket.printerName);
        if (isDealSuccess) {
            //打印成功
            UploadTicketUtil.updateSuccessTicketAmount(PrintApplication.getInstance().getApplicationContext(), 1);
            info.setStatus(1);
        }
        BusEvents.PrinterStatusChangedEvent event = new BusEvents.PrinterStatusChangedEvent();
        event.setInfo(info);
        // Posted on the default EventBus from this looper thread; each subscriber's event method
        // decides on which thread it receives it.
        EventBus.getDefault().post(event);
    }

    /*******************阿里新协议******************************/
    //判断是否是IIDPrinter打印,如果是则执行获取IID相关逻辑

    private void dealAliIIDPrinter(AbstractTicket ticket) {
        //处理是否要获取IID的逻辑
        dealAliPrinterIID(ticket);
        //处理IIDPrinter埋点需要的数据的逻辑
        dealGetIIDPrinterPoint(ticket);
    }

    /**
     * Counts print requests per IP for tickets flagged isGetSecurityData. Once the count has
     * reached 5, it schedules one point-data fetch and restarts the count at 0. For one printer:
     * requests 1 to 5 set the count from 1 to 5, request 6 schedules a fetch, requests 7 to 11
     * count 1 to 5 again, and request 12 schedules the next one.
     */
    private void dealGetIIDPrinterPoint(AbstractTicket ticket) {
        boolean isGetSecurityData = ticket.isGetSecurityData;

        Integer invocationCount = IIDPrinterPrintCountMap.get(ticket.printerIp);
        if (isGetSecurityData) {
            LogUtil.i("PrinterServer", "getIIDPrinterPointData ->info:需要获取IID埋点的打印机发起了打印请求;printerIp:" + ticket.printerIp);
            if (invocationCount == null) {
                IIDPrinterPrintCountMap.put(ticket.printerIp, 1);
                LogUtil.i("PrinterServer", "getIIDPrinterPointData ->info:需要获取IID埋点的打印机发起了打印请求;第" + IIDPrinterPrintCountMap.get(ticket.printerIp) + "次发起打印请求;printerIp:" + ticket.printerIp);
            } else if (invocationCount < 5) {
                IIDPrinterPrintCountMap.put(ticket.printerIp, invocationCount + 1);
                LogUtil.i("PrinterServer", "getIIDPrinterPointData ->info:需要获取IID埋点的打印机发起了打印请求;第" + IIDPrinterPrintCountMap.get(ticket.printerIp) + "次发起打印请求;printerIp:" + ticket.printerIp);
            } else {
                // While an earlier fetch for this IP is still waiting for an idle moment, its tag
                // is present, so the count stays at 5 and each request only logs until queueIdle
                // removes the tag.
                if(joinedIdleHandlerTag.contains(ticket.printerIp)){
                    LogUtil.i("PrinterServer", "getIIDPrinterPointData ->info:已加入闲置任务，不需要重复添加，需要获取埋点数据;printerIp:" + ticket.printerIp);

                } else {
                    LogUtil.i("PrinterServer", "getIIDPrinterPointData ->info:需要获取IID埋点的打印机发起了打印请求;第5次发起打印请求，需要获取埋点数据;printerIp:" + ticket.printerIp);
                    IIDPrinterPrintCountMap.put(ticket.printerIp, 0);
                    // After 10 s the runnable, running on this looper, adds the IdleHandler to its
                    // own queue and records the tag. The tag is added only then, so during those
                    // 10 s the count restarts from 0 rather than holding at 5.
                    postDelayed(() -> {
                        Looper.myQueue().addIdleHandler(new GetIIDPrinterHandler(ticket.printerIp, ticket.printerDeviceType, ticket.printerDeviceModel,
                                GetIIDPrinterHandler.IID_POINT_MODULE));
                        joinedIdleHandlerTag.add(ticket.printerIp);
                    }, 10 * 1000);
                }
            }
        }
    }

    /**
     * Uses the same isGetSecurityData flag. For each IP, the IID fetch is scheduled at most once
     * per GET_IID_TIME_LIMIT, which is 5 * 60 * 60 * 1000 = 18,000,000 ms, five hours.
     */
    private void dealAliPrinterIID(AbstractTicket ticket) {
        boolean isGetIIDPrinterIID = ticket.isGetSecurityData;
        if (isGetIIDPrinterIID) {
            //用户使用的是阿里新协议打印机
            Long iddPrinterTime = IIDPrinterTimeMap.get(ticket.printerIp);
            // The time is stored when the fetch is scheduled, not when it completes, so the next
            // fetch for that IP waits the full five hours either way.
            if (iddPrinterTime == null || (System.currentTimeMillis() - iddPrinterTime > GET_IID_TIME_LIMIT)) {
                //说明用户第一次使用阿里新协议,或者距离上一次获取IID超过5小时
                //说明可以使用阿里新协议
                IIDPrinterTimeMap.put(ticket.printerIp, System.currentTimeMillis());
                //在空闲时获取IIDPrinter的IID
                postDelayed(() -> Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    // Returning false makes the MessageQueue drop this IdleHandler after its
                    // single run. The driver it picks replaces mPrintDriver, which handleMessage
                    // overwrites again before each print.
                    @Override
                    public boolean queueIdle() {
                        AliGetIIDPrinterIIDTicket getIIDPrinterIIDTicket = new AliGetIIDPrinterIIDTicket();

                        getIIDPrinterIIDTicket.printerIp = ticket.printerIp;
                        getIIDPrinterIIDTicket.printerDeviceType = ticket.printerDeviceType;
                        getIIDPrinterIIDTicket.printerDeviceModel = ticket.printerDeviceModel;
                        mPrintDriver = DriverFactory.getDriverByTicket(getIIDPrinterIIDTicket);
                        if (getIIDPrinterIIDTicket.isCMDToGetIID()) {
                            LogUtil.i("PrinterServer", "info:CMDGetIID;position:%s->handleMessage()");
                            cmdToGetIID(getIIDPrinterIIDTicket.printerIp);
                        }
                        return false;
                    }
                }), 10 * 1000);
            }
        }
    }

    /**
     * 打印机获取指令
     */
    private void cmdToGetPointData(String printIP) {
        // Connects, sends the point-data command with the shared aliPerformTask, and always
        // disconnects. Exceptions are logged, not rethrown, so they do not escape to the
        // IdleHandler that called this method.
        LogUtil.e("PrinterServer", "getIIDPrinterPointData ->");
        try {
            // mPrintDriver is assigned by the caller just before this call; if the field is null,
            // the whole exchange is skipped.
            if (mPrintDriver != null) {
                mPrintDriver.setPrinterIP(printIP);
                mPrintDriver.connect();
                mPrintDriver.cmdPointData(aliPerformTask);
            }
        } catch (Exception ex) {
            LogUtil.e("PrinterServer", "{info:Exception 异常：" + ex + ";position:" + TAG + "getIIDPrinterPointData}");
        } finally {
            try {
                if (mPrintDriver != null) {
                    mPrintDriver.disConnect();
                }
            } catch (IOException e) {
                LogUtil.e("PrinterServer", "{info:mPrintDriver.disConnect异常:" + e + ";position:" + TAG + "->getIIDPrinterPointData}");
            }
        }

    }

    /**
     * 打印机获取指令
     */
    private void cmdToGetIID(String printIP) {
        // Follows the same connect, command, disconnect sequence as cmdToGetPointData, but sends
        // the IID request and takes no task object.
        LogUtil.e("PrinterServer", "getIIDPrinterIID >> ");
        try {
            if (mPrintDriver != null) {
                mPrintDriver.setPrinterIP(printIP);
                mPrintDriver.connect();
                mPrintDriver.cmdAliGetIID();
            }
        } catch (Exception ex) {
            LogUtil.e("PrinterServer", "{info:Exception 异常：" + ex + ";position:" + TAG + "->getIIDPrinterIID}");
        } finally {
            try {
                if (mPrintDriver != null) {
                    mPrintDriver.disConnect();
                }
            } catch (IOException e) {
                LogUtil.e("PrinterServer", "{info:mPrintDriver.disConnect异常:" + e + ";position:" + TAG + "->getIIDPrinterIID}");
            }
        }

    }

    /**
     * 判断状态是否支持重新打印
     *
     * @param checkState
     * @return
     */
    private boolean isAllowRePrint(int checkState) {
        // Lists the states that dealErrorTicket may requeue within the six-minute window. The
        // exception codes from doPrint split here: 7 (IOException) and 10 (timeout) are retried,
        // while 19 (unknown host) and 999 are not. The 9 that doPrint sets for printed error
        // results is not in the list either.
        if (checkState == 0
                || checkState == 3
                || checkState == 13
                || checkState == 20
                || checkState == 5
                || checkState == 6
                || checkState == 7
                || checkState == 10
                || checkState == 11
                || checkState == 15
                || checkState == 16
                || checkState == 17
                || checkState == 18) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 当系统检测到线程空闲时向打印机发送指令,构建获取IIDPrinter的IID或埋点数据的IdleHandler
     */
    class GetIIDPrinterHandler implements MessageQueue.IdleHandler {
        /**
         * The module picks which ticket type the constructor builds: IID_MODULE yields an IID
         * ticket and IID_POINT_MODULE a point-data ticket, while any other value leaves ticket
         * null.
         */
        public static final int IID_MODULE = 1;
        public static final int IID_POINT_MODULE = 2;
        AbstractTicket ticket;

        public GetIIDPrinterHandler(String printerIP, int printerDeviceType, int printerDeviceModel, int module) {
            if (module == IID_MODULE) {
                AliGetIIDPrinterIIDTicket getIIDPrinterIIDTicket = new AliGetIIDPrinterIIDTicket();
                getIIDPrinterIIDTicket.printerIp = printerIP;
                getIIDPrinterIIDTicket.printerDeviceType = printerDeviceType;
                getIIDPrinterIIDTicket.printerDeviceModel = printerDeviceModel;
                ticket = getIIDPrinterIIDTicket;
            } else if (module == IID_POINT_MODULE) {
                AliGetIIDPrinterPointDataTicket getIIDPrinterPointDataTicket = new AliGetIIDPrinterPointDataTicket();
                getIIDPrinterPointDataTicket.printerIp = printerIP;
                getIIDPrinterPointDataTicket.printerDeviceType = printerDeviceType;
                getIIDPrinterPointDataTicket.printerDeviceModel = printerDeviceModel;
                ticket = getIIDPrinterPointDataTicket;
            }
        }

        /**
         * Runs once when this looper's queue goes idle and returns false, so the queue removes it.
         * Removing the IP from joinedIdleHandlerTag first lets dealGetIIDPrinterPoint schedule the
         * next fetch for that printer. The ticket's own flags decide whether the IID command, the
         * point-data command, or both are sent, each over its own connection.
         */
        @Override
        public boolean queueIdle() {
            joinedIdleHandlerTag.remove(ticket.printerIp);
            LogUtil.i("PrinterServer", "getIIDPrinterPointData ->info:正在处理获取IIDPrinter埋点信息;printerIp:"+ticket.printerIp);
            if (ticket != null) {
                aliPerformTask.setPerformTask(false);
                // Replaces the shared driver. cmdToGetIID and cmdToGetPointData read mPrintDriver
                // instead of taking it as a parameter, so this assignment must come before them.
                mPrintDriver = DriverFactory.getDriverByTicket(ticket);
                if (ticket.isCMDToGetIID()) {
                    LogUtil.i("PrinterServer", "info:CMDGetIID;position:%s->handleMessage()");
                    cmdToGetIID(ticket.printerIp);
                }
                if (ticket.isCMDToGetPointData()) {
                    LogUtil.i("PrinterServer", "info:CMDToGetPointData;position:%s->handleMessage()");
                    cmdToGetPointData(ticket.printerIp);
                }
            }
            return false;
        }
    }
}
