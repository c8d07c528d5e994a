/*
 * Hosts one of four bottom panels at a time (normal, progress, setting, tool) and swaps between
 * them through setStatus. Each panel is inflated on first use and then cached, so its own state
 * survives later swaps. Values such as progress, display mode and favorite state are held in
 * fields here, so callers can set them before a panel exists; they are pushed into the panel when
 * it is created and forwarded to it directly afterwards. Panel callbacks are relayed to the three
 * outer listeners. The show and dismiss animators move the whole view along Y, and the dismiss
 * distance depends on whichever panel is current.
 */
package com.torvovio.gp.online.ui.read.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.ui.read.widget.bottom.BottomBar;
import com.torvovio.gp.online.ui.read.widget.bottom.NormalBar;
import com.torvovio.gp.online.ui.read.widget.bottom.ProgressBar;
import com.torvovio.gp.online.ui.read.widget.bottom.SettingBar;
import com.torvovio.gp.online.ui.read.widget.bottom.ToolBar;

public class ReadBottomBar extends FrameLayout {

    /**
     * Status codes accepted by setStatus; a value outside these four shows the normal panel.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PROGRESS = 1;
    public static final int STATE_SETTING = 2;
    public static final int STATE_TOOL = 3;

    private LayoutInflater inflater;

    private NormalBar normalBar;
    private ProgressBar progressBar;
    private SettingBar settingBar;
    private ToolBar toolBar;

    private BottomBar currentBar;
    /**
     * Starts at -1 so that the first setStatus(STATE_NORMAL), made from the constructor, is not
     * skipped by the equality check in setStatus.
     */
    private int currentStatus = -1;

    private ObjectAnimator showAnimator;
    private ObjectAnimator dismissAnimator;

    private int progress;
    private int maxProgress;

    /**
     * Cached panel values. Setters store them even while the matching panel has not been inflated,
     * and the create methods copy them in.
     */
    private int displayMode;
    private boolean clickPageChecked;
    private boolean darkModeChecked;
    private boolean favoriteSelected;

    private ClickListener clickListener;
    private CheckChangedListener checkChangedListener;
    private ProgressListener progressChangedListener;

    public ReadBottomBar(Context context) {
        this(context, null);
    }

