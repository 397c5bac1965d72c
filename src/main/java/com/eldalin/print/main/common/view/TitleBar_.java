/*
 * Subclass of TitleBar that inflates R.layout.dinner_title_bar into itself, binds timeTx,
 * batteryStateTx and wifiStateImg from it, then calls init to show the time. Each constructor
 * registers the instance with a per-instance OnViewChangedNotifier. onFinishInflate inflates the
 * layout once and fires that notifier, which runs onViewChanged. The build factories call
 * onFinishInflate directly for views made in code, and setTitleBarSystemTime is sent through
 * UiThreadExecutor.
 */
package com.eldalin.print.main.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldalin.print.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TitleBar_ extends TitleBar implements HasViews, OnViewChangedListener
{

    /**
     * Set once the layout is inflated, so a second onFinishInflate call skips both inflation and
     * binding.
     */
    private boolean alreadyInflated_;

    private final OnViewChangedNotifier onViewChangedNotifier_;

    public TitleBar_(Context context) {
        super(context);
        alreadyInflated_ = false;
        onViewChangedNotifier_ = new OnViewChangedNotifier();
        init_();
    }

    public TitleBar_(Context context, AttributeSet attrs) {
        super(context, attrs);
        alreadyInflated_ = false;
        onViewChangedNotifier_ = new OnViewChangedNotifier();
        init_();
    }

    public TitleBar_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        alreadyInflated_ = false;
        onViewChangedNotifier_ = new OnViewChangedNotifier();
        init_();
    }

    public static TitleBar build(Context context, AttributeSet attrs, int defStyle) {
        TitleBar_ instance = new TitleBar_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.dinner_title_bar, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to this instance's notifier, which is made current for this one call
        // and then replaced by the previous notifier again.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static TitleBar build(Context context, AttributeSet attrs) {
        TitleBar_ instance = new TitleBar_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TitleBar build(Context context) {
        TitleBar_ instance = new TitleBar_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        timeTx = ((TextView) hasViews.internalFindViewById(R.id.time));
        batteryStateTx = ((TextView) hasViews.internalFindViewById(R.id.battery_state));
        wifiStateImg = ((ImageView) hasViews.internalFindViewById(R.id.wifi_state_img));
        // Must come after the lookups, because init writes the time into timeTx.
        init();
    }

    public void setTitleBarSystemTime() {
        // Hands the parent's formatting to UiThreadExecutor with zero delay, so a call from
        // another thread still updates the TextView on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TitleBar_.super.setTitleBarSystemTime();
            }
        }
        , 0L);
    }
}
