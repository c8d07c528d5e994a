/*
 * Callback that hands a touched reader item to its handler together with the raw motion event.
 */
package com.torvovio.gp.online.ui.read.widget;

import android.view.MotionEvent;

import com.torvovio.gp.online.ui.read.model.ReadItem;

public interface ReadItemTouchListener {

    void onItemTouch(ReadItem readItem, MotionEvent event);
}
