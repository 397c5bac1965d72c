/*
 * Lists print jobs in three tabs keyed by print status (0 waiting, -1 failed, 1 sent), with a
 * count on each tab button and the rows of the selected tab below. A RefreshHandler on the main
 * looper runs a full refresh at once and then every 5 seconds, and ActionTaskCountChange events
 * with refresh type 3 force an immediate one. A refresh reads the three counts, writes them to the
 * buttons, and reloads the current tab's rows into the single list shared by all three adapters.
 * PrintTaskListPage_ runs the database reads in the background and the view updates on the UI
 * thread, so both view-touching methods first check that the view still exists.
 */
package com.eldalin.print.main.taskPage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldalin.print.R;
import com.eldalin.print.act.MainAct;
import com.eldalin.print.common.db.DBManager;
import com.eldalin.print.common.db.entity.PrintInfo;
import com.eldalin.print.common.entity.action.ActionTaskCountChange;
import com.eldalin.print.common.entity.basic.BasicFragment;
import com.eldalin.print.common.entity.basic.EsayAdapter;
import com.eldalin.print.common.util.LogUtil;
import com.eldalin.print.main.taskPage.taskPage.ListItemPintTask_error_;
import com.eldalin.print.main.taskPage.taskPage.ListItemPintTask_have_;
import com.eldalin.print.main.taskPage.taskPage.ListItemPintTask_ing_;
import com.eldalin.print.main.taskPage.taskPage.PrintTaskTypebutton;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PrintTaskListPage extends BasicFragment {

   PrintTaskTypebutton mType_ing_btn;

   PrintTaskTypebutton mType_error_btn;

   PrintTaskTypebutton mType_have_btn;

   TextView mTitle_zhuotaiNo;

   TextView mTitle_5;

   TextView mTitle_6;

   TextView mTitle_orderTime;

   ListView mListView;

    /**
     * One backing list for all three adapters; after it is refilled, only the adapter for the
     * refreshed status is notified.
     */
    private List<PrintInfo> mPrintInfoList;
    private EsayAdapter<PrintInfo, ListItemPintTask_ing_> mListAdapter_ing;
    private EsayAdapter<PrintInfo, ListItemPintTask_error_> mListAdapter_error;
    private EsayAdapter<PrintInfo, ListItemPintTask_have_> mListAdapter_have;
    private PrintInfoSort sortCompare = new PrintInfoSort();
    private RefreshHandler handler;

    /**
     * Compared with MainAct.INTENT_ERROR_PAGE to decide whether init opens the failed tab.
     */
    public static final int PAGE_ERROR = 1;
    // 当前列表状态：0 待打印，-1 打印失败，1 已发送
    private int flag_status = 1;

     /**
      * Needs the tab buttons, list view and titles already bound, because the tab handlers called
      * at the end use them directly.
      */
     void init() {
        mListAdapter_ing = new EsayAdapter<PrintInfo, ListItemPintTask_ing_>(getActivity()) {
        
        };

        mListAdapter_error = new EsayAdapter<PrintInfo, ListItemPintTask_error_>(getActivity()) {
        
        };

        mListAdapter_have = new EsayAdapter<PrintInfo, ListItemPintTask_have_>(getActivity()) {
        
        };

        mPrintInfoList = new ArrayList<>();// 三个列表共用的数据
        mListAdapter_ing.setList(mPrintInfoList);
        mListAdapter_error.setList(mPrintInfoList);
        mListAdapter_have.setList(mPrintInfoList);

        mType_ing_btn.initName(getResources().getString(R.string.list_tab_wait_send));
        mType_error_btn.initName(getResources().getString(R.string.list_tab_error_order));
        mType_have_btn.initName(getResources().getString(R.string.list_tab_send));

        // Starts the periodic refresh loop; the tab selection below also triggers its own
        // immediate row load.
        handler = new RefreshHandler(this);
        handler.executeRefresh();

        if (PAGE_ERROR == MainAct.INTENT_ERROR_PAGE) {
            // 打开打印失败页面
            on_error_Click();
            // Reset so that later inits open the sent tab unless the flag is set again.
            MainAct.INTENT_ERROR_PAGE = 0;
        } else {
            // 默认为已发送页面
            on_have_Click();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }
    
     void getPrintInfoByPrintStatus(int printStatus, int offset) {
        List<PrintInfo> list = null;
        try {
            // Fetches at most 500 rows starting at offset; if the query throws, list stays null
            // and refreshListView clears the shown rows.
            list = DBManager.getDefault().getPrintInfoService().getPrintInfoByPrintStatus(printStatus, offset, 500);
            Log.i("onEventRefresh","getPrintInfoByPrintStatus,printStatus = " + printStatus + ";" + "offset = " + offset + ";size = " + list.size());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (-1 == printStatus && list != null) {
            // 超过3天显示失败订单自动删除
            for (int index = 0; index < list.size(); index++) {
                PrintInfo printInfo = list.get(index);
                if (printInfo.getSaveMillisTime() == 0) {// 未记录保存时间的订单不删除
                    continue;
                }
                long timeDiff = System.currentTimeMillis() - printInfo.getSaveMillisTime();// 大于3天删除
                if (timeDiff >= 259200000L) {
                    list.remove(index);
                    // Stepping back after a removal keeps the item that shifted into this index
                    // from being skipped; for example, removing index 2 of 5 moves the old index 3
                    // to 2, and index-- followed by ++ checks index 2 again.
                    index--;
                }
            }
        }
        refreshListView(printStatus, list);
    }

    void refreshListView(int printStatus, List<PrintInfo> list)
    {
        // The view may be gone by the time this runs; the shared list is then left untouched.
        if (getView() == null) {
            return;
        }
        mPrintInfoList.clear();
        // Null or empty input leaves the list empty, so the tab shows no rows.
        if (list != null && list.size() > 0) {
            mPrintInfoList.addAll(list);
        }
        switch (printStatus) {
            case 1:
                mListAdapter_have.notifyDataSetChanged();// 已发送订单
                break;
            case 0:
                mListAdapter_ing.notifyDataSetChanged();// 待打印订单
                break;
            // Only failed orders are sorted; the other tabs keep the order the query returned.
            case -1:
                // 打印失败订单
                Collections.sort(mPrintInfoList, sortCompare);// 降序排列
                mListAdapter_error.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Receives the counts for status 0, -1 and 1 in that order. After updating the tab labels it
     * reloads the rows of whichever tab flag_status names, so each full refresh also refreshes the
     * visible list.
     */
    void refreshTextTip(long size_ing, long size_error, long size_have) {
        if (getView() == null) {
            Log.e("PrinterServer", "view被销毁");



            return;
        }
        mType_ing_btn.setText("" + size_ing);
        mType_error_btn.setText("" + size_error);
        mType_have_btn.setText("" + size_have);
        switch (flag_status) {
            case 1:
                getPrintInfoByPrintStatus(flag_status, 0);
                break;
            case 0:
                getPrintInfoByPrintStatus(flag_status, 0);
                break;
            case -1:
                getPrintInfoByPrintStatus(flag_status, 0);
                break;
            default:
                break;
        }
    }

    void on_ing_Click() {
        setAllTypeBgNoraml();
        mType_ing_btn.setBgPress();
        mListView.setAdapter(mListAdapter_ing);

        // Setting flag_status before loading makes later periodic refreshes reload this tab.
        flag_status = 0;
        getPrintInfoByPrintStatus(flag_status, 0);

        mTitle_5.setVisibility(View.INVISIBLE); // 前厅单号
        mTitle_6.setVisibility(View.INVISIBLE); // 类别

        mTitle_orderTime.setVisibility(View.GONE); // 下单时间
        mTitle_zhuotaiNo.setVisibility(View.GONE); // 桌台号
    }

    void on_error_Click() {
        setAllTypeBgNoraml();
        mType_error_btn.setBgPress();
        mListView.setAdapter(mListAdapter_error);

        flag_status = -1;
        getPrintInfoByPrintStatus(flag_status, 0);

        // The failed tab is the only one that shows these four title columns; the other tabs hide
        // them.
        mTitle_5.setVisibility(View.VISIBLE); // 前厅单号
        mTitle_6.setVisibility(View.VISIBLE); // 类别

        mTitle_orderTime.setVisibility(View.VISIBLE); // 下单时间
        mTitle_zhuotaiNo.setVisibility(View.VISIBLE); // 桌台号
    }

    void on_have_Click() {
        setAllTypeBgNoraml();
        mType_have_btn.setBgPress();
        mListView.setAdapter(mListAdapter_have);

        flag_status = 1;
        getPrintInfoByPrintStatus(flag_status, 0);

        mTitle_5.setVisibility(View.INVISIBLE); // 前厅单号
        mTitle_6.setVisibility(View.INVISIBLE); // 类别

        mTitle_orderTime.setVisibility(View.GONE); // 下单时间
        mTitle_zhuotaiNo.setVisibility(View.GONE); // 桌台号
    }

    private void setAllTypeBgNoraml() {
        mType_ing_btn.setBgNormal(false);
        mType_error_btn.setBgNormal(true);
        mType_have_btn.setBgNormal(false);
    }

    /**
     * Runs three separate count queries; any exception is logged and skips the label and row
     * update for this cycle.
     */
    public void refresh() {
        try {
            Log.i("onEventRefresh","全量刷新:" + Thread.currentThread().getName());
            refreshTextTip(DBManager.getDefault().getPrintInfoService().getCountByPrintStatus(0),
                    DBManager.getDefault().getPrintInfoService().getCountByPrintStatus(-1),
                    DBManager.getDefault().getPrintInfoService().getCountByPrintStatus(1));
        } catch (Exception e) {
            LogUtil.e("PrinterServer",Log.getStackTraceString(e));
        }
    }

    /**
     * 订单数量变化事件监听，对订单进行全量刷新
     *
     * @param event 订单数量变化事件
     */
    public void onEventMainThread(ActionTaskCountChange event) {
        // Other refresh types are ignored. Because handler is null after onDestroy, events that
        // arrive then do nothing.
        if (event != null && event.getRefreshType() == 3) {
            if (handler != null) {
                handler.executeRefresh();
            }
        }
    }

    // 定时刷新Handler
    private class RefreshHandler extends Handler {
        /**
         * WHAT_TIME_REFRESH is the pending 5-second timer; WHAT_EXECUTE_REFRESH performs a refresh
         * and re-arms that timer.
         */
        private static final int WHAT_TIME_REFRESH = 1;
        private static final int WHAT_EXECUTE_REFRESH = 2;
        /**
         * Held weakly so that queued messages do not keep a destroyed fragment reachable; a
         * cleared reference skips the refresh call.
         */
        private WeakReference<PrintTaskListPage> fragment;

        public RefreshHandler(PrintTaskListPage fragmnet) {
            // Bound to the main looper so handleMessage runs on the UI thread, whatever thread
            // posts the message.
            super(Looper.getMainLooper());
            fragment = new WeakReference<>(fragmnet);
        }

        public void executeRefresh()
        {
            Message.obtain(this, WHAT_EXECUTE_REFRESH).sendToTarget();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case WHAT_EXECUTE_REFRESH:
                    // Removing the pending timer first means an event-triggered refresh restarts
                    // the 5-second countdown instead of adding a second loop; for example, an
                    // event at 2 s refreshes then, and the next timed refresh comes at 7 s.
                    removeMessages(WHAT_TIME_REFRESH);
                    if (fragment != null && fragment.get() != null) {
                        Log.i("onEventRefresh","刷新数据");
                        fragment.get().refresh();
                    }
                    sendEmptyMessageDelayed(WHAT_TIME_REFRESH, 5000L);
                    break;
                case WHAT_TIME_REFRESH:
                    Message.obtain(this, WHAT_EXECUTE_REFRESH).sendToTarget();
                    break;
            }
        }
    }

    /**
     * Orders by getOrderTime descending, newest first; arguments that are not PrintInfo, or a null
     * time on either side, compare as equal.
     */
    private class PrintInfoSort implements Comparator<Object> {

        @Override
        public int compare(Object printInfo1, Object printInfo2) {
            if ((printInfo1 instanceof PrintInfo) && (printInfo2 instanceof PrintInfo)) {
                PrintInfo info1 = (PrintInfo) printInfo1;
                PrintInfo info2 = (PrintInfo) printInfo2;
                if (info1.getOrderTime() == null || info2.getOrderTime() == null) {
                    return 0;
                }
                // 按下单时间降序排列，越晚下单的订单排前面
                if (info1.getOrderTime() > info2.getOrderTime()) {
                    return -1;
                } else if (info1.getOrderTime() < info2.getOrderTime()) {
                    return 1;
                }
            }
            return 0;
        }
    }
    
     @Override
     public void onDestroy()
     {
     super.onDestroy();
     if (handler!=null)
     {
     // Removes the pending timer and any queued refresh, so the loop stops with the fragment.
     handler.removeCallbacksAndMessages(null);
     handler=null;
     }
    }
    
}
