/*
 * Receives incoming print data on one background HandlerThread and routes it by message type to
 * PrinterService or to database cleanup. Callers get the singleton through getInstance, which also
 * rebuilds the thread if it is missing or dead, then post work with the put methods; each message
 * is then handled in deal on that thread. Ticket batches are deduplicated by the first ticket's
 * uuid against the PrintId table and sent to PrinterService in chunks of at most MAX_TICKET_SIZE.
 * Check requests start PrinterService with a CheckTicket, and CACHE clears old stored print
 * records.
 */
package com.eldalin.print.drivers.drivers;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.eldalin.print.PrintApplication;
import com.eldalin.print.common.db.DBManager;
import com.eldalin.print.common.db.entity.PrintId;
import com.eldalin.print.common.db.entity.PrintInfo;
import com.eldalin.print.common.util.JsonUtil;
import com.eldalin.print.common.util.LogUtil;
import com.eldalin.print.drivers.ticket.AbstractTicket;
import com.eldalin.print.drivers.ticket.CheckTicket;
import com.eldalin.print.service.PrinterService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 接收打印数据 该类用于对打印数据进行分发
 */
public class PrintContentQueue {

    private final String TAG = "PrintContentQueue";
    private Application mApplication;
    private static PrintContentQueue inst = null;
    private HandlerThread mThread;
    private Handler mHandler = null;

    /**
     * Message.what values handled by deal; any other value does nothing there.
     */
    public static final int COMMON_TICKET = 8;
    public static final int CHECK = 11;
    public static final int CACHE = 12;
    /**
     * Largest batch put into one PrinterService intent; longer lists are split by sendToService.
     */
    public static final int MAX_TICKET_SIZE = 20;


    /**
     * Synchronized so concurrent first calls create one instance; the Application passed on later
     * calls is ignored, but goToWork runs on every call.
     */
    public static synchronized PrintContentQueue getInstance(Application mApplication) {
        if (null == inst) {
            inst = new PrintContentQueue(mApplication);
        }
        inst.goToWork();
        return inst;
    }

    private PrintContentQueue(Application mApplication) {
        this.mApplication = mApplication;
    }

    /**
     * 描述：启动接收消息
     **/
    public void goToWork() {
        // A thread that has ended is discarded and a fresh thread and handler are built, so any
        // getInstance call revives the queue.
        if (null == mThread) {
            initQueue();
        } else if (!mThread.isAlive()){
            mThread.interrupt();
            mThread = null;
            initQueue();
        }
    }

