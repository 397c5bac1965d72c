/*
 * Hosts the print service's two pages, printer status and print task list, in one fragment
 * container and switches between them by posting page-change events on EventBus and running the
 * fragment transactions in this activity's main-thread handlers. onCreate registers with the bus,
 * starts WatchService and stores the build type, token and version code from the launch intent.
 * The view-binding subclass calls init once views exist, which adds the status page. onResume
 * queries printers on a worker thread and, for an intent carrying the task-page action, posts one
 * toggle. mCurrentPage and the two tab views are kept in step by init and changeCurrentPage.
 */
package com.eldalin.print.act;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oneapm.agent.android.OneApmAgent;
import com.eldalin.print.PrintApplication;
import com.eldalin.print.R;
import com.eldalin.print.common.entity.action.ActionBack;
import com.eldalin.print.httpserver.PostBuildTypeManager;
import com.eldalin.print.common.entity.action.ActionMainPageChange;
import com.eldalin.print.common.entity.action.ActionPageChange;
import com.eldalin.print.common.http.TokenManager;
import com.eldalin.print.common.http.exception.ApiException;
import com.eldalin.print.common.util.LogUtil;
import com.eldalin.print.common.util.ThreadHelper;
import com.eldalin.print.common.util.ToastUtil;
import com.eldalin.print.main.main.HeaderView;
import com.eldalin.print.main.statusPage.PrinterStatusPage_;
import com.eldalin.print.main.taskPage.PrintTaskListPage_;
import com.eldalin.print.manager.PrinterManager;
import com.eldalin.print.service.WatchService;

import de.greenrobot.event.EventBus;

public class MainAct extends Activity {

    HeaderView mHeaderView;

    ViewGroup mContainer;
    TextView tvTabStatus;
    TextView tvTabList;
    /**
     * Holds PAGE_PRINT_TASK_LIST (0) or PAGE_PRINTER_STATUS (1); changeCurrentPage flips it
     * between the two.
     */
    private int mCurrentPage;

    /**
     * Intent action that onResume compares against to open the task list on resume.
     */
    private final String ACTION_TASK_PAGE = "PAGE_PRINT_TASK_LIST";

    public static final int PAGE_PRINT_TASK_LIST = 0;
    public static final int PAGE_PRINTER_STATUS = 1;
    public static final String CRASH_FILE_PATH = "carsh_file_path";
    /**
     * Set to 1 by onResume when the activity is resumed with the task-page action.
     */
    public static int INTENT_ERROR_PAGE;

