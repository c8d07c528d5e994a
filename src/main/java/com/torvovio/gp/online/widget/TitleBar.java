/*
 * Builds a title bar by inflating its layout into itself and binding the left icon, title, right
 * icon and right text with ButterKnife. It then sizes itself and takes its starting content from
 * XML attributes. Each setter changes one child view: string and drawable overloads skip null, and
 * width and height setters skip zero, so an attribute left out keeps what the layout already has.
 * setRightType chooses whether the right side shows text, an icon or nothing. Clicks go to an
 * OnTitleBarClickListener once one is set; until then only the left icon reacts.
 */
package com.torvovio.gp.online.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.utils.ActivityStack;
import com.torvovio.gp.online.utils.ScreenUtils;
import com.torvovio.gp.online.utils.StatusBarUtils;

public class TitleBar extends RelativeLayout {

    /**
     * Values taken by the rightType attribute and setRightType: TEXT shows the right text, ICON
     * shows the right icon, NONE hides both.
     */
    public static final int RIGHT_TYPE_TEXT = 0;
    public static final int RIGHT_TYPE_ICON = 1;
    public static final int RIGHT_TYPE_NONE = 2;

    @BindView(R.id.left_icon) protected ImageView mLeftIcon;
    @BindView(R.id.right_icon) protected ImageView mRightIcon;
    @BindView(R.id.right_text) protected TextView mRightText;

    @BindView(R.id.title_text) protected TextView mTitleText;

    /**
     * Read when a click happens, not when the click handlers are bound, so a listener set after
     * construction still takes effect; null means default handling.
     */
    private OnTitleBarClickListener listener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // With a parent given and attachment on, inflate returns the parent, so view is this
        // TitleBar and the layout params below apply to it.
        View view = LayoutInflater.from(context).inflate(R.layout.view_titlebar, this);
        // Fills the four @BindView fields; it must run before any setter below, because every
        // setter dereferences one of them.
        ButterKnife.bind(this, view);

        StatusBarUtils.adjustForStatusBar(getContext(), view);

        // Full screen width by the title_bar_height dimension, both in pixels.
        LayoutParams layoutParams = new LayoutParams(ScreenUtils.getScreenWidth(), getResources().getDimensionPixelOffset(R.dimen.title_bar_height));
        view.setLayoutParams(layoutParams);

        // Attributes missing from the XML come back as null or 0, which the setters below treat as
        // keeping the inflated layout's value.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TitleBar, 0, 0);
        try {
            setLeftIcon(attributes.getDrawable(R.styleable.TitleBar_leftIcon));
            setLeftIconWidth(attributes.getDimensionPixelSize(R.styleable.TitleBar_leftIconWidth, 0));
            setLeftIconHeight(attributes.getDimensionPixelSize(R.styleable.TitleBar_leftIconHeight, 0));
            setTitleText(attributes.getString(R.styleable.TitleBar_titleText));
            setRightText(attributes.getString(R.styleable.TitleBar_rightText));
            setRightIcon(attributes.getDrawable(R.styleable.TitleBar_rightIcon));
            setRightIconWidth(attributes.getDimensionPixelOffset(R.styleable.TitleBar_rightIconWidth, 0));
            setRightIconHeight(attributes.getDimensionPixelOffset(R.styleable.TitleBar_rightIconHeight, 0));
            // Without a rightType attribute the right text shows and the right icon stays hidden,
            // even when a rightIcon was given.
            setRightType(attributes.getInt(R.styleable.TitleBar_rightType, RIGHT_TYPE_TEXT));
            setBackgroundColor(attributes.getColor(R.styleable.TitleBar_backgroundColor, getResources().getColor(R.color.color_f380a0)));

            bindClickListeners();
        } finally {
            // In finally so the TypedArray is recycled even if one of the setters throws.
            attributes.recycle();
        }

    }

    private void bindClickListeners() {
        // With no listener, a tap on the left icon calls finishCurrentActivity on ActivityStack,
        // while taps on the right views do nothing.
        mLeftIcon.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLeftClick(v);
            } else {
                ActivityStack.getInstance().finishCurrentActivity();
            }
        });
        mRightIcon.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRightClick(v);
            }
        });
        mRightText.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRightClick(v);
            }
        });
    }

    /**
     * A null drawable leaves the current image; the resource-id overload below has no such guard.
     */
    public void setLeftIcon(Drawable drawable) {
        if (drawable != null) {
            mLeftIcon.setImageDrawable(drawable);
        }
    }

    public void setLeftIcon(@DrawableRes final int resId) {
        mLeftIcon.setImageResource(resId);
    }

    public void setTitleText(String text) {
        if (text != null) {
            mTitleText.setText(text);
        }
    }

    public void setTitleText(@StringRes int resId) {
        mTitleText.setText(resId);
    }

    /**
     * Zero means keep the current width; any other value is written into the existing layout
     * params object.
     */
    public void setLeftIconWidth(int width) {
        if (width != 0) {
            mLeftIcon.getLayoutParams().width = width;
        }
    }

    public void setLeftIconHeight(int height) {
        if (height != 0) {
            mLeftIcon.getLayoutParams().height = height;
        }
    }

    public void setRightText(String text) {
        if (text != null) {
            mRightText.setText(text);
        }
    }

    public void setRightText(@StringRes int resId) {
        mRightText.setText(resId);
    }

    /**
     * Any other value leaves the visibility of both right views as it was.
     */
    public void setRightType(int type) {
        if (type == RIGHT_TYPE_TEXT) {
            mRightText.setVisibility(VISIBLE);
            mRightIcon.setVisibility(GONE);
        } else if (type == RIGHT_TYPE_ICON) {
            mRightText.setVisibility(GONE);
            mRightIcon.setVisibility(VISIBLE);
        } else if (type == RIGHT_TYPE_NONE) {
            mRightText.setVisibility(GONE);
            mRightIcon.setVisibility(GONE);
        }
    }

    public void setRightIcon(Drawable drawable) {
        if (drawable != null) {
            mRightIcon.setImageDrawable(drawable);
        }
    }

    public void setRightIcon(@DrawableRes int resId) {
        mRightIcon.setImageResource(resId);
    }

    public void setRightIconWidth(int width) {
        if (width != 0) {
            mRightIcon.getLayoutParams().width = width;
        }
    }

    public void setRightIconHeight(int height) {
        if (height != 0) {
            mRightIcon.getLayoutParams().height = height;
        }
    }


    /**
     * Passing null brings back the default left-icon behaviour.
     */
    public void setClickListener(OnTitleBarClickListener listener) {
        this.listener = listener;
    }

    public interface OnTitleBarClickListener {
        void onLeftClick(View v);
        void onRightClick(View v);
    }
}
