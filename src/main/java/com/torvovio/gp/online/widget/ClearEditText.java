/*
 * An AppCompatEditText that shows a clear icon at its end while it has text, and empties itself
 * when that icon is tapped. A TextWatcher added in the constructor toggles the icon after every
 * change and forwards the text to the listener. The touch handler clears the text, which runs the
 * same watcher, so the icon hides and the listener sees the empty text.
 */
package com.torvovio.gp.online.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torvovio.gp.id.online.R;

/**
 * An edit box with a clear button at its end while it holds text. Each change of the text is passed to the
 * TextChangeListener.
 */
public class ClearEditText extends AppCompatEditText {
    private Drawable clearDrawable;
    private TextChangeListener textChangeListener;

    public interface TextChangeListener {
        void onTextChanged(CharSequence text);
    }

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // editTextStyle as the default style keeps the look of a plain EditText.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The icon's bounds are set once, since setCompoundDrawables uses them as they are.
        clearDrawable = ContextCompat.getDrawable(context, R.drawable.icon_edit_clear);
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showClear(s.length() > 0);
                if (textChangeListener != null) {
                    // The listener receives the live Editable, so it must copy it with toString to
                    // keep a value.
                    textChangeListener.onTextChanged(s);
                }
            }
        });
        // The icon starts hidden.
        showClear(false);
    }

    public void setTextChange(TextChangeListener listener) {
        textChangeListener = listener;
    }

    private void showClear(boolean visible) {
        // Keeps the start, top and bottom drawables and swaps only the end slot, index 2.
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that lifts within the right edge area while the icon shows clears the text;
        // getTotalPaddingRight counts the padding plus the drawable's width and its padding.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
