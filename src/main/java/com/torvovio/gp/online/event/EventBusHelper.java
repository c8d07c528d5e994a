/*
 * Wraps the default EventBus so all code registers, unregisters and posts through one place.
 * register checks isRegistered first, so registering the same subscriber twice does nothing
 * instead of reaching EventBus a second time.
 */
package com.torvovio.gp.online.event;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's one entry to the default EventBus.
 */
public final class EventBusHelper {

    private EventBusHelper() {
    }

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
