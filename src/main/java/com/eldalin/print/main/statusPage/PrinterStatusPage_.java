/*
 * Adds view creation and binding to PrinterStatusPage using AndroidAnnotations. onCreate registers
 * the fragment on its own notifier. onCreateView inflates frag_printer_status unless the parent
 * already returns a view, and onViewCreated fires the notifier so onViewChanged can bind mGridView
 * and run init(). The nested builder produces this subclass with its arguments set.
 */
package com.eldalin.print.main.statusPage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.eldalin.print.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PrinterStatusPage_ extends PrinterStatusPage
    implements HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installed around init_ so the registration lands on this fragment's notifier, then
        // restored for any outer registration.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no content view, so every lookup
        // returns null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_printer_status, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent's cleanup runs first, cancelling the task and pending messages, and only then
        // are the view references cleared.
        super.onDestroyView();
        contentView_ = null;
        mGridView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mGridView = ((GridView) hasViews.internalFindViewById(R.id.grid));
        // init() must follow the grid lookup because it sets the adapter on mGridView.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, PrinterStatusPage>
    {


        @Override
        public PrinterStatusPage build() {
            // Creates the subclass so the binding above applies, and hands it the arguments
            // collected by FragmentBuilder.
            PrinterStatusPage_ fragment_ = new PrinterStatusPage_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