    private void initQueue(){
        // getLooper on the started thread blocks until its looper is ready, so mHandler is usable
        // as soon as initQueue returns.
        mThread = new HandlerThread("DealHttpMessageThread");
        mThread.start();

        mHandler = new Handler(mThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages without an object are skipped; exceptions from deal are printed so they
                // do not end the looper thread.
                if (null != msg.obj) {
                    try {

                        deal(msg);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        };
        // The ready flag is set only after mHandler exists.
        PrintApplication.getInstance().setPrintContentQueueReady(true);
    }

    /**
     * 描述：退出接收消息
     **/
    public void stop() {
        // Quitting drops any messages still pending on that looper; setting mThread to null makes
        // the next goToWork build a new thread.
        if (null != mThread && mThread.isAlive()) {
            mThread.quit();
            mThread = null;
        }
    }

    public void put(String messageBody, int enConnectServerType) {
        // The type becomes Message.what and the body becomes obj; sendToTarget queues it on
        // mHandler's thread, where deal runs.
        Message msg = Message.obtain(mHandler, enConnectServerType, messageBody);
        msg.sendToTarget();
    }
    

    /**
     * The new CheckTicket is handed to PrinterService by deal only when enConnectServerType is
     * CHECK.
     */
    public void put(String ip, int printerDeviceType, int enConnectServerType) {

    	//初始化检测IP Ticket
		CheckTicket ticket = new CheckTicket();
		ticket.printerDeviceType = printerDeviceType;
		ticket.printerIp = ip;
	
    	Message msg = Message.obtain(mHandler, enConnectServerType, ticket);
        msg.sendToTarget();
    }

    public void putCheckTicket(CheckTicket ticket){
        // Always posted as CHECK, so deal passes this ticket to PrinterService unchanged.
        Message msg = Message.obtain(mHandler, CHECK, ticket);
        msg.sendToTarget();
    }

    public void put(ArrayList<AbstractTicket> tickets, int enConnectServerType) {
        Message msg = Message.obtain(mHandler, enConnectServerType, tickets);
        msg.sendToTarget();
    }


    /**
     * 描述：将收到的数据，分发到各个管理类里处理
     **/
    @SuppressWarnings("unchecked")
    private void deal(Message msg) {
        try {
            String body = null;
            if (msg.obj instanceof String) {
                body = (String) msg.obj;
                //验证数据有效性
                if (msg.what != CHECK && !checkPrintInfoValidity(body)) {
                    LogUtil.i("PrinterServer", "{" 
                            + "info:数据无效;"
                            + " position:" + TAG+ "->method:deal; }");
                    return;
                }
            }                    
            LogUtil.i("PrinterServer", "{" 
                    + "info:数据有效;"
                    + " position:" + TAG+ "->method:deal;}");
            switch (msg.what) {
                case COMMON_TICKET:
                    // The first ticket's uuid is checked and recorded here, so a repeated batch
                    // stops before reaching PrinterService.
                    ArrayList<AbstractTicket> tickets = (ArrayList<AbstractTicket>)msg.obj;
                    //验证数据有效性
                    if (!checkPrintInfoValidity(tickets)) {
                        LogUtil.i("PrinterServer", "--------------------------print end-----------------------------");
                        return;
                    }
                    sendToService(tickets);
                    break;
                case CHECK:
                    // A String body becomes the printer IP of a fresh CheckTicket; a CheckTicket
                    // object is used as it is.
                    CheckTicket ticket = new CheckTicket();
                    if (msg.obj instanceof String){
                        ticket.printerIp = body;
                    }else if (msg.obj instanceof CheckTicket){
                        ticket = (CheckTicket) msg.obj;
                    }

                    // PrinterService receives the ticket as the printData extra under this action
                    // string.
                    Intent intent = new Intent(PrintApplication.getInstance(),
                            PrinterService.class);
                    intent.setAction("com.eldalin.calm.printerEntity");
                    intent.putExtra("printData", ticket);
                    mApplication.startService(intent);
                    break;
                case CACHE:
                    //清理缓存
                    List<PrintInfo> printInfos = DBManager.getDefault()
                            .getPrintInfoService().getPrintInfoBeforeTime(7);
                    // PrintId rows for the old records are deleted before the records themselves,
                    // and only when at least one old record exists.
                    if (null != printInfos && printInfos.size() > 0) {
                        DBManager.getDefault().getPrintIdService()
                                .deleteByIds(printInfos);
                        DBManager.getDefault().getPrintInfoService().clearCache(7);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void sendToService(ArrayList<AbstractTicket> tickets) {
        // Splits recursively: 45 tickets go out as 20, then the remaining 25 recurse into 20 and
        // 5, so three intents start in that order.
        int size = tickets.size();
        LogUtil.i("PrinterServer", "{info:收到票据数量："+ size + "}");
        if (size > MAX_TICKET_SIZE) {
            ArrayList<AbstractTicket> newTickets = new ArrayList<>();
            ArrayList<AbstractTicket> oldTickets = new ArrayList<>();
            for (int i = 0; i < tickets.size(); i++){
                if (i < MAX_TICKET_SIZE){
                    newTickets.add(tickets.get(i));
                } else {
                    oldTickets.add(tickets.get(i));
                }
            }
            LogUtil.i("PrinterServer", "{info:截取票据数量："+ newTickets.size() + "}");
            LogUtil.i("PrinterServer", "{info:剩余票据数量："+ oldTickets.size() + "}");
            Intent intent = PrinterService.getPrintTasksIntent(mApplication,
                    newTickets, false);
            // A null intent drops only this chunk after logging; the remaining tickets are still
            // sent below.
            if (intent != null) {
                mApplication.startService(intent);
                LogUtil.i("PrinterServer", "{uuid:" + tickets.get(0).uuid
                        + "; orderNum:" + tickets.get(0).orderNum
                        + "; info:数据发送给PrinterService;"
                        + " position:" + TAG + "->method:deal;}");
            } else {
                LogUtil.i("PrinterServer", "{uuid:" + tickets.get(0).uuid
                        + "; orderNum:" + tickets.get(0).orderNum
                        + "; info:获取intent失败,不能跳转;"
                        + " position:" + TAG + "->method:deal;}");
            }
            // oldTickets is non-empty here because size exceeded MAX_TICKET_SIZE, so the recursive
            // call can read its first ticket.
            sendToService(oldTickets);
        } else {
            Intent intent = PrinterService.getPrintTasksIntent(mApplication,
                    tickets, false);
            if (intent != null) {
                mApplication.startService(intent);
                LogUtil.i("PrinterServer", "{uuid:" + tickets.get(0).uuid
                        + "; orderNum:" + tickets.get(0).orderNum
                        + "; info:数据发送给PrinterService;"
                        + " position:" + TAG + "->method:deal;}");
            } else {
                LogUtil.i("PrinterServer", "{uuid:" + tickets.get(0).uuid
                        + "; orderNum:" + tickets.get(0).orderNum
                        + "; info:获取intent失败,不能跳转;"
                        + " position:" + TAG + "->method:deal;}");
            }
        }
    }

    /**
     * 根据UUID检查订单是否已打印
     * @param tickets
     * @return
     */
    private boolean checkPrintInfoValidity(ArrayList<AbstractTicket> tickets){
        // Rejecting null or empty lists also keeps sendToService from reading the first ticket of
        // an empty list.
        if (null == tickets || tickets.size() == 0){
            LogUtil.i("PrinterServer", "{"
                    + "info:票据为null或者没有票据数据;"
                    + " position:" + TAG+ "->method:checkPrintInfoValidity;}");
            return false;
        }
    	String uuid = tickets.get(0).uuid;
    	// Only the first ticket's uuid is checked; when it is null the batch passes and nothing is
    	// recorded, so it is never deduplicated.
    	if(uuid == null){
    		return true;
    	}
        PrintId printInfoId = new PrintId();
        printInfoId.setUuid(uuid);
        printInfoId.setCreateTime(System.currentTimeMillis());
        // A new uuid is inserted with the current time, so a later batch with the same uuid is
        // rejected.
        if (DBManager.getDefault().getPrintIdService().isExit(printInfoId)) {
            LogUtil.i("PrinterServer", "{uuid:" + uuid
                    + "; orderNum:" + tickets.get(0).orderNum
                    + "; identifier:" + tickets.get(0).getIdentifier()
                    + "; info:票据验证错误,uuid已经存在;"
                    + " position:" + TAG + "->method:checkPrintInfoValidity; }");
            return false;
        } else {
            DBManager.getDefault().getPrintIdService().insert(printInfoId);
            return true;
        }
    }

    /**
     * 根据UUID检查订单是否已打印
     * @param printContent
     * @return
     */
    private boolean checkPrintInfoValidity(String printContent){
        // Unlike the list version, this only reads the table and never inserts the uuid.
        String uuid = null;
        if (printContent != null) {
        	try {
                // If parsing fails, uuid stays null and the body is accepted.
                uuid = JsonUtil.getString(printContent, "uuid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
		}else {
			return false;
		}
        if (uuid == null) {
            return true;
        }
        PrintId printInfoId = new PrintId();
        printInfoId.setUuid(uuid);
        printInfoId.setCreateTime(System.currentTimeMillis());
        return !DBManager.getDefault().getPrintIdService()
                .isExit(printInfoId);
    }
}
