/*
 * Reading-progress bottom bar: a SeekBar plus previous and next buttons. After inflation it binds
 * the views and installs one permanent SeekBar listener that relays every event to whichever
 * listener is set at that moment. The previous and next clicks are sent to a separate
 * ProgressBarClickListener. The setters that touch mSeekBar need inflation to have finished.
 */
package com.torvovio.gp.online.ui.read.widget.bottom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvovio.gp.id.online.R;

public class ProgressBar extends LinearLayout implements BottomBar {

    @BindView(R.id.seekBar)
    protected SeekBar mSeekBar;

    private ProgressBarClickListener clickListener;
    /**
     * Swappable target for seek events; the SeekBar's own listener is fixed and reads this field
     * on each event.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener;

    public ProgressBar(Context context) {
        super(context);
    }

    public ProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);

        // Must run after bind, because mSeekBar is null until then.
        initSeekBar();
    }

    private void initSeekBar() {
        // Forwarding through a fixed listener means setOnSeekBarChangeListener can be called
        // before inflation, or called again, without touching the SeekBar.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (seekBarListener != null) {
                    // Events arriving while no listener is set are dropped, including ones caused
                    // by setProgress.
                    seekBarListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (seekBarListener != null) {
                    seekBarListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBarListener != null) {
                    seekBarListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    @OnClick(R.id.previousImage)
    protected void onPrevClick() {
        // Like the seek events, button taps are ignored until a listener is set.
        if (clickListener != null) {
            clickListener.onPrev();
        }
    }

    @OnClick(R.id.nextImage)
    protected void onNextClick() {
        if (clickListener != null) {
            clickListener.onNext();
        }
    }

    /**
     * Replaces any earlier listener; null stops the forwarding.
     */
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        this.seekBarListener = listener;
    }

    public void setClickListener(ProgressBarClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public float getBarHeight() {
        return getResources().getDimension(R.dimen.read_bottom_progress_height);
    }

    /**
     * Called from code, this still fires onProgressChanged with fromUser false, which is
     * forwarded; SeekBar clamps the value into 0..max, so with max 10 a call with 15 shows 10.
     */
    public void setProgress(int progress) {
        this.mSeekBar.setProgress(progress);
    }

    /**
     * Lowering the max below the current progress makes SeekBar clamp the progress down to the new
     * max.
     */
    public void setMaxProgress(int maxProgress) {
        this.mSeekBar.setMax(maxProgress);
    }

    public interface ProgressBarClickListener {
        void onPrev();

        void onNext();
    }
}
