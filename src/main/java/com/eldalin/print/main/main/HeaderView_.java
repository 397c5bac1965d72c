/*
 * Builds the header view from the view_header layout and wires its widgets through
 * AndroidAnnotations. Each constructor registers the instance as a listener on its own
 * OnViewChangedNotifier. Inflation in onFinishInflate then fires that notifier, and onViewChanged
 * looks up mIp, mVersionText and btnCheckUpdate, attaches click listeners and finally runs
 * HeaderView's init(). The static build methods construct an instance and call onFinishInflate
 * themselves, so a header created in Java code reaches the same fully bound state as one inflated
 * from XML.
 */
package com.eldalin.print.main.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldalin.print.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HeaderView_ extends HeaderView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first pass through onFinishInflate, so repeated calls add the view_header
     * children only once and fire the notifier only once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HeaderView_(Context context) {
        super(context);
        init_();
    }

    public HeaderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public HeaderView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static HeaderView build(Context context, AttributeSet attrs, int defStyleAttr) {
        HeaderView_ instance = new HeaderView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_header, this);
            // Notifying only after the layout is attached is what lets onViewChanged find the
            // children by id; until this runs, every bound field stays null.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this instance's notifier is
        // installed for the call and the previous one is put back afterwards, leaving any outer
        // registration untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static HeaderView build(Context context, AttributeSet attrs) {
        HeaderView_ instance = new HeaderView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static HeaderView build(Context context) {
        HeaderView_ instance = new HeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mIp = ((TextView) hasViews.internalFindViewById(R.id.mIp));
        mVersionText = ((TextView) hasViews.internalFindViewById(R.id.version));
        btnCheckUpdate = ((Button) hasViews.internalFindViewById(R.id.btn_check_update));
        View view_mLogoutButton = hasViews.internalFindViewById(R.id.mLogoutButton);
        // An id missing from the layout yields null, so a click listener is attached only to views
        // that exist.
        if (view_mLogoutButton!= null) {
            view_mLogoutButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HeaderView_.this.onLogoutButtonClick(view);
                }

            }
            );
        }
        if (btnCheckUpdate!= null) {
            btnCheckUpdate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HeaderView_.this.onLogoutButtonClick(view);
                }

            }
            );
        }
        // Runs last so HeaderView's own setup sees every field already bound.
        init();
    }

}
