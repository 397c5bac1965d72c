/*
 * Completes a PrintTaskTypebutton by inflating view_print_task_type_button into itself and
 * assigning its mType_size, mType_name and cursor fields. Each constructor registers this object
 * with its own notifier, and onFinishInflate inflates once and then fires that notifier to run
 * onViewChanged. The build factories call onFinishInflate immediately, so the views they return
 * already have those fields set.
 */
package com.eldalin.print.main.taskPage.taskPage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.eldalin.print.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PrintTaskTypebutton_
        extends PrintTaskTypebutton
        implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice when onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PrintTaskTypebutton_(Context context) {
        super(context);
        init_();
    }

    public PrintTaskTypebutton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PrintTaskTypebutton_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static PrintTaskTypebutton build(Context context, AttributeSet attrs, int defStyle) {
        PrintTaskTypebutton_ instance = new PrintTaskTypebutton_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating first guarantees the children exist when onViewChanged looks them up.
            inflate(getContext(), R.layout.view_print_task_type_button, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes through the static current notifier, so this instance's notifier is
        // swapped in for the call and the previous one restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T)findViewById(id);
    }

    public static PrintTaskTypebutton build(Context context, AttributeSet attrs) {
        PrintTaskTypebutton_ instance = new PrintTaskTypebutton_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PrintTaskTypebutton build(Context context) {
        PrintTaskTypebutton_ instance = new PrintTaskTypebutton_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mType_size = (TextView) hasViews.internalFindViewById(R.id.mType_size);
        mType_name = (TextView) hasViews.internalFindViewById(R.id.mType_name);
        // Unlike the list rows, no init step follows the lookups here. cursor is assigned without
        // a cast.
        cursor = hasViews.internalFindViewById(R.id.cursor);
    }

}
