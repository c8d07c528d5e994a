/*
 * A bar with share, favourite and download buttons that passes their clicks to one ToolBarListener
 * and reports its height to BottomBar users from a dimension resource. ButterKnife.bind in
 * onFinishInflate finds the favourite icon and label and attaches the click handler, so
 * setFavoriteSelected works only once inflation has finished.
 */
package com.torvovio.gp.online.ui.read.widget.bottom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvovio.gp.id.online.R;

public class ToolBar extends LinearLayout implements BottomBar {

    @BindView(R.id.favoriteIcon)
    protected ImageView mFavoriteImage;
    @BindView(R.id.favoriteText)
    protected TextView mFavoriteText;

    private ToolBarListener listener;

    public ToolBar(Context context) {
        super(context);
    }

    public ToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only after inflation finishes, so this is the earliest point the
        // favourite views can be found.
        ButterKnife.bind(this);
    }

    @Override
    public float getBarHeight() {
        return getResources().getDimension(R.dimen.read_bottom_tool_height);
    }

    @OnClick({R.id.shareContainer, R.id.favoriteContainer, R.id.downloadContainer})
    protected void onClick(View view) {
        // Clicks that arrive before setClickListener, or after it is given null, are dropped.
        if (view == null || listener == null) return;
        switch (view.getId()) {
            case R.id.shareContainer:
                listener.onShareClick();
                break;
            case R.id.favoriteContainer:
                listener.onFavoriteClick();
                break;
            case R.id.downloadContainer:
                listener.onDownloadClick();
                break;

        }
    }

    public void setClickListener(ToolBarListener listener) {
        this.listener = listener;
    }

    /**
     * Icon and label get the same selected state, so they switch together.
     */
    public void setFavoriteSelected(boolean isFav) {
        mFavoriteImage.setSelected(isFav);
        mFavoriteText.setSelected(isFav);
    }

    public interface ToolBarListener {
        void onShareClick();

        void onFavoriteClick();

        void onDownloadClick();
    }
}