    public ReadBottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReadBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        // reset runs here, so currentBar is never null once construction ends; the animator
        // getters rely on that.
        reset();
    }

    public void reset() {
        setStatus(STATE_NORMAL);
    }

    /**
     * Does nothing when status equals the current one, so repeated calls do not rebuild the view.
     * An unknown value such as 7 shows the normal panel, but 7 is still stored, so a later
     * setStatus(STATE_NORMAL) goes through the switch again.
     */
    public void setStatus(int status) {
        if (currentStatus != status) {
            switch (status) {
                case STATE_PROGRESS:
                    showProgressBar();
                    break;
                case STATE_SETTING:
                    showSettingBar();
                    break;
                case STATE_TOOL:
                    showToolBar();
                    break;
                case STATE_NORMAL:
                default:
                    showNormalBar();
                    break;
            }
            currentStatus = status;
        }
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    private void showNormalBar() {
        // Clearing all children first keeps exactly one panel attached; the cached instance is
        // then re-added rather than re-inflated.
        removeAllViews();
        if (normalBar == null) {
            createNormalBar();
        }
        currentBar = normalBar;
        addView(normalBar);
    }

    private void createNormalBar() {
        // Inflated with attachToRoot false so that addView in the show method is the only place it
        // is attached; the width is forced to MATCH_PARENT and the height comes from a dimension
        // resource.
        normalBar = (NormalBar) inflater.inflate(R.layout.view_read_bottombar_normal, this, false);
        int height = getResources().getDimensionPixelOffset(R.dimen.read_bottom_normal_height);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        normalBar.setLayoutParams(params);
        normalBar.setClickListener(new NormalBar.NormalBarClickListener() {
            @Override
            public void onDirectoryClick() {
                if (clickListener != null) {
                    clickListener.onDirectoryClick();
                }
            }

            @Override
            public void onProgressClick() {
                // Moves to the progress panel inside this view only; no outer listener hears about
                // this click.
                setStatus(STATE_PROGRESS);
            }

            @Override
            public void onSettingClick() {
                // The setting panel is shown before the outer listener is told, so the listener
                // already sees STATE_SETTING from getCurrentStatus.
                setStatus(STATE_SETTING);
                if (clickListener != null) {
                    clickListener.onSettingClick();
                }
            }
        });
    }

    private void showProgressBar() {
        removeAllViews();
        if (progressBar == null) {
            createProgressBar();
        }
        currentBar = progressBar;
        addView(progressBar);
    }

    private void showSettingBar() {
        removeAllViews();
        if (settingBar == null) {
            createSettingBar();
        }
        currentBar = settingBar;
        addView(settingBar);
    }

    private void createSettingBar() {
        settingBar = (SettingBar) inflater.inflate(R.layout.view_read_bottombar_setting, this, false);
        int height = getResources().getDimensionPixelOffset(R.dimen.read_bottom_setting_height);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        settingBar.setLayoutParams(params);
        // Copies in values set through the public setters before this panel existed.
        settingBar.setDarkModeChecked(darkModeChecked);
        settingBar.setClickPageChecked(clickPageChecked);
        settingBar.setDisplayModeChecked(displayMode);
        settingBar.setCheckChangedListener(new SettingBar.SettingBarListener() {
            @Override
            public void onDisplayModeChanged(int mode) {
                // Each change updates the cached field first, keeping it equal to what the panel
                // shows, and is then passed on to checkChangedListener if one is set.
                displayMode = mode;
                if (checkChangedListener != null) {
                    checkChangedListener.onDisplayModeChanged(mode);
                }
            }

            @Override
            public void onClickPageChanged(boolean checked) {
                clickPageChecked = checked;
                if (checkChangedListener != null) {
                    checkChangedListener.onClickPageChanged(checked);
                }
            }

            @Override
            public void onDarkModeChanged(boolean checked) {
                darkModeChecked = checked;
                if (checkChangedListener != null) {
                    checkChangedListener.onDarkModeChanged(checked);
                }
            }
        });
    }

    private void createProgressBar() {
        progressBar = (ProgressBar) inflater.inflate(R.layout.view_read_bottombar_progress, this, false);
        int height = getResources().getDimensionPixelOffset(R.dimen.read_bottom_progress_height);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        progressBar.setLayoutParams(params);
        // Restores the last known progress and maximum, which may have come from setProgress or
        // setMaxProgress before the panel was inflated.
        progressBar.setProgress(progress);
        progressBar.setMaxProgress(maxProgress);
        progressBar.setClickListener(new ProgressBar.ProgressBarClickListener() {
            @Override
            public void onPrev() {
                if (clickListener != null) {
                    clickListener.onPreviousProgress();
                }
            }

            @Override
            public void onNext() {
                if (clickListener != null) {
                    clickListener.onNextProgress();
                }
            }
        });
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Stores every change, whether from the user or from code, so the field matches
                // the seek bar's position.
                ReadBottomBar.this.progress = progress;
                if (progressChangedListener != null) {
                    progressChangedListener.progressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (progressChangedListener != null) {
                    progressChangedListener.startDrag(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (progressChangedListener != null) {
                    progressChangedListener.stopDrag(seekBar);
                }
            }
        });
    }

    private void showToolBar() {
        removeAllViews();
        if (toolBar == null) {
            createToolBar();
        }
        currentBar = toolBar;
        addView(toolBar);
    }

    private void createToolBar() {
        toolBar = (ToolBar) inflater.inflate(R.layout.view_read_bottombar_tool, this, false);
        int height = getResources().getDimensionPixelOffset(R.dimen.read_bottom_tool_height);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        toolBar.setLayoutParams(params);
        toolBar.setFavoriteSelected(favoriteSelected);
        toolBar.setClickListener(new ToolBar.ToolBarListener() {
            @Override
            public void onShareClick() {
                if (clickListener != null) {
                    clickListener.onShareClick();
                }
            }

            @Override
            public void onFavoriteClick() {
                // Reports the cached selection as it is; this class never flips it, so the new
                // state has to come back through setFavoriteSelected.
                if (clickListener != null) {
                    clickListener.onFavoriteClick(favoriteSelected);
                }
            }

            @Override
            public void onDownloadClick() {
                if (clickListener != null) {
                    clickListener.onDownloadClick();
                }
            }
        });
    }

    /**
     * The same animator is reused on each call; only its values are reset. It runs from wherever
     * the view is now to the current panel's height, so a panel 120 px tall at translation 0 is
     * moved from 0 to 120, just out of its own height below. Because the height is read on every
     * call, switching panels changes the distance.
     */
    public ObjectAnimator getDismissAnimator() {
        if (dismissAnimator == null) {
            dismissAnimator = new ObjectAnimator();
            dismissAnimator.setTarget(this);
            dismissAnimator.setProperty(TRANSLATION_Y);
        }
        float offset = currentBar.getBarHeight();
        dismissAnimator.setFloatValues(getTranslationY(), offset);
        return dismissAnimator;
    }

    public ObjectAnimator getShowAnimator() {
        if (showAnimator == null) {
            showAnimator = new ObjectAnimator();
            showAnimator.setTarget(this);
            showAnimator.setProperty(TRANSLATION_Y);
        }
        // Returning to 0 restores the laid-out position; starting from getTranslationY lets an
        // interrupted dismiss reverse from its current spot.
        showAnimator.setFloatValues(getTranslationY(), 0);
        return showAnimator;
    }

    /**
     * Each of these setters updates the cached value, and also the live panel once it has been
     * created.
     */
    public void setFavoriteSelected(boolean selected) {
        this.favoriteSelected = selected;
        if (toolBar != null) {
            toolBar.setFavoriteSelected(selected);
        }
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        if (settingBar != null) {
            settingBar.setDisplayModeChecked(displayMode);
        }
    }

    public void setClickPageChecked(boolean selected) {
        this.clickPageChecked = selected;
        if (settingBar != null) {
            settingBar.setClickPageChecked(selected);
        }
    }

    public void setDarkModeChecked(boolean selected) {
        this.darkModeChecked = selected;
        if (settingBar != null) {
            settingBar.setDarkModeChecked(selected);
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        if (progressBar != null) {
            progressBar.setMaxProgress(maxProgress);
        }
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setCheckChangedListener(CheckChangedListener checkChangedListener) {
        this.checkChangedListener = checkChangedListener;
    }

    public void setProgressChangedListener(ReadBottomBar.ProgressListener progressChangedListener) {
        this.progressChangedListener = progressChangedListener;
    }

    /**
     * Receives clicks relayed from the normal, progress and tool panels.
     */
    public interface ClickListener {
        void onDirectoryClick();

        void onShareClick();

        void onDownloadClick();

        void onSettingClick();

        void onPreviousProgress();

        void onNextProgress();

        void onFavoriteClick(boolean favorited);
    }

    /**
     * Receives changes made on the setting panel, reported after the cached fields have been
     * updated.
     */
    public interface CheckChangedListener {
        void onDarkModeChanged(boolean checked);

        void onClickPageChanged(boolean checked);

        void onDisplayModeChanged(int mode);
    }

    /**
     * Mirrors the seek bar callbacks of the progress panel and passes the SeekBar through
     * unchanged.
     */
    public interface ProgressListener {
        void progressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void startDrag(SeekBar seekBar);

        void stopDrag(SeekBar seekBar);
    }
}
