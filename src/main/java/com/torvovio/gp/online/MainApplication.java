package com.torvovio.gp.online;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application: hands its context to code that has none.
 */
public class MainApplication extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
}
