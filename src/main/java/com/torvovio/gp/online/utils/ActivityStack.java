/*
 * Keeps a list of live activities in creation order once this object is registered as the
 * Application's lifecycle callbacks. An activity is added when created and removed when destroyed,
 * and finishCurrentActivity finishes the last one added.
 */
package com.torvovio.gp.online.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's running activities, newest last, kept by the Application's lifecycle callbacks.
 */
public final class ActivityStack implements Application.ActivityLifecycleCallbacks {

    private static final ActivityStack INSTANCE = new ActivityStack();

    /**
     * Accessed without locking; the platform delivers lifecycle callbacks on the main thread.
     */
    private final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void finishCurrentActivity() {
        if (!activities.isEmpty()) {
            // The activity stays in the list until onActivityDestroyed, so a second call before
            // then finishes the same one again; an empty list does nothing.
            activities.get(activities.size() - 1).finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
