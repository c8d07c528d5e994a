/*
 * Runs the reader screen. It reads a chapter id from the launching intent and asks ReadPresenter
 * to load it. The pages are shown in one of two PortraitContentView instances, one per display
 * mode. Taps and page scrolls in the content view go back through listeners to the presenter,
 * which updates the content, title bar, bottom bar and status bar through the View methods here.
 * The title and bottom bars, the chapter slide panel and the guide overlay share the barsDismissed
 * and barsAnimating flags, which decide whether a tap or back press closes an overlay, turns a
 * page or toggles the bars. The click-page and dark-mode settings are stored through PrefUtils and
 * restored in initData.
 */
package com.torvovio.gp.online.ui.read;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.base.mvp.MvpActivity;
import com.torvovio.gp.online.model.entity.CartoonDetailsListData;
import com.torvovio.gp.online.ui.login.view.LoginActivity;
import com.torvovio.gp.online.ui.mine.myasset.AssetActivity;
import com.torvovio.gp.online.ui.read.model.MangaSummary;
import com.torvovio.gp.online.ui.read.model.ReadChapterData;
import com.torvovio.gp.online.ui.read.model.ReadItem;
import com.torvovio.gp.online.ui.read.widget.PageScrollListener;
import com.torvovio.gp.online.ui.read.widget.PortraitContentView;
import com.torvovio.gp.online.ui.read.widget.ReadBottomBar;
import com.torvovio.gp.online.ui.read.widget.ReadItemTouchListener;
import com.torvovio.gp.online.ui.read.widget.ReadSlideView;
import com.torvovio.gp.online.ui.read.widget.ReadStatusBar;
import com.torvovio.gp.online.ui.read.widget.ReadTitleBar;
import com.torvovio.gp.online.ui.read.widget.ReadView;
import com.torvovio.gp.online.ui.read.widget.RechargeClickListener;
import com.torvovio.gp.online.utils.CommonUtils;
import com.torvovio.gp.online.utils.PrefUtils;
import com.torvovio.gp.online.utils.ScreenUtils;
import com.torvovio.gp.online.utils.StatusBarUtils;
import com.torvovio.gp.online.utils.ToastUtils;
import com.torvovio.gp.online.widget.loadandretry.withdraw.LoadRetryListener;
import com.torvovio.gp.online.widget.loadandretry.withdraw.LoadRetryManager;
import com.torvovio.gp.online.widget.snackbar.TSnackbar;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

public class ReadActivity extends MvpActivity<ReadPresenter> implements ReadContract.View {

    /**
     * Intent extra key: start() writes an Integer under it and initData reads it back with
     * getSerializableExtra, so a missing extra leaves chapterId null.
     */
    public static final String KEY_CHAPTER_ID = "KEY_CHAPTER_ID";
    /**
     * Duration shared by every bar, slide-panel and title-bar animation on this screen.
     */
    public static final int ANIMATION_DURATION_MS = 150;
    /**
     * Preference key for the tap-to-turn-page setting; it defaults to true in initData and is
     * rewritten whenever the bottom-bar switch changes.
     */
    private static final String SETTING_CLICK_PAGE_KEY = "SETTING_KEY_CLICK_PAGE";
    /**
     * Preference key for dark mode; it defaults to false, and its value picks the brightness that
     * applyBrightness sets.
     */
    private static final String SETTING_DARK_MODE_KEY = "SETTING_KEY_DARK_MODE";
    /**
     * One-shot flag: while the stored value is true (the default), the guide is shown on entry,
     * and then the flag is set to false.
     */
    private static final String FIRST_IN_KEY = "KEY_FIRST_IN";
    /**
     * One-shot flag for the guide shown on the first display-mode change, handled the same way as
     * FIRST_IN_KEY.
     */
    private static final String FIRST_SWITCH_DISPLAY_KEY = "KEY_FIRST_SWITCH_DISPLAY";

