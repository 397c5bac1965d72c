/*
 * Shows the print service's local IPv4 address and a version label in a vertical header. It keeps
 * the address current by reading it again whenever a connectivity-change broadcast arrives. The
 * receiver is registered when the view is attached to a window and unregistered when it is
 * detached, so it listens only while the header is on screen. Clicks routed to onLogoutButtonClick
 * either post an ActionBack event on the default EventBus or open the update-check dialog.
 */
package com.eldalin.print.main.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldalin.lib.NetWorkUtil;
import com.eldalin.print.R;
import com.eldalin.print.common.entity.action.ActionBack;
import com.eldalin.print.common.util.LogUtil;
import com.eldalin.print.main.version.CheckUpdateDialogFragment;

import de.greenrobot.event.EventBus;

public class HeaderView extends LinearLayout {
    /**
     * Set by every constructor; initIp reads the IP address and the version string resource
     * through it.
     */
    private Context mContext;
    /**
     * Non-null only while registered, so it also serves as the registered flag for attach and
     * detach.
     */
    private MyReceive myReceive;
    public final static String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    TextView   mIp; //打印服务ip
    TextView   mVersionText; //版本号

    Button btnCheckUpdate;
    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }
    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }
    public HeaderView(Context context) {
        super(context);
        this.mContext = context;
    }

     /**
      * Must run after mIp and mVersionText are assigned, because initIp writes to both without a
      * null check.
      */
     void init() {
        setOrientation(VERTICAL);
        initIp();
    }

    /**
     * Also called from the receiver on every connectivity change, so the shown address follows the
     * current network.
     */
    public void initIp(){
        mIp.setText("打印服务IP:" + NetWorkUtil.getLocalIpv4Address(mContext));
        mVersionText.setVisibility(View.VISIBLE);
        mVersionText.setText(mContext.getString(R.string.version_name) + "6.21.0");
    }

    public void onLogoutButtonClick(View v) {
        int id = v.getId();
        switch (id){
            case  R.id.mLogoutButton:
            {
                LogUtil.i("PrinterServer","info:点击退出按钮，退出打印服务不关闭打印服务; position:HeaderView->onLogoutButtonClick;");
                EventBus.getDefault().post(new ActionBack());
            }
            break;
            case R.id.btn_check_update:
            {
                // The cast below requires the view's context to be an Activity; any other context
                // throws ClassCastException.
                if (getContext() == null){
                    return;
                }
                CheckUpdateDialogFragment dialogFragment = new CheckUpdateDialogFragment();
                dialogFragment.show(((Activity) getContext()).getFragmentManager(), "system_information");
            }
            break;
            default:break;
        }

       
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerDateTransReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (myReceive != null) {
            getContext().unregisterReceiver(myReceive);
            // Clearing the field lets a later re-attach register a fresh receiver instead of
            // skipping registration.
            myReceive = null;
        }
    }

    /**
     * 注册网络状态广播接收器
     */
    private void registerDateTransReceiver() {
        // The null check keeps repeated attaches from registering a second receiver.
        if (null == myReceive) {
            myReceive = new MyReceive();
            IntentFilter myFil = new IntentFilter();
            myFil.addAction(CONNECTIVITY_CHANGE_ACTION); // 网络连接状态
            myFil.setPriority(1000);
            getContext().registerReceiver(myReceive, myFil);
        }
    }

    class MyReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 网络连接状态变化
            if (TextUtils.equals(action, CONNECTIVITY_CHANGE_ACTION)) {
                // Only the connectivity action is acted on, and it is the only action the filter
                // registers.
                initIp();
            }
        }
    }
}
