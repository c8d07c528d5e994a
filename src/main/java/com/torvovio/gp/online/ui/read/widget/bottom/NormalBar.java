/*
 * Default bottom bar of the reader, with directory, progress and settings entries. ButterKnife
 * binds each entry's click after inflation, and the bar forwards the click to a single
 * NormalBarClickListener. Its height comes from a dimension resource for the BottomBar contract.
 */
package com.torvovio.gp.online.ui.read.widget.bottom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvovio.gp.id.online.R;

public class NormalBar extends LinearLayout implements BottomBar {

    /**
     * One listener receives all three clicks; with none set, clicks are ignored.
     */
    private NormalBarClickListener clickListener;

    public NormalBar(Context context) {
        super(context);
    }

    public NormalBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NormalBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binds the three click handlers only after the child containers exist.
        ButterKnife.bind(this);
    }

    public void setClickListener(NormalBarClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @OnClick(R.id.directoryContainer)
    protected void onDirectoryClick() {
        // A null check in each handler lets the bar work before a listener is set.
        if (clickListener != null) {
            clickListener.onDirectoryClick();
        }
    }

    @OnClick(R.id.progressContainer)
    protected void onProgressClick() {
        if (clickListener != null) {
            clickListener.onProgressClick();
        }
    }

    @OnClick(R.id.settingContainer)
    protected void onSettingClick() {
        if (clickListener != null) {
            clickListener.onSettingClick();
        }
    }

    /**
     * The value comes from resources in pixels, not from the bar's measured height, so it is
     * available before layout.
     */
    @Override
    public float getBarHeight() {
        return getResources().getDimension(R.dimen.read_bottom_normal_height);
    }

    /**
     * Kept as three methods, so a caller must handle all three entries.
     */
    public interface NormalBarClickListener {
        void onDirectoryClick();

        void onProgressClick();

        void onSettingClick();
    }
}
