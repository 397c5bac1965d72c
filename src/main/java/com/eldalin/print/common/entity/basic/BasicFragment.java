package com.eldalin.print.common.entity.basic;

import android.app.Fragment;

import de.greenrobot.event.EventBus;

/**
 * Base of the pages: subscribes the page to the EventBus on request and unsubscribes it when
 * the page is destroyed. The generated page classes inflate the content view.
 */
public class BasicFragment extends Fragment {

    public BasicFragment() {
    }

    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