    /**
     * CLEAR_TASK together with NEW_TASK wipes any existing task so this activity starts as the
     * root of a fresh one; NEW_TASK is also what lets a non-activity context, such as the
     * application, start it.
     */
    public static void start(Context appContext) {
        Intent intent = MainAct_.intent(appContext).get();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    /**
     * Called from MainAct_.onViewChanged after the views are bound and after onCreate has
     * registered with EventBus, so the posted add action reaches
     * onEventMainThread(ActionPageChange).
     */
    protected void init() {
        LogUtil.i(
            "PrinterServer",
            "{info:初始化打印服务界面; position:MainAct->init;}");
        mCurrentPage = PAGE_PRINTER_STATUS;
        // action 0: add the fragment to the container
        post(new ActionPageChange(0, PrinterStatusPage_.builder().build(), 0, false));
        tvTabList.setSelected(false);
        tvTabStatus.setSelected(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(
            "PrinterServer",
            "{info:打开打印服务界面; position:MainAct->onCreate;}");
        EventBus.getDefault().register(this);
        WatchService.start(this);

        // A missing build_type extra becomes -1; commit writes the preference synchronously before
        // the enum is set from the same number as a string.
        if(getIntent()!=null) {
            int build_type = getIntent().getIntExtra("build_type", -1);
            PreferenceManager.getDefaultSharedPreferences(PrintApplication.getInstance()).edit().putInt("build_type", build_type).commit();
            PostBuildTypeManager.setPosBuildTypeEnum(String.valueOf(build_type));

            String posToken = getIntent().getStringExtra("token");
            String vCode = getIntent().getStringExtra("version_code");
            // getStringExtra returns null for an absent extra, and that null is passed on to
            // TokenManager as it is.
            TokenManager.savePosToken(posToken);
            TokenManager.savePosVersionCode(vCode);
        }
        else {
            PreferenceManager.getDefaultSharedPreferences(PrintApplication.getInstance()).edit().putInt("build_type", -1).commit();
            PostBuildTypeManager.setPosBuildTypeEnum(String.valueOf(-1));
        }

        OneApmAgent.init(getApplicationContext()).setToken("YOUR_ONEAPM_TOKEN").start();
    }

    @Override
    protected void onDestroy() {
        LogUtil.i("PrinterServer", "{info:关闭打印服务界面; position:MainAct->onDestroy;}");
        // Unregistering stops the bus from delivering page or back events to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, off the main thread, so the printer query does not block the UI.
        ThreadHelper.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                PrinterManager.getInstance().getAllPrinterDevices(MainAct.this);
            }
        });
        mHeaderView.initIp();
        // ActionMainPageChange toggles the page rather than selecting one, so the action is
        // cleared once handled and a later resume does not toggle again.
        if(getIntent()!=null && getIntent().getAction()!=null && getIntent().getAction().equals(ACTION_TASK_PAGE)){
            // Since the page is toggled, not chosen: from the initial status page (1) this lands
            // on the task list (0); if the list is already showing, it flips back to status.
            INTENT_ERROR_PAGE = 1;
            EventBus.getDefault().post(new ActionMainPageChange());
            getIntent().setAction(null);
        }
    }

    /**
     * With only two pages, one toggle from any other page always lands on the status page;
     * clicking the current tab does nothing.
     */
    void clickPrinterStatus() {
        if (mCurrentPage != PAGE_PRINTER_STATUS) {
            changeCurrentPage();
        }
    }

    void clickPrintTask() {
        if (mCurrentPage != PAGE_PRINT_TASK_LIST) {
            changeCurrentPage();
        }
    }

    /**
     * Example: mCurrentPage 1 becomes 0, a new PrintTaskListPage_ is built, the list tab is
     * selected, and a replace action is posted; calling again reverses all three.
     */
    protected void changeCurrentPage() {
        ActionPageChange actionPageChange = null;
        // action 1: replace the fragment in the container
        switch (mCurrentPage) {
            case PAGE_PRINT_TASK_LIST:
                mCurrentPage = PAGE_PRINTER_STATUS;
                actionPageChange = new ActionPageChange(
                        1, PrinterStatusPage_.builder().build(), 0, false);
                tvTabList.setSelected(false);
                tvTabStatus.setSelected(true);
                break;
            case PAGE_PRINTER_STATUS:
                mCurrentPage = PAGE_PRINT_TASK_LIST;
                actionPageChange = new ActionPageChange(
                        1, PrintTaskListPage_.builder().build(), 0, false);
                tvTabList.setSelected(true);
                tvTabStatus.setSelected(false);
                break;
        }
        // Arguments follow enter, exit, popEnter, popExit order; being non-zero, their sum makes
        // configTransaction apply them.
        actionPageChange.setCustomAnimations(
                R.animator.fragment_slide_left_enter,
                R.animator.fragment_slide_right_exit,
                R.animator.fragment_slide_left_exit,
                R.animator.fragment_slide_right_enter);
        // Goes through EventBus instead of a direct transaction, so the work happens in
        // onEventMainThread on the main thread.
        post(actionPageChange);
    }

    public void onEventMainThread(ActionMainPageChange actionMainPageChange){
        changeCurrentPage();
    }

    /**
     * A null fragment is ignored; an action code other than 0, 1 or 2 commits a transaction with
     * only the configured options.
     */
    public void onEventMainThread(ActionPageChange action) {
        if (action.getFragment() == null) {
            return;
        }
        FragmentTransaction trans = configTransaction(
                action.isAddToBackStack(), action.getTransition(),
                action.getEnter(), action.getExit(),
                action.getPopEnter(), action.getPopExit());

        // 0: add, 1: replace, 2: remove
        switch (action.getAction()) {
            case 0:
                trans.add(R.id.mContainer, action.getFragment());
                break;
            case 1:
                trans.replace(R.id.mContainer, action.getFragment());
                break;
            case 2:
                trans.remove(action.getFragment());
                break;
        }
        // Allowing state loss lets a transaction posted after the activity saved its state, for
        // example around onResume, commit without an IllegalStateException, at the cost that it
        // may not be restored.
        trans.commitAllowingStateLoss();
    }

    /**
     * A transition type of 0 or four animation IDs summing to 0 are treated as unset and left off
     * the transaction.
     */
    private FragmentTransaction configTransaction(boolean addToBack, int type, int enter, int exit,
            int popenter, int popexit) {
        FragmentTransaction result = getFragmentManager().beginTransaction();

        if (addToBack) {
            // Null name: the entry can only be popped by position, not by name.
            result.addToBackStack(null);
        }

        if (enter + exit + popenter + popexit != 0) {
            result.setCustomAnimations(enter, exit, popenter, popexit);
        }

        if (type != 0) {
            result.setTransition(type);
        }

        return result;
    }

    public void onEventMainThread(ActionBack action) {
        finish();
    }

    public void post(Object object) {
        EventBus.getDefault().post(object);
    }

    /**
     * Shows the error text as a short toast; MainAct_ overrides this to post it onto the UI thread
     * first.
     */
    public void onApiException(ApiException ex) {
        ToastUtil.showShortToast(this, ex.getErrorMessage());
    }
}
