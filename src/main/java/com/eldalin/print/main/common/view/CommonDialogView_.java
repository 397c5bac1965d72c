/*
 * Subclass of CommonDialogView that inflates R.layout.view_common_dialog into itself, finds the
 * title, message and three button views, and sends button clicks to the parent's onConfirmClick,
 * onCancelClick and onCloseClick. Each constructor registers the instance with its own
 * OnViewChangedNotifier. onFinishInflate then inflates the layout once and fires that notifier,
 * which calls onViewChanged to bind the views. The build factories construct the view and call
 * onFinishInflate straight away, so a view made in code has its fields bound on return.
 */
package com.eldalin.print.main.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.eldalin.print.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommonDialogView_ extends CommonDialogView implements HasViews, OnViewChangedListener {

    /**
     * Makes onFinishInflate inflate and bind only once, even when both a build factory and the
     * framework call it.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CommonDialogView_(Context context) {
        super(context);
        init_();
    }

    public CommonDialogView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CommonDialogView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Calls onFinishInflate itself because no XML inflater does so for a view made in code;
     * without it the child views and fields would stay unset.
     */
    public static CommonDialogView build(Context context, AttributeSet attrs, int defStyle) {
        CommonDialogView_ instance = new CommonDialogView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_common_dialog, this);
            // Runs onViewChanged on this instance, which needs the children just inflated.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current just long enough for the registration below to
        // land on it, then restores the previous one so other views' registrations are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static CommonDialogView build(Context context, AttributeSet attrs) {
        CommonDialogView_ instance = new CommonDialogView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CommonDialogView build(Context context) {
        CommonDialogView_ instance = new CommonDialogView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTitle = ((TextView) hasViews.internalFindViewById(R.id.mTitle));
        mMessage = ((TextView) hasViews.internalFindViewById(R.id.mMessage));
        mConfirmButton = hasViews.internalFindViewById(R.id.mConfirmButton);
        mCancelButton = hasViews.internalFindViewById(R.id.mCancelButton);
        mCloseButton = hasViews.internalFindViewById(R.id.mCloseButton);
        // Each listener is set only when the layout has that id, so a button missing from the
        // layout is simply left without a listener.
        if (mConfirmButton != null) {
            mConfirmButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    CommonDialogView_.this.onConfirmClick();
                }
            });
        }
        if (mCancelButton != null) {
            mCancelButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    CommonDialogView_.this.onCancelClick();
                }
            });
        }
        if (mCloseButton != null) {
            mCloseButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    CommonDialogView_.this.onCloseClick();
                }
            });
        }
    }
}
