/*
 * Adds layout inflation and view binding to GridItemPrinterStatus using AndroidAnnotations. Each
 * constructor registers the instance on its own notifier. onFinishInflate inflates
 * grid_item_printer_status once and fires that notifier, and the resulting onViewChanged call
 * looks up the five child views into the parent's fields and then runs init(). The build factories
 * call onFinishInflate themselves, so cells created in code are ready for bindData as soon as they
 * are returned.
 */
package com.eldalin.print.main.statusPage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldalin.print.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GridItemPrinterStatus_ extends GridItemPrinterStatus
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is added only once, even if onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GridItemPrinterStatus_(Context context) {
        super(context);
        init_();
    }

    public GridItemPrinterStatus_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public GridItemPrinterStatus_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static GridItemPrinterStatus build(Context context, AttributeSet attrs, int defStyleAttr) {
        GridItemPrinterStatus_ instance = new GridItemPrinterStatus_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.grid_item_printer_status, this);
            // Must follow inflation: onViewChanged looks the children up by id and would get null
            // for each of them before the layout is attached.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration targets the current static notifier, so this instance's notifier is
        // installed for the call and the earlier one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static GridItemPrinterStatus build(Context context, AttributeSet attrs) {
        GridItemPrinterStatus_ instance = new GridItemPrinterStatus_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static GridItemPrinterStatus build(Context context) {
        GridItemPrinterStatus_ instance = new GridItemPrinterStatus_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivSubscript = ((ImageView) hasViews.internalFindViewById(R.id.printer_subscript));
        ivStatus = ((ImageView) hasViews.internalFindViewById(R.id.printer_status));
        tvChecking = ((TextView) hasViews.internalFindViewById(R.id.printer_status_checking));
        tvName = ((TextView) hasViews.internalFindViewById(R.id.printer_name));
        tvIp = ((TextView) hasViews.internalFindViewById(R.id.printer_ip));
        // Runs after all five fields are set, so the parent's setup can rely on them.
        init();
    }

}
