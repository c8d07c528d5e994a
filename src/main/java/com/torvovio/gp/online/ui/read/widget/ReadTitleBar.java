/*
 * Reader title bar: a title text plus back and more buttons, and slide animations that move the
 * bar vertically. The click handlers are wired by ButterKnife after inflation; the back button
 * finishes the current activity unless a listener is set. Each animator is created once and
 * re-aimed from the current translation on every get call.
 */
package com.torvovio.gp.online.ui.read.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.utils.ActivityStack;

public class ReadTitleBar extends RelativeLayout {

    @BindView(R.id.titleText)
    protected TextView mTitleText;

    /**
     * If this is null, the back button falls back to finishing the current activity.
     */
    private View.OnClickListener backClickListener;
    private View.OnClickListener moreClickListener;

    /**
     * Created lazily by the getters and reused afterwards, so callers share one instance per
     * direction.
     */
    private ObjectAnimator showAnimator;
    private ObjectAnimator dismissAnimator;

    public ReadTitleBar(Context context) {
        super(context);
    }

    public ReadTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding waits until the children are inflated, so mTitleText stays null until then and
        // setTitleText would throw.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.backImage)
    protected void onBackClick(View v) {
        // Default behaviour: with no listener, ActivityStack is asked to finish the current
        // activity.
        if (backClickListener == null) {
            ActivityStack.getInstance().finishCurrentActivity();
        } else {
            backClickListener.onClick(v);
        }
    }

    @OnClick(R.id.moreImage)
    protected void onMoreClick(View v) {
        // The more button does nothing until a listener is set.
        if (moreClickListener != null) {
            moreClickListener.onClick(v);
        }
    }

    public void setTitleText(String title) {
        mTitleText.setText(title);
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        this.backClickListener = listener;
    }

    public void setOnMoreClickListener(View.OnClickListener listener) {
        this.moreClickListener = listener;
    }

    public ObjectAnimator getDismissAnimator() {
        // Only the target and property are fixed once here; the start and end values are reset on
        // every call below.
        if (dismissAnimator == null) {
            dismissAnimator = new ObjectAnimator();
            dismissAnimator.setTarget(this);
            dismissAnimator.setProperty(View.TRANSLATION_Y);
        }

        // The end position hides the bar by moving it up by exactly the title height; for example,
        // a 56 px height gives an end value of -56.
        float startY = -1 * getResources().getDimension(R.dimen.read_title_height);
        // Starting from the current translation lets a dismiss that interrupts a show continue
        // from mid-way, e.g. from -20 to -56, without a jump.
        dismissAnimator.setFloatValues(getTranslationY(), startY);
        return dismissAnimator;
    }

    public ObjectAnimator getShowAnimator() {
        if (showAnimator == null) {
            showAnimator = new ObjectAnimator();
            showAnimator.setTarget(this);
            showAnimator.setProperty(View.TRANSLATION_Y);
        }

        // Zero translation is the laid-out position, so show always ends with the bar fully in
        // place.
        float endY = 0;
        showAnimator.setFloatValues(getTranslationY(), endY);
        return showAnimator;
    }
}
