/*
 * Android service that only logs its creation, binding and destruction under one shared tag.
 */
package com.eldalin.print.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class PrintOpenSdkService extends Service {

    private final static String TAG = "PRINT_OPEN_SDK_TAG";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "server --- onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "server -- onBind");
        // A null binder gives binding clients no interface, so nothing can be called on this
        // service.
        return null;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "server -- onDestroy");
    }
}
