package com.torvovio.gp.online.base.mvp;

/**
 * Marker for the views a presenter drives.
 */
public interface BaseView {
}
