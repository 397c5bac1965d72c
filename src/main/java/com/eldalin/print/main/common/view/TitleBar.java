/*
 * Status bar view that shows an HH:mm clock, a battery gauge whose height tracks the charge, and a
 * Wi-Fi signal icon. Its child views are public fields that a subclass must assign before init
 * runs, since init and every receiver write to them. Attaching to a window registers three
 * broadcast receivers on the view's context, for battery changes, RSSI changes and the minute
 * tick. Detaching unregisters the same three, so each attach has to be matched by a detach.
 */
package com.eldalin.print.main.common.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldalin.print.R;
import com.eldalin.print.common.util.DensityUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TitleBar extends RelativeLayout {
    /**
     * Gauge height in dp at full charge; the integer percentage is divided by this to get the
     * height.
     */
    private static final float MAX_BATTERY_HEIGHT = 10;
    /**
     * Each instance holds its own clock view.
     */
    public TextView timeTx;
    public TextView batteryStateTx;
    public ImageView wifiStateImg;

    /**
     * Created anew on every attach and kept so that detach can unregister the same instance.
     */
    private BroadcastReceiver batteryReceiver;
    private BroadcastReceiver wifiReceiver;
    private BroadcastReceiver timeReceiver;

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBar(Context context) {
        super(context);
    }

    /**
     * Expects timeTx to be bound already, because it writes the current time into it.
     */
    void init() {
        setTitleBarSystemTime();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(batteryReceiver);
        getContext().unregisterReceiver(wifiReceiver);
        getContext().unregisterReceiver(timeReceiver);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerBatteryReceiver();
        registerWiFiReceiver();
        registerTimeReceiver();
    }

    public void setTitleBarSystemTime() {
        // 24-hour pattern, so 2:05 pm shows as 14:05.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
        long curTime = System.currentTimeMillis();
        String timeStr = format.format(new Date(curTime));
        timeTx.setText(timeStr);
    }

    public void registerBatteryReceiver() {
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 当前剩余电池容量的百分比
                int level = intent.getIntExtra("level", 0);
                // 电池中剩余容量的最大百分比
                int scale = intent.getIntExtra("scale", 100);
                //将电量百分比转换成高度
                float temp = (level * 100 / scale) / MAX_BATTERY_HEIGHT;
                //四舍五入
                BigDecimal bigDecimal = new BigDecimal(temp);
                // Rounds half up: level 57 of scale 100 gives 57 / 10 = 5.7, which becomes 6 and
                // is passed to DensityUtil.dip2px for the gauge height.
                int value = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();

                float height = DensityUtil.dip2px(value);
                ViewGroup.LayoutParams params = batteryStateTx.getLayoutParams();
                params.height = (int) height;
                batteryStateTx.setLayoutParams(params);
                // A rounded height of at most 1 means below 15 percent: 14 gives 1.4, which rounds
                // to 1 (warning color), while 15 gives 1.5, which rounds to 2.
                if (value <= 1) {
                    batteryStateTx.setBackgroundColor(getResources().getColor(R.color.battery_warning_bg));
                } else {
                    batteryStateTx.setBackgroundColor(getResources().getColor(R.color.battery_bg));
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the gauge receives the current level
        // right after registering.
        getContext().registerReceiver(batteryReceiver, filter);
    }

    public void registerWiFiReceiver() {
        wifiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null) {
                    // Buckets the RSSI into levels 0 to 3, each mapped to one of four icons. When
                    // the connection info is null, the icon is left as it was.
                    int level = WifiManager.calculateSignalLevel(info.getRssi(), 4);
                    if (level == 0) {
                        wifiStateImg.setImageResource(R.drawable.wifi1);
                    } else if (level == 1) {
                        wifiStateImg.setImageResource(R.drawable.wifi2);
                    } else if (level == 2) {
                        wifiStateImg.setImageResource(R.drawable.wifi3);
                    } else if (level == 3) {
                        wifiStateImg.setImageResource(R.drawable.wifi4);
                    }

                }
            }
        };
        IntentFilter filter = new IntentFilter(WifiManager.RSSI_CHANGED_ACTION);
        getContext().registerReceiver(wifiReceiver, filter);

    }
    
    public void registerTimeReceiver() {
        timeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setTitleBarSystemTime();
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        // ACTION_TIME_TICK fires once a minute, which keeps the clock current without a timer of
        // its own.
        getContext().registerReceiver(timeReceiver, filter);
    }
}
