/*
 * Completes the ListItemPintTask_have row by inflating list_item_print_task_have into itself and
 * binding its views. The constructors register this object with its own notifier. onFinishInflate
 * inflates the layout once and fires that notifier, which calls onViewChanged to assign the fields
 * and then init. The build methods call onFinishInflate immediately, so the rows they return can
 * be bound right away.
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

public final class ListItemPintTask_have_
        extends ListItemPintTask_have
        implements HasViews, OnViewChangedListener
{

    /**
     * Makes sure the layout is inflated only once, even if onFinishInflate runs from both build
     * and framework inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ListItemPintTask_have_(Context context) {
        super(context);
        init_();
    }

    public ListItemPintTask_have_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ListItemPintTask_have_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static ListItemPintTask_have build(Context context, AttributeSet attrs, int defStyle) {
        ListItemPintTask_have_ instance = new ListItemPintTask_have_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Children must exist before notifying, because onViewChanged looks them up by id.
            inflate(getContext(), R.layout.list_item_print_task_have, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier just for the registration, then restores the previous
        // one, so the listener belongs only to this row.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T)findViewById(id);
    }

    public static ListItemPintTask_have build(Context context, AttributeSet attrs) {
        ListItemPintTask_have_ instance = new ListItemPintTask_have_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ListItemPintTask_have build(Context context) {
        ListItemPintTask_have_ instance = new ListItemPintTask_have_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mItem_1 = (TextView) hasViews.internalFindViewById(R.id.mItem_1);
        mItem_2 = (TextView) hasViews.internalFindViewById(R.id.mItem_2);
        mItem_3 = (TextView) hasViews.internalFindViewById(R.id.mItem_3);
        mItem_4 = (TextView) hasViews.internalFindViewById(R.id.mItem_4);
        mItem_5 = (TextView) hasViews.internalFindViewById(R.id.mItem_5);
        // mItem_6 is kept as a plain View, without a cast to TextView.
        mItem_6 = hasViews.internalFindViewById(R.id.mItem_6);
        // Called after all lookups, so styling happens once the views are bound.
        init();
    }

}
