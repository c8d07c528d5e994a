/*
 * Provides an EditText that shows a clear icon at its right edge while focused and non-empty;
 * tapping the icon empties the text. setupView registers the view as its own focus listener and
 * text watcher. The view tracks focus in `focused`, toggles the right compound drawable to match,
 * and forwards every text event to one optional external watcher.
 */
package com.ixsatix.olsdk.v3.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ixsatix.olsdk.v3.ResourceIds;
import com.ixsatix.olsdk.v3.util.TgLogger;

/**
 * An external setOnFocusChangeListener replaces this view's own listener and stops the icon
 * updates. Use setTextWatcher to receive forwarded text events.
 */
public class TGClearableEditText extends EditText 
        implements TextWatcher, View.OnFocusChangeListener{
	
	private TgLogger LOG = new TgLogger(TGClearableEditText.class);
	
	/**
     * 清空按钮的显示资源
     */
    private Drawable clearIcon;

    /**
     * 是否获得焦点
     */
    private boolean focused = false;

    /**
     * Holds one watcher; setTextWatcher replaces the previous one, and null stops forwarding.
     */
    private TextWatcher externalWatcher = null;

    /**
     * The one- and two-argument constructors both chain to this one, so setupView runs once on
     * every construction path.
     */
    public TGClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView(context);
    }

    public TGClearableEditText(Context context) {
        this(context, null);
    }

    public TGClearableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    private void setupView(Context context) {
    	// Uses a right drawable given in the layout if there is one, else the built-in icon.
    	// Bounds are set because setCompoundDrawables draws nothing for a drawable without bounds.
    	clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(ResourceIds.Drawable2.tg_remove);
        }
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @SuppressLint("ClickableViewAccessibility")
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        // On release, a tap clears the text only while the right drawable is shown and x lies in
        // its column. For example, with width 300, total right padding 60 and right padding 10, x
        // between 240 and 290 clears. The event still goes to super afterwards.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // 判断触摸点是否在水平范围内
            boolean isInnerWidth;
            if (getCompoundDrawables()[2] != null) {
                isInnerWidth = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (isInnerWidth) {
                    this.setText("");
                }
            }
        }
		return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;
        if (hasFocus) {
            // On gaining focus, the icon appears only if text is already present; losing focus
            // always hides it.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 设置清除图标的显示与隐藏，调用 {@link #setCompoundDrawables(Drawable, Drawable, Drawable, Drawable)}
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        // Rebuilds the drawables with only the right slot changed, keeping the left, top and
        // bottom ones.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right,
                getCompoundDrawables()[3]);
    }

    public void setTextWatcher(TextWatcher watcher) {
        this.externalWatcher = watcher;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // While unfocused, text changes such as a setText from code leave the icon hidden.
        if (this.focused) {
            setClearIconVisible(s.length() > 0);
        }
        if (this.externalWatcher != null){
            externalWatcher.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (this.externalWatcher != null){
            externalWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    	LOG.info(" afterTextChanged " + s.toString()).print();
        if (this.externalWatcher != null){
            externalWatcher.afterTextChanged(s);
        }
    }
}
