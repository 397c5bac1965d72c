/*
 * Binds PrintTaskListPage's views and click handlers and moves its work onto the right threads.
 * Binding goes through an OnViewChangedNotifier: onCreate registers this fragment as a listener,
 * onViewCreated fires it, and onViewChanged looks up each view, attaches the three tab listeners
 * and finally calls init. The database-facing methods refresh and getPrintInfoByPrintStatus run on
 * BackgroundExecutor, while refreshTextTip and refreshListView are posted to the UI thread, so
 * each refresh goes background, UI, background, UI. FragmentBuilder_ creates instances with
 * arguments.
 */
package com.eldalin.print.main.taskPage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eldalin.print.R;
import com.eldalin.print.common.db.entity.PrintInfo;
import com.eldalin.print.main.taskPage.taskPage.PrintTaskTypebutton;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PrintTaskListPage_
    extends PrintTaskListPage
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes init_ register with this fragment's own notifier; the previous notifier
        // is restored afterwards so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups at those times give
        // null views.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass is used; only when it returns none is
        // frag_print_task_list inflated.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_print_task_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The bound views are released here; UI tasks that run later depend on the base class's
        // getView() null checks, not on these fields.
        mListView = null;
        mType_ing_btn = null;
        mType_error_btn = null;
        mType_have_btn = null;
        mTitle_5 = null;
        mTitle_6 = null;
        mTitle_zhuotaiNo = null;
        mTitle_orderTime = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged now that contentView_ is set, so internalFindViewById can find the
        // views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PrintTaskListPage_.FragmentBuilder_ builder() {
        return new PrintTaskListPage_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null; the click listeners below are set
        // only on views that were found.
        mListView = ((ListView) hasViews.internalFindViewById(R.id.mListView));
        mType_ing_btn = ((PrintTaskTypebutton) hasViews.internalFindViewById(R.id.mType_ing_btn));
        mType_error_btn = ((PrintTaskTypebutton) hasViews.internalFindViewById(R.id.mType_error_btn));
        mType_have_btn = ((PrintTaskTypebutton) hasViews.internalFindViewById(R.id.mType_have_btn));
        mTitle_5 = ((TextView) hasViews.internalFindViewById(R.id.mTitle_5));
        mTitle_6 = ((TextView) hasViews.internalFindViewById(R.id.mTitle_6));
        mTitle_zhuotaiNo = ((TextView) hasViews.internalFindViewById(R.id.mTitle_zhuotaiNo));
        mTitle_orderTime = ((TextView) hasViews.internalFindViewById(R.id.mTitle_orderTime));
        {
            View view = hasViews.internalFindViewById(R.id.mType_ing_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        on_ing_Click();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.mType_error_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        on_error_Click();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.mType_have_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        on_have_Click();
                    }

                }
                );
            }
        }
        // Called last because init uses the buttons, list view and titles bound above.
        init();
    }

    @Override
    void refreshListView(final int printStatus, final List<PrintInfo> list) {
        // Posted to the UI thread with no delay, so a caller on a background thread returns before
        // the list is refilled.
        UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        PrintTaskListPage_.super.refreshListView(printStatus, list);
                    }

        }, 0L);
    }

    @Override
    void refreshTextTip(final long size_ing, final long size_error, final long size_have) {
        UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        PrintTaskListPage_.super.refreshTextTip(size_ing, size_error, size_have);
                    }

        }, 0L);
    }

    @Override
    void getPrintInfoByPrintStatus(final int printStatus, final int offset) {
        // Runs the database query off the UI thread; its call to refreshListView then returns to
        // the UI thread through the override above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PrintTaskListPage_.super.getPrintInfoByPrintStatus(printStatus, offset);
                } catch (Throwable e) {
                    // Throwables are passed to the default uncaught handler so they do not stay
                    // inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void refresh() {
        // The count queries run here in the background; the resulting refreshTextTip is posted to
        // the UI thread, which then starts another background row load.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PrintTaskListPage_.super.refresh();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PrintTaskListPage_.FragmentBuilder_, PrintTaskListPage>
    {


        @Override
        public PrintTaskListPage build() {
            PrintTaskListPage_ fragment_ = new PrintTaskListPage_();
            // The arguments collected by the builder become the fragment's arguments before it is
            // returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
