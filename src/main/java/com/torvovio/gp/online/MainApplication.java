/*
 * Starts process-wide services when the app starts. It stores the application context for static
 * access, tracks activities through ActivityStack and turns connectivity broadcasts into
 * NetworkChangedEvent posts. It then starts the history and download managers.
 */
package com.torvovio.gp.online;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.torvovio.gp.online.event.EventBusHelper;
import com.torvovio.gp.online.event.entity.NetworkChangedEvent;
import com.torvovio.gp.online.ui.main.book.history.HistoryDataManager;
import com.torvovio.gp.online.utils.ActivityStack;
import com.torvovio.gp.online.utils.NetworkUtils;
import com.torvovio.gp.online.utils.download.DownloadTaskManager;

/**
 * The app's Application: gives the app context to code that has none, and starts what runs for
 * the whole process.
 */
public class MainApplication extends Application {

    /**
     * Null until onCreate runs; it is the application context, so it lives as long as the process.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else here, so the code started below can already call getContext.
        context = getApplicationContext();
        registerActivityLifecycleCallbacks(ActivityStack.getInstance());
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                int netType = NetworkUtils.getNetType(receiverContext);
                // Each connectivity change posts whether any network is up (any type other than
                // NET_NONE) together with the raw type.
                EventBusHelper.post(new NetworkChangedEvent(netType != NetworkUtils.NET_NONE, netType));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // The history source follows the login from now on (the local database opens on first
        // use), and download tasks left running by the last run are stopped.
        HistoryDataManager.getInstance().registerUserObserver(this);
        DownloadTaskManager.getInstance().restoreTasks();
    }
}