    @BindView(R.id.contentContainer) protected RelativeLayout mContentContainer;
    @BindView(R.id.titleBar) protected ReadTitleBar mTitleBar;
    @BindView(R.id.bottomBar) protected ReadBottomBar mBottomBar;
    @BindView(R.id.readSlide) protected ViewStub mSlideViewStub;
    @BindView(R.id.progressText) protected TextView mProgressText;
    @BindView(R.id.guideView) protected ViewStub mGuideViewStub;
    @BindView(R.id.statusBar) protected ReadStatusBar mStatusBar;

    /**
     * Inflated from mGuideViewStub on the first showGuide call and null until then.
     */
    private View guideView;
    /**
     * Inflated from mSlideViewStub on the first showSlideView call; every other use checks it for
     * null first.
     */
    private ReadSlideView slideView;
    private LoadRetryManager loadRetryManager;
    /**
     * One content view per display mode, built on first use by showChapterList and released in
     * onDestroy.
     */
    private PortraitContentView contentMode2View;
    private PortraitContentView contentMode1View;

    /**
     * When true and the bars are hidden, taps near the screen edges turn pages instead of toggling
     * the bars.
     */
    private boolean clickPageEnabled;
    private boolean darkMode;
    /**
     * True once the title and bottom bars are off screen; it is set only in animation-end
     * callbacks, so it lags behind a running animation.
     */
    private boolean barsDismissed;
    /**
     * Stops showBars and hideBars from starting a new animation while one is running; it is set
     * before start and cleared when the animation ends.
     */
    private boolean barsAnimating;

    /**
     * Chapter being read: set from the intent, replaced when a chapter is picked in the slide
     * panel, and reused by the retry button.
     */
    private Integer chapterId;
    /**
     * View for the active display mode; scrollToPage, hideLoading and the page-turn helpers call
     * it directly, so showChapterList must have set it first.
     */
    private ReadView currentContentView;

    /**
     * Handles the bottom-bar switches; each handler updates the field first, so later taps see the
     * new value, and then stores it.
     */
    private ReadBottomBar.CheckChangedListener bottomBarCheckListener = new ReadBottomBar.CheckChangedListener() {

        @Override
        public void onDisplayModeChanged(int selectedDisplayMode) {
            // The selected mode value is not used here; only the one-time guide is shown.
            showSwitchDisplayGuideIfNeeded();
        }

        @Override
        public void onClickPageChanged(boolean enabled) {
            clickPageEnabled = enabled;
            PrefUtils.putValue(ReadActivity.this, SETTING_CLICK_PAGE_KEY, enabled);
        }

        @Override
        public void onDarkModeChanged(boolean enabled) {
            darkMode = enabled;
            PrefUtils.putValue(ReadActivity.this, SETTING_DARK_MODE_KEY, enabled);
            // Brightness is applied again at once, so the toggle takes effect without reopening
            // the screen.
            applyBrightness();
        }
    };

    private ReadBottomBar.ProgressListener progressChangeListener = new ReadBottomBar.ProgressListener() {

        @Override
        public void progressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress is zero-based and the max is the last index, so both get +1 for display;
            // for example, progress 4 with a max of 19 shows page 5 of 20.
            String pages = getResources().getString(R.string.one_percent_second,
                    progress + 1, seekBar.getMax() + 1);
            mProgressText.setText(pages);
        }

        @Override
        public void startDrag(SeekBar seekBar) {
            String pages = getResources().getString(R.string.one_percent_second,
                    seekBar.getProgress() + 1, seekBar.getMax() + 1);
            mProgressText.setText(pages);
            mProgressText.setVisibility(View.VISIBLE);
        }

