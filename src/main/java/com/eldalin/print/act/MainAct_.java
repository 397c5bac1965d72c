/*
 * Subclass of MainAct that binds its fields and tab click handlers once a layout is set, then
 * calls init, and supplies the intent builder that MainAct.start uses. onCreate installs this
 * instance's notifier, registers itself as listener, runs MainAct.onCreate, restores the previous
 * notifier and sets act_main. Every setContentView overload fires the notifier, which calls
 * onViewChanged, so binding always follows the layout. onApiException is moved onto the UI thread
 * before the toast is shown.
 */
package com.eldalin.print.act;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.eldalin.print.R;
import com.eldalin.print.common.http.exception.ApiException;
import com.eldalin.print.main.main.HeaderView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainAct_
    extends MainAct
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned per instance; the static registerOnViewChangedListener attaches to whichever notifier
     * replaceNotifier has installed, which is why onCreate swaps this one in first.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the listener must be registered while this notifier is installed, and the
        // previous one is restored before setContentView, which uses the field directly.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged and therefore init after super.onCreate, so EventBus registration
        // precedes init's first post.
        setContentView(R.layout.act_main);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type decides, and a mismatch surfaces as a
        // ClassCastException at the assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MainAct_.IntentBuilder_ intent(Context context) {
        return new MainAct_.IntentBuilder_(context);
    }

    public static MainAct_.IntentBuilder_ intent(Fragment supportFragment) {
        return new MainAct_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id absent from the layout leaves its field null; the click wiring below checks for
        // null and simply skips that listener.
        mHeaderView = ((HeaderView) hasViews.internalFindViewById(R.id.mHeaderView));
        mContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.mContainer));
        tvTabStatus = ((TextView) hasViews.internalFindViewById(R.id.text_printer_status));
        tvTabList = ((TextView) hasViews.internalFindViewById(R.id.text_print_task));
        {
            View view = hasViews.internalFindViewById(R.id.text_print_task);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainAct_.this.clickPrintTask();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.text_printer_status);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainAct_.this.clickPrinterStatus();
                    }
                });
            }
        }
        // Last, so both tab views are bound before init selects the status tab.
        init();
    }

    @Override
    public void onApiException(final ApiException ex) {
        // Runs the toast on the UI thread with no delay, so callers on worker threads can report
        // errors.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainAct_.super.onApiException(ex);
            }
        }, 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MainAct_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MainAct_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context, while the fragment itself is kept so
            // startForResult can deliver results to it.
            super(fragment.getActivity(), MainAct_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Fragment builders start through the fragment, activity contexts through
            // ActivityCompat with any saved options, and other contexts through a plain
            // startActivity that returns no result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
