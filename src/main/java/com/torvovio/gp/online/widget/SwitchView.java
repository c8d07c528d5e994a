/*
 * A drawn switch: a pill-shaped track with a round knob at its right end when checked and at its
 * left end when not. While a listener is set, clicks do not change the state; the listener is told
 * which state was asked for and must call setChecked, which redraws. Without a listener, a click
 * toggles at once.
 */
package com.torvovio.gp.online.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. A tap asks the listener to turn it on or off; the listener calls setChecked.
 */
public class SwitchView extends View {

    public interface OnStateChangedListener {
        void onChecked(SwitchView view);

        void onUnchecked(SwitchView view);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private OnStateChangedListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(v -> {
            if (listener == null) {
                // With no listener, the switch toggles itself.
                setChecked(!checked);
            } else if (checked) {
                // With a listener, checked stays as it is until the listener calls setChecked.
                listener.onUnchecked(this);
            } else {
                listener.onChecked(this);
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // Only redraws: the listener is not called, so setting the state in code causes no
        // callbacks.
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        rect.set(0, 0, getWidth(), h);
        paint.setColor(checked ? Color.rgb(0x4c, 0xd9, 0x64) : Color.rgb(0xdd, 0xdd, 0xdd));
        // A corner radius of half the height rounds the ends fully when the view is at least as
        // wide as it is tall.
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        float cx = checked ? getWidth() - h / 2 : h / 2;
        // The knob's radius is two pixels less than half the height, which leaves a margin inside
        // the track; its center is half the height from the chosen end.
        canvas.drawCircle(cx, h / 2, h / 2 - 2, paint);
    }
}
