/*
 * Makes every scroll started through this Scroller last its own duration field, 1500 ms by default
 * or whatever setDuration last set. Both startScroll overloads pass that field on, so a duration
 * argument from a caller has no effect.
 */
package com.torvovio.gp.online.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 自定义动画时间
 */
public class DurationScroller extends Scroller {

    //切换的速度
    private int duration = 1500;

    public DurationScroller(Context context) {
        super(context);
    }
    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The parameter shadows the field, so this.duration is needed to reach the configured
        // value.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getScrollDuration() {
        return duration;
    }

}
