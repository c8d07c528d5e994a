/*
 * Settings bottom bar: a radio group for display mode and two switches for click paging and dark
 * mode. User changes reach one SettingBarListener, with display mode sent as the code 1 or 2. The
 * set methods mark the controls from saved settings and, through the platform's change callbacks,
 * can report back to that listener.
 */
package com.torvovio.gp.online.ui.read.widget.bottom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.torvovio.gp.id.online.R;

public class SettingBar extends LinearLayout implements BottomBar {

    @BindView(R.id.displayModeRadioGroup)
    protected RadioGroup mDisplayModeRadioGroup;

    @BindView(R.id.clickPageSwitch)
    protected Switch mClickPageSwitch;

    @BindView(R.id.darkModeSwitch)
    protected Switch mDarkModeSwitch;

    /**
     * One listener for all three settings; with none set, changes are not reported anywhere.
     */
    private SettingBarListener changeListener;

    public SettingBar(Context context) {
        super(context);
    }

    public SettingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);

        // display mode: 1 = horizontal, 2 = vertical
        mDisplayModeRadioGroup.setOnCheckedChangeListener((radioGroup, id) -> {
            // The radio group's own change is applied even with no listener; only the report is
            // skipped.
            if (changeListener != null) {
                switch (id) {
                    case R.id.checkedHorizontal:
                        changeListener.onDisplayModeChanged(1);
                        break;
                    case R.id.checkedVertical:
                        changeListener.onDisplayModeChanged(2);
                        break;
                    // Any other id, such as the -1 that RadioGroup reports when it is cleared, is
                    // not reported.
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Both switches share this handler, so the caller is told apart by reference against the bound
     * fields.
     */
    @OnCheckedChanged({R.id.clickPageSwitch, R.id.darkModeSwitch})
    protected void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (changeListener != null) {
            if (button == mClickPageSwitch) {
                changeListener.onClickPageChanged(isChecked);
            } else if (button == mDarkModeSwitch) {
                changeListener.onDarkModeChanged(isChecked);
            }
        }
    }

    /**
     * If this listener is set before the set methods run, a setter that changes state reports it
     * as if the user had changed it.
     */
    public void setCheckChangedListener(SettingBarListener listener) {
        this.changeListener = listener;
    }

    public void setDisplayModeChecked(int displayMode) {
        // Only codes 1 and 2 select a button; e.g. 3 leaves the current selection unchanged and
        // reports nothing.
        switch (displayMode) {
            case 1:
                // RadioGroup.check calls the change listener above when the selection changes, so
                // the code comes back through onDisplayModeChanged.
                mDisplayModeRadioGroup.check(R.id.checkedHorizontal);
                break;
            case 2:
                mDisplayModeRadioGroup.check(R.id.checkedVertical);
                break;
            default:
                break;
        }
    }

    @Override
    public float getBarHeight() {
        return getResources().getDimension(R.dimen.read_bottom_setting_height);
    }

    public void setClickPageChecked(boolean isChecked) {
        // setChecked fires the bound change listener only when the state actually flips, so
        // setting the current value again reports nothing.
        mClickPageSwitch.setChecked(isChecked);
    }

    public void setDarkModeChecked(boolean isChecked) {
        mDarkModeSwitch.setChecked(isChecked);
    }

    public interface SettingBarListener {

        void onDisplayModeChanged(int displayMode);

        void onClickPageChanged(boolean isChecked);

        void onDarkModeChanged(boolean isChecked);
    }
}
