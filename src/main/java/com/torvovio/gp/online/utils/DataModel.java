package com.torvovio.gp.online.utils;

/**
 * Marker for the app's data and event types.
 */
public interface DataModel {
}
