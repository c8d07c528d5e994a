/*
 * An immutable connectivity snapshot: both values are set once in the constructor and only read
 * back.
 */
package com.torvovio.gp.online.event.entity;

import com.torvovio.gp.online.event.IEvent;

/**
 * Posted when connectivity changes; netType is a ConnectivityManager type, -1 for none.
 */
public class NetworkChangedEvent implements IEvent {

    private final boolean connected;
    private final int netType;

    /**
     * Does not check that netType agrees with connected, so callers must pass a matching pair.
     */
    public NetworkChangedEvent(boolean connected, int netType) {
        this.connected = connected;
        this.netType = netType;
    }

    public boolean isConnected() {
        return connected;
    }

    public int getNetType() {
        return netType;
    }
}