        @Override
        public void stopDrag(SeekBar seekBar) {
            mProgressText.setVisibility(View.GONE);
            // The jump happens only when the drag is released; while dragging, only the label
            // changes.
            presenter.scrollToChapter(seekBar.getProgress(), false);
        }
    };

    private ReadBottomBar.ClickListener bottomBarClickListener = new ReadBottomBar.ClickListener() {
        @Override
        public void onPreviousProgress() {
            // The two flags set this button apart from page-turn taps and scroll-edge loads, which
            // pass other combinations.
            presenter.loadPrevChapter(true, true);
        }

        @Override
        public void onShareClick() {
            // The share result arrives later; success or error is reported as a snackbar on the
            // content container.
            CommonUtils.share(ReadActivity.this)
                    .subscribeWith(new DisposableObserver<Object>() {
                        @Override
                        public void onNext(Object ignore) {
                            TSnackbar.show(mContentContainer, R.string.share_result_success);
                        }

                        @Override
                        public void onError(Throwable throwable) {

                            TSnackbar.show(mContentContainer, R.string.share_result_failed);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }

        @Override
        public void onDownloadClick() {

        }

        @Override
        public void onSettingClick() {
            // Only the title bar is dismissed here; barsDismissed and barsAnimating are not
            // changed.
            dismissTitleBar();
        }

        @Override
        public void onDirectoryClick() {
           showSlideView();
        }

        @Override
        public void onFavoriteClick(boolean favorited) {
            // The argument is the current state, so an item already favorited is unfavorited, and
            // the other way round.
            if(favorited) {
                presenter.unfavorite();
            } else {
                presenter.favorite();
            }
        }

        @Override
        public void onNextProgress() {
            presenter.loadNextChapter(true, true);
        }
    };

    private ReadSlideView.SlideListener slideClickListener = new ReadSlideView.SlideListener() {
        @Override
        public void onChapterClick(CartoonDetailsListData.ListBean chapter) {
            // The field is updated before loading, so the retry button reloads the chosen chapter,
            // and the panel highlight moves to it at once.
            Integer chapterId = chapter.getId();
            ReadActivity.this.chapterId = chapterId;
            presenter.loadChapter(chapterId);
            slideView.setCurrentChapterId(chapterId);
            hideSlideView();
        }

        @Override
        public void onClose() {
            hideSlideView();
        }
    };

    /**
     * Supplies the layout for the withdraw state; its retry button reloads whatever chapterId
     * holds at click time.
     */
    private LoadRetryListener withdrawCallback = new LoadRetryListener() {
        @Override
        public int getRetryLayoutId() {
            return R.layout.view_read_withdraw;
        }

        @Override
        public void onRetryViewCreated(View view) {
            View retryView = view.findViewById(R.id.tv_retry);
            retryView.setOnClickListener((v) -> presenter.loadChapter(chapterId));
        }
    };

    /**
     * Given to each content view; the id it reports goes straight to presenter.payChapter.
     */
    private RechargeClickListener rechargeListener = id -> presenter.payChapter(id);

    private PageScrollListener pageScrollListener = new PageScrollListener() {
        @Override
        public void onPageSelected(ReadItem item) {
            // Selecting a page also hides the bars, so scrolling works as a dismiss gesture.
            presenter.selectItem(item);
            hideBars();
        }

        @Override
        public void onPageScrollStart() {
           // Reaching either end of the loaded pages asks for the neighbouring chapter with both
           // flags false, unlike the button and tap requests.
           presenter.loadPrevChapter(false, false);
        }

        @Override
        public void onPageScrollEnd() {
            presenter.loadNextChapter(false, false);
        }
    };

    /**
     * Tap priority: an open slide panel closes first, then visible bars hide; only when both are
     * gone does a tap turn a page or show the bars.
     */
    private ReadItemTouchListener readItemTouchListener = (v, ev) -> {
            if (slideView != null && slideView.isShowing()) {
                hideSlideView();
            } else if (!barsDismissed) {
                hideBars();
            } else if (clickPageEnabled) {
                // Left third or top fifth turns back, right third or bottom fifth turns forward.
                float x = ev.getX();
                float y = ev.getY();
                int screenWidth = ScreenUtils.getScreenWidth();
                int screenHeight = ScreenUtils.getScreenHeight();
                // On a 1080x1920 screen, x below 360 goes back and x above 720 goes forward;
                // otherwise y below 384 goes back, y above 1536 goes forward, and the centre
                // toggles the bars. Integer division rounds the thresholds down.
                if (x < screenWidth / 3) {
                    turnToPreviousPage();
                } else if (x > 2 * screenWidth / 3) {
                    turnToNextPage();
                } else if (y < screenHeight / 5) {
                    turnToPreviousPage();
                } else if (y > 4 * screenHeight / 5) {
                    turnToNextPage();
                } else {
                    toggleBars();
                }
            } else {
                toggleBars();
            }
    };

    @Override
    protected ReadPresenter createPresenter() {
        return new ReadPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate, so the full-screen window setup happens before any
        // base-class setup runs.
        StatusBarUtils.setFullScreen(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_read;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Attached before loadChapter at the end of this method, because the presenter reports its
        // results through this View.
        presenter.attachView(this);

        showFirstInGuideIfNeeded();

        // Null if the extra is missing; it is passed to loadChapter unchanged.
        chapterId = (Integer) getIntent().getSerializableExtra(KEY_CHAPTER_ID);
        // Created before the first loadChapter, so the loading, retry, empty and withdraw states
        // have a manager to show through.
        loadRetryManager = LoadRetryManager.create(mContentContainer, withdrawCallback);

        // The title bar's more button hands control to the bottom bar and dismisses only the title
        // bar, so barsDismissed stays false.
        mTitleBar.setOnMoreClickListener(v -> {
            mBottomBar.setStatus(3);
            dismissTitleBar();
        });

        // Stored settings are restored before the bottom-bar switches are set, so the switches and
        // the fields agree from the start.
        clickPageEnabled = PrefUtils.getValue(this, SETTING_CLICK_PAGE_KEY, true);
        darkMode = PrefUtils.getValue(this, SETTING_DARK_MODE_KEY, false);
        applyBrightness();

        mBottomBar.setClickPageChecked(clickPageEnabled);
        mBottomBar.setDarkModeChecked(darkMode);
        mBottomBar.setClickListener(bottomBarClickListener);
        mBottomBar.setProgressChangedListener(progressChangeListener);
        mBottomBar.setCheckChangedListener(bottomBarCheckListener);

        presenter.loadChapter(chapterId);
        // Both bars start visible; showChapterList, hideLoading and page selection later call
        // hideBars.
        barsDismissed = false;
    }

    /**
     * Animates only the title bar and changes neither barsDismissed nor barsAnimating.
     */
    private void dismissTitleBar() {
        ObjectAnimator dismissAnimator = mTitleBar.getDismissAnimator();
        dismissAnimator.setDuration(ANIMATION_DURATION_MS);
        dismissAnimator.start();
    }

    private void applyBrightness() {
        // The value depends only on darkMode; it is applied at start-up and on every dark-mode
        // toggle.
        if(darkMode) {
            CommonUtils.setBrightness(this, 0.2f);
        } else {
            CommonUtils.setBrightness(this, -1.0f);
        }
    }

    private void showFirstInGuideIfNeeded() {
        // The flag is cleared right after the guide is shown, so it appears only once while the
        // stored preference lasts.
        if (PrefUtils.getValue(getApplicationContext(), FIRST_IN_KEY, true)) {
            showGuide();
            PrefUtils.putValue(getApplicationContext(), FIRST_IN_KEY, false);
        }
    }

    private void showSwitchDisplayGuideIfNeeded() {
        if (PrefUtils.getValue(getApplicationContext(), FIRST_SWITCH_DISPLAY_KEY, true)) {
            showGuide();
            PrefUtils.putValue(getApplicationContext(), FIRST_SWITCH_DISPLAY_KEY, false);
        }
    }

    private void showGuide() {
        // The first call inflates the stub, which replaces itself in the hierarchy and cannot be
        // inflated again; later calls only make the kept view visible.
        if (guideView == null) {
            guideView = mGuideViewStub.inflate();
            guideView.setOnClickListener(v -> hideGuide());
        } else {
            guideView.setVisibility(View.VISIBLE);
        }
    }

    private void hideGuide() {
        if (guideView != null) {
            guideView.setVisibility(View.GONE);
        }
    }

    private void showSlideView() {
        // Does nothing if the panel is already open.
        if (slideView == null || !slideView.isShowing()) {
            if (slideView == null) {
                // The panel is built once from the presenter's current chapter data and placed one
                // screen width to the right, off screen.
                slideView = (ReadSlideView) mSlideViewStub.inflate();
                MangaSummary mangaSummary = new MangaSummary();
                ReadChapterData chapterData = presenter.getChapterData();
                mangaSummary.setMangaId(chapterData.getId());
                mangaSummary.setChapterCount(chapterData.getChapterCount());
                mangaSummary.setTitle(chapterData.getTitle());
                mangaSummary.setIsFinished(chapterData.getIsFinished());
                mangaSummary.setLatestUpdateTime(chapterData.getLatestUpdateTime());
                slideView.setData(mangaSummary);
                slideView.setClickListener(slideClickListener);
                int screenWidth = ScreenUtils.getScreenWidth();
                slideView.setTranslationX(screenWidth);
            }

            // The current chapter is refreshed on every open. The manga summary above is set only
            // on the first inflation.
            slideView.setCurrentChapterId(presenter.getChapterData().getChapter().getId());
            // Both bars animate out while the panel animates in, all in one set; barsAnimating
            // stays true until the set ends.
            ObjectAnimator dismissAnimator = mTitleBar.getDismissAnimator();
            ObjectAnimator dismissAnimator1 = mBottomBar.getDismissAnimator();
            ObjectAnimator showAnimator = slideView.getShowAnimator();
            AnimatorSet as = new AnimatorSet();
            as.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The same animation dismissed both bars.
                    barsDismissed = true;
                    barsAnimating = false;
                }
            });
            as.setDuration(ANIMATION_DURATION_MS);
            barsAnimating = true;
            as.playTogether(dismissAnimator, dismissAnimator1, showAnimator);
            as.start();
        }
    }

    private void hideSlideView() {
        if (slideView != null && slideView.isShowing()) {
            // Closing the panel leaves the bars hidden, so barsDismissed is set to true again when
            // the animation ends.
            ObjectAnimator hideAnimator = slideView.getDismissAnimator();
            hideAnimator.setDuration(ANIMATION_DURATION_MS);
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    barsDismissed = true;
                    barsAnimating = false;
                }
            });
            barsAnimating = true;
            hideAnimator.start();
        }
    }

    @Override
    public void showLoading() {
        loadRetryManager.showLoading();
    }

    @Override
    public void showLoadError() {
        loadRetryManager.showRetry();
    }

    @Override
    public void showChapterList(List<ReadItem> chapterList, int displayMode, boolean isEmpty) {
        if(isEmpty) {
            // An empty list shows the empty state and leaves the current content view untouched.
            loadRetryManager.showEmpty();
        } else {
            // Each mode's view is built once, from the first list it receives, and is reused
            // afterwards: that list changes in place, so the view is refreshed on every call. A
            // mode other than 1 or 2 leaves currentContentView unchanged.
            if(displayMode == 1) {
                if(contentMode1View == null) {
                    initContentMode1(chapterList);
                }
                currentContentView = contentMode1View;
            } else if(displayMode == 2) {
                if(contentMode2View == null) {
                    initContentMode2(chapterList);
                }
                currentContentView = contentMode2View;
            }

            // The steps run in this order: refresh the data, put the view into the container, hide
            // the bars, then switch the manager to content.
            currentContentView.refresh();
            showContentView(currentContentView);
            hideBars();
            loadRetryManager.showContent();
        }
    }

    @Override
    public void showWithdraw() {
        loadRetryManager.showWithdraw();
    }

    @Override
    public void onBackPressed() {
        // Back closes one layer at a time (guide, then slide panel, then bars); only when all are
        // gone does it fall through to the default back handling.
        if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
            hideGuide();
        } else if (slideView != null && slideView.isShowing()) {
            hideSlideView();
        } else if (!barsDismissed) {
            hideBars();
        } else {
            super.onBackPressed();
        }
    }

    private void initContentMode2(List<ReadItem> chapterList) {
        // The container's own layout params are reused so the new view gets its size; the cast
        // needs the container's parent to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContentContainer.getLayoutParams();
        contentMode2View = new PortraitContentView(this, chapterList);
        contentMode2View.setLayoutParams(layoutParams);
        contentMode2View.setReadItemTouchListener(readItemTouchListener);
        contentMode2View.setPageScrollListener(pageScrollListener);
        contentMode2View.setRechargeClickListener(rechargeListener);
    }

    /**
     * Same wiring as initContentMode2: each mode's view gets the shared touch, scroll and recharge
     * listeners.
     */
    private void initContentMode1(List<ReadItem> chapterList) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContentContainer.getLayoutParams();
        contentMode1View = new PortraitContentView(this, chapterList);
        contentMode1View.setLayoutParams(layoutParams);
        contentMode1View.setReadItemTouchListener(readItemTouchListener);
        contentMode1View.setPageScrollListener(pageScrollListener);
        contentMode1View.setRechargeClickListener(rechargeListener);
    }

    @Override
    public void scrollToPage(int position, boolean scrolled) {
        currentContentView.scrollToPage(position, scrolled);
    }

    @Override
    public void hideLoading() {
        // Loading ends by redrawing the current view and hiding the bars, the same as after
        // showChapterList.
        currentContentView.refresh();
        hideBars();
    }

    private void turnToPreviousPage() {
        // pageUp receives the vertical screen centre; a true result sends a previous-chapter
        // request with flags true and false.
        int centerY = ScreenUtils.getScreenHeight() / 2;
        if(currentContentView.pageUp(centerY)) {
           presenter.loadPrevChapter(true, false);
        }
    }

    private void turnToNextPage() {
        // Same as turnToPreviousPage: a true result from pageDown sends a next-chapter request.
        int centerY = ScreenUtils.getScreenHeight() / 2;
        if(currentContentView.pageDown(centerY)) {
            presenter.loadNextChapter(true, false);
        }
    }

    /**
     * The choice depends on barsDismissed alone; showBars and hideBars then ignore the request
     * while an animation runs.
     */
    private void toggleBars() {
        if (barsDismissed) {
            showBars();
        } else {
            hideBars();
        }
    }

    private void showBars() {
        // barsDismissed turns false only when the set ends, so a tap during the animation changes
        // nothing.
        if (barsDismissed && !barsAnimating) {
            ObjectAnimator showAnimator = mTitleBar.getShowAnimator();
            ObjectAnimator showAnimator2 = mBottomBar.getShowAnimator();
            AnimatorSet as = new AnimatorSet();
            as.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    barsDismissed = false;
                    barsAnimating = false;
                }
            });
            as.setDuration(ANIMATION_DURATION_MS);
            barsAnimating = true;
            as.playTogether(showAnimator, showAnimator2);
            as.start();
        }
    }

    private void hideBars() {
        if (!barsDismissed && !barsAnimating) {
            ObjectAnimator dismissAnimator = mTitleBar.getDismissAnimator();
            ObjectAnimator dismissAnimator2 = mBottomBar.getDismissAnimator();
            AnimatorSet as = new AnimatorSet();
            as.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    barsDismissed = true;
                    barsAnimating = false;
                    // The bottom bar is reset only after it has finished moving off screen.
                    mBottomBar.reset();
                }
            });
            as.setDuration(ANIMATION_DURATION_MS);
            barsAnimating = true;
            as.playTogether(dismissAnimator, dismissAnimator2);
            as.start();
        }
    }

    /**
     * Only the two mode views are accepted and anything else leaves the container unchanged;
     * clearing first keeps exactly one content view attached.
     */
    private void showContentView(ReadView view) {
        if (view == contentMode2View) {
            mContentContainer.removeAllViews();
            mContentContainer.addView(contentMode2View);
        } else if (view == contentMode1View) {
            mContentContainer.removeAllViews();
            mContentContainer.addView(contentMode1View);
        }
    }

    @Override
    public void showChapter(ReadChapterData chapterData) {
        // Null data or a missing chapter is ignored, and the bars keep their current text and
        // counts.
        if (chapterData == null || chapterData.getChapter() == null) {
            return;
        }
        mTitleBar.setTitleText(chapterData.getChapter().getTitle());
        // With n pages, the seek bar runs from 0 to n-1 and the status bar counts n; for example,
        // 20 pages give a max progress of 19.
        int size = chapterData.getChapter().getContent().size();
        mBottomBar.setMaxProgress(size - 1);
        mStatusBar.setTotalCount(size);
        mStatusBar.updateChapterIndex(chapterData.getChapter().getMangaPageIndex());
    }

    @Override
    public void showItem(ReadItem item) {
        // The item index is zero-based: the seek bar takes it as is and the status bar gets one
        // more, so index 0 shows as page 1.
        int index = item.getIndex();
        mBottomBar.setProgress(index);
        mStatusBar.updateReadProgress(index + 1);
    }

    @Override
    public void showToast(int resId) {
        ToastUtils.show(this, resId);
    }

    @Override
    public void setFavorited(boolean favorited) {
        mBottomBar.setFavoriteSelected(favorited);
    }

    @Override
    public void showFavoriteResult(boolean favorite) {
        if(favorite) {
            TSnackbar.make(mTitleBar, getString(R.string.detail_tip_collection_success), Snackbar.LENGTH_SHORT, 0)
                    .setIcon(R.drawable.icon_already_collection).show();
        } else {
            TSnackbar.make(mTitleBar, getString(R.string.detail_tip_collection_cancel), Snackbar.LENGTH_SHORT, 0)
                    .setIcon(R.drawable.icon_collection).show();
        }
    }

    @Override
    public void showLoginPrompt() {
        CommonUtils.startActivity(this, LoginActivity.class);
    }

    @Override
    public void showPayProgress() {
        showProgressDialog("", "");
    }

    @Override
    public void hidePayProgress() {
        hideProgressDialog();
    }

    @Override
    public void showInsufficientCredits() {
        CommonUtils.startActivity(this, AssetActivity.class);
    }

    /**
     * Entry point for other screens; a null context fails the check before any intent is built,
     * while a null chapterId still goes into the extra.
     */
    public static void start(Context context, Integer chapterId) {
        CommonUtils.checkNotNull(context, "Context is null");
        Intent starter = new Intent(context, ReadActivity.class);
        starter.putExtra(KEY_CHAPTER_ID, chapterId);
        CommonUtils.startActivity(context, starter);
    }

    @Override
    protected void onDestroy() {
        // Releases the status bar and clears both content views' pages, then drops every
        // content-view reference before the base class is destroyed.
        if (mStatusBar != null) {
            mStatusBar.release();
        }
        if(contentMode2View != null) {
            contentMode2View.clearPages();
        }
        contentMode2View = null;

        if (contentMode1View != null) {
            contentMode1View.clearPages();
        }
        contentMode1View = null;
        currentContentView = null;
        super.onDestroy();
    }
}
