/*
 * Completes the error row at runtime. It inflates list_item_print_task_error into itself, looks up
 * the row's views, and wires the reprint and delete buttons to onReprint and onDelete. Each
 * constructor registers this object with its own OnViewChangedNotifier. onFinishInflate then
 * inflates the layout once and fires that notifier, which calls onViewChanged to fill the fields
 * and finally init. The static build methods construct the row and call onFinishInflate
 * immediately, so the object they return is ready for bindData.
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

public final class ListItemPintTask_error_
        extends ListItemPintTask_error
        implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice, because onFinishInflate can run both from build
     * and from the framework after XML inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ListItemPintTask_error_(Context context) {
        super(context);
        init_();
    }

    public ListItemPintTask_error_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ListItemPintTask_error_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static ListItemPintTask_error build(Context context, AttributeSet attrs, int defStyle) {
        ListItemPintTask_error_ instance = new ListItemPintTask_error_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Adds the layout's children under this row. Notifying only afterwards lets the
            // lookups in onViewChanged find those children.
            inflate(getContext(), R.layout.list_item_print_task_error, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener attaches to the static current notifier. This object's
        // notifier is swapped in for that call and the previous one is restored, so the listener
        // is attached only to this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T)findViewById(id);
    }

    public static ListItemPintTask_error build(Context context, AttributeSet attrs) {
        ListItemPintTask_error_ instance = new ListItemPintTask_error_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ListItemPintTask_error build(Context context) {
        ListItemPintTask_error_ instance = new ListItemPintTask_error_(context);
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
        mItem_zhuotai = (TextView) hasViews.internalFindViewById(R.id.mItem_zhuotai);
        mItem_orderTime = (TextView) hasViews.internalFindViewById(R.id.mItem_orderTime);
        // The buttons are optional: a missing id leaves that action without a listener. The text
        // views are cast without such a check.
        View view_mReprint_btn = hasViews.internalFindViewById(R.id.mReprint_btn);
        View view_mDelete_btn = hasViews.internalFindViewById(R.id.mDelete_btn);
        if (view_mReprint_btn!= null) {
            view_mReprint_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ListItemPintTask_error_.this.onReprint(view);
                }
            });
        }
        if (view_mDelete_btn!= null) {
            view_mDelete_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ListItemPintTask_error_.this.onDelete(view);
                }
            });
        }
        // Runs last, so the row is styled only after every field is bound.
        init();
    }

}
