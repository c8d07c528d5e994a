/*
 * Shows the promotion list from SessionData as a full-screen overlay window of ad images, one page
 * per entry, which the user pages through by swiping and opens by tapping. A single instance,
 * built in the static initializer, is added to and removed from the WindowManager by show, hide,
 * onPause and onResume. Each attach calls initWindow, which measures the display, sizes a page and
 * rebuilds every child view. A frame image laid over the pages takes all touches and drives the
 * scroll view by hand. Paging state and the attach flags are static fields shared with that touch
 * listener. Only a first show sets initialized, and hide, onPause and onDestroy do nothing until
 * it is true.
 */
package com.ixsatix.olsdk.v3.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixsatix.olsdk.v3.ResourceIds;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixsatix.olsdk.v3.util.ApiHelper;
import com.ixsatix.olsdk.v3.util.SessionData;
import com.ixsatix.olsdk.v3.util.TgLogger;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 外链广告显示 包括左右滑动翻页 和点击跳转广告
 */
public class TGImageAdsView extends RelativeLayout {

    private static final TgLogger LOG = new TgLogger(TGImageAdsView.class);

    /**
     * Display size in pixels, refreshed on each initWindow; the page size and the close button's
     * margin are derived from it.
     */
    private Point screenSize;

    // 是否横屏
    private boolean landscape;
    /**
     * Page dimensions. shortSide is the display's smaller side minus H_PADDING, and longSide is
     * 4:3 of it, so a 1920x1080 display gives 1050 and 1400. Landscape pages are longSide wide and
     * portrait ones shortSide wide.
     */
    private static float longSide = 0;
    private static float shortSide = 0;
    private static final float ASPECT_RATIO = 4f / 3f;
    /**
     * Pixels taken off the short side for a page; half of it, 15 with integer division, is added
     * back to the frame image so it overhangs the page.
     */
    private static final int H_PADDING = 30;

    private static TGImageAdsView instance;
    private static WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;

    private HorizontalScrollView scrollView;

    /**
     * showRequested stays true from show until hide or onDestroy, while attached tracks whether
     * the view is currently in the WindowManager; onResume re-adds the view only when the first is
     * true and the second false.
     */
    private static boolean showRequested = false;
    private static boolean attached = false;
    /**
     * currentIndex is the 1-based page on screen, kept within 1..adCount by the swipe handler;
     * addAdViews resets both on every rebuild.
     */
    private static int currentIndex = 1;
    private static int adCount = 0;
    private static float halfPageWidth = 0;
    /**
     * Scroll view x captured when the container is built and added to every snap target.
     */
    private static float scrollOriginX = 0;
    /**
     * Set by the first initWindow and never cleared, so hide, onPause and onDestroy are no-ops
     * until show has run once.
     */
    private static boolean initialized = false;

    // 每页广告的按钮
    private static ArrayList<ImageButton> adButtons;
    private DisplayImageOptions imageOptions;
    /**
     * Touch-down position and time, plus the last x seen, used by the listener to scroll by
     * deltas, decide a page flip and tell a tap from a drag.
     */
    private static float downRawX;
    private static float lastRawX;
    private static float downRawY;
    private static long downTime;

    public static TGImageAdsView getInstance() {
        return instance;
    }

    static {
        // The instance is created when the class loads, so TGSDK must already hold a UI activity
        // and an app context by then.
        instance = new TGImageAdsView(TGSDK.getInstance()
                .getUiActivity().getApplicationContext());
        windowManager = (WindowManager) TGSDK
                .getInstance().getAppContext()
                .getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
    }

    public TGImageAdsView(Context context) {
        this(context, null);
    }

    public TGImageAdsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TGImageAdsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Measures the display, configures a full-screen overlay window, derives the page size and
     * builds the children. It runs on every show and onResume, after removeAllViews has cleared
     * any old children, so each attach rebuilds the pages and starts the image loads again.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initWindow() {

        LOG.log("init").print();
        screenSize = new Point();
        windowManager.getDefaultDisplay().getSize(screenSize);
        LOG.log("displaySize : " + screenSize.x + "," + screenSize.y).print();

        // View的显示位置:全屏,可获取到输入事件.
        windowParams = new WindowManager.LayoutParams();
        // A system alert window floats above other windows; the flags keep it from taking key
        // focus and let it lay out over the full screen and past its limits.
        windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        windowParams.format = PixelFormat.RGBA_8888;
        windowParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowParams.gravity = Gravity.CENTER;
        // The window spans the whole display, so the gray background fills the screen while the
        // page sits centred.
        windowParams.width = screenSize.x;
        windowParams.height = screenSize.y;
        windowParams.x = 0;
        windowParams.y = 0;

        // 适配横屏,竖屏
        landscape = screenSize.x > screenSize.y;
        // With 1920x1080: shortSide = 1080 - 30 = 1050 and longSide = 1050 * 4/3 = 1400. Portrait
        // 1080x1920 gives the same values, since only the smaller side is used.
        shortSide = Math.min(screenSize.x, screenSize.y) - H_PADDING;
        longSide = shortSide * ASPECT_RATIO;
        LOG.log("ads size  : " + ASPECT_RATIO + "," + longSide + "," + shortSide).print();
        // halfPageWidth is half a page. With the 1050/1400 example it is 700 in landscape and 525
        // in portrait. The swipe threshold and snap offset below both scale from it.
        if (landscape) {
            halfPageWidth = longSide / 2;
        } else {
            halfPageWidth = shortSide / 2;
        }

        // 背景灰色
        this.setBackgroundResource(ResourceIds.Color.tip_bg_gray);

        // 中间显示逻辑
        initContainer();
        // The dropzone stays hidden while ads are up; hide shows it again.
        TGDropzoneView.getInstance().hideDropzone();
        initialized = true;
    }

    /**
     * Builds the children in z-order: the scroll view holding one page per ad, then the frame
     * image over the pages, then the close button on top. Later children are drawn over earlier
     * ones and get touches first.
     */
    private void initContainer() {
        LOG.log("initBox").print();
        // 包一个kuangkuang
        scrollView = new HorizontalScrollView(getContext());
        scrollView.setClickable(true);
        scrollView.setScrollbarFadingEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        LayoutParams scrollViewParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, TRUE);
        if (landscape) {
            scrollViewParams.width = (int) longSide;
            scrollViewParams.height = (int) shortSide;
        } else {
            scrollViewParams.width = (int) shortSide;
            scrollViewParams.height = (int) longSide;
        }
        addView(scrollView, scrollViewParams);
        scrollOriginX = scrollView.getX();

        LinearLayout adLayout = new LinearLayout(getContext());
        adLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams adLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        adLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, TRUE);
        if (landscape) {
            adLayoutParams.width = (int) longSide;
            adLayoutParams.height = (int) shortSide;
        } else {
            adLayoutParams.width = (int) shortSide;
            adLayoutParams.height = (int) longSide;
        }
        // The horizontal row receives one page per ad from addAdViews; the scroll view is exactly
        // one page in size, so one page shows at a time.
        scrollView.addView(adLayout, adLayoutParams);

        // Images are stretched exactly to the requested page size and cached in memory and on
        // disk, so a rebuild after onResume can reuse them.
        imageOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
        addAdViews(adLayout);

        // 广告box
        ImageView adBox = new ImageView(getContext());
        if (landscape) {
            adBox.setBackgroundResource(ResourceIds.Drawable2.tg_ads_box_horizontal);
        } else {
            adBox.setBackgroundResource(ResourceIds.Drawable2.tg_ads_box_vertical);
        }
        LayoutParams adBoxParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        adBoxParams.addRule(RelativeLayout.CENTER_IN_PARENT, TRUE);
        if (landscape) {
            // The frame is 15 px larger than a page in each direction, e.g. 1415 x 1065 in
            // landscape, so it rims the page.
            adBoxParams.width = (int) longSide + H_PADDING / 2;
            adBoxParams.height = (int) shortSide + H_PADDING / 2;
        } else {
            adBoxParams.width = (int) shortSide + H_PADDING / 2;
            adBoxParams.height = (int) longSide + H_PADDING / 2;
        }
        // The frame lies above the scroll view and its listener returns true, so touches over the
        // pages never reach the ad buttons directly; all paging and tap handling happens here.
        adBox.setOnTouchListener(touchListener);
        addView(adBox, adBoxParams);

        // 关闭按钮
        ImageButton adClose = new ImageButton(getContext());
        adClose.setBackgroundResource(ResourceIds.Drawable2.tg_ads_close);
        adClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hide();
            }
        });
        LayoutParams adCloseParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        adCloseParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, TRUE);
        adCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, TRUE);
        adCloseParams.width = ApiHelper.dpToPx(40);
        adCloseParams.height = ApiHelper.dpToPx(40);
        // The right margin (landscape) or top margin (portrait) is the gap between the screen edge
        // and the page, less dpToPx(5). This places the button near the page's corner; with
        // 1920x1080 or 1080x1920 that gap is (1920 - 1400) / 2 = 260 px.
        if (landscape) {
            adCloseParams.setMargins(
                    0,
                    0,
                    (int) Math.round(((screenSize.x - longSide) / 2)
                            - ApiHelper.dpToPx(5)), 0);
        } else {
            adCloseParams.setMargins(
                    0,
                    (int) Math.round(((screenSize.y - longSide) / 2)
                            - ApiHelper.dpToPx(5)), 0, 0);
        }
        addView(adClose, adCloseParams);
    }

    /**
     * Adds one page per JSON object in the promotion list and skips entries that are not objects.
     * As a result adCount and adButtons count only real pages, and adButtons.get(currentIndex - 1)
     * matches the page on screen. Paging state is reset first because this runs on every rebuild.
     */
    private void addAdViews(LinearLayout adLayout) {
        LOG.log("addAds").print();

        adCount = 0;
        currentIndex = 1;
        adButtons = new ArrayList<>();

        // A null or empty promotion list leaves zero pages; the tap check in the listener then
        // skips performClick.
        for (int k = 0; SessionData.getInstance().getPromotionList() != null
                && k < SessionData.getInstance().getPromotionList().length(); k++) {
            JSONObject obj = SessionData.getInstance().getPromotionList()
                    .optJSONObject(k);
            if (obj != null) {
                adCount++;
                LOG.log(obj.optString("download_url")).print();

                RelativeLayout adRootView = new RelativeLayout(getContext());
                LayoutParams adRootParams = new LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                if (landscape) {
                    adRootParams.width = (int) longSide;
                    adRootParams.height = (int) shortSide;
                } else {
                    adRootParams.width = (int) shortSide;
                    adRootParams.height = (int) longSide;
                }
                adRootView.setLayoutParams(adRootParams);
                final ImageButton adIV = new ImageButton(getContext());

                // The white frame shows until the image arrives and stays if loading fails or is
                // cancelled.
                adIV.setBackgroundResource(ResourceIds.Color.frame_white);
                LayoutParams adIVParams = new LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                if (landscape) {
                    adIVParams.width = (int) longSide;
                    adIVParams.height = (int) shortSide;
                } else {
                    adIVParams.width = (int) shortSide;
                    adIVParams.height = (int) longSide;
                }
                adIV.setLayoutParams(adIVParams);
                // optString gives an empty string when download_url is absent, and that value is
                // still passed to Navigator.openUrl on click.
                final String downloadUrl = obj.optString("download_url");
                adIV.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LOG.log(" adIV onClick :" + downloadUrl).print();
                        Navigator.openUrl(downloadUrl);
                    }
                });

                adRootView.addView(adIV);

                // The overlay receives the same params object as the button, so the centering rule
                // it adds applies to the button too. Added after the button, it covers the button
                // until loading ends.
                final TGLoadingView loadingView = new TGLoadingView(
                        getContext(), adIVParams);
                adRootView.addView(loadingView);

                adLayout.addView(adRootView);

                adButtons.add(adIV);

                String url = null;
                // The target size equals the page, e.g. 1400 x 1050 in landscape.
                ImageSize imageSize = new ImageSize(adIVParams.width,
                        adIVParams.height);

                if (landscape) {
                    LOG.log(" hengping ").print();
                    url = obj.optString("across_url");
                } else {
                    LOG.log(" shuping ").print();
                    url = obj.optString("vertical_url");
                }

                // Loading is asynchronous; the callbacks touch only this page's button and
                // overlay, which are captured as finals.
                ImageLoader.getInstance().loadImage(url, imageSize,
                        imageOptions, new ImageLoadingListener() {

                            // 开始加载
                            @Override
                            public void onLoadingStarted(String imageUri,
                                    View view) {
                                loadingView.setVisibility(View.VISIBLE);
                            }

                            // 取消加载
                            @Override
                            public void onLoadingCancelled(String imageUri,
                                    View view) {
                                loadingView.setVisibility(View.INVISIBLE);
                            }

                            // 加载失败
                            @Override
                            public void onLoadingFailed(String imageUri,
                                    View view, FailReason failReason) {
                                loadingView.setVisibility(View.INVISIBLE);
                            }

                            // 加载完成
                            @Override
                            public void onLoadingComplete(String imageUri,
                                    View view, Bitmap loadedImage) {
                                adIV.setBackgroundDrawable(new BitmapDrawable(loadedImage));
                                // 取消动画显示
                                loadingView.setVisibility(View.INVISIBLE);
                            }
                        });

            }
        }

    }

    /**
     * 显示广告
     */
    public void show() {
        // Sets both flags before building and adding the window, so onPause right after show
        // detaches the view and onResume can restore it.
        LOG.log("showAds").print();
        showRequested = true;
        attached = true;
        initWindow();
        windowManager.addView(this, windowParams);
    }

    /**
     * 隐藏广告
     */
    public void hide() {
        LOG.log("hideAds").print();
        if (initialized) {
            // Dropping the children here lets the next initWindow start from an empty layout
            // rather than stacking a second set of pages.
            this.removeAllViews();
            windowManager.removeView(this);
            showRequested = false;
            attached = false;
            TGDropzoneView.getInstance().showDropzone();
            if (!TGSDK.getInstance().isSdkReady()) {
                TGSDK.getInstance().beforeLogin();
            }
        }
    }

    /**
     * 暂停
     */
    public void onPause() {
        LOG.log("onPause").print();
        // Detaches only while ads are requested and keeps showRequested set, so onResume rebuilds
        // and re-adds the view; removeViewImmediate removes the window synchronously.
        if (initialized && showRequested) {
            this.removeAllViews();
            windowManager.removeViewImmediate(this);
            attached = false;
        }

    }

    /**
     * 还原
     */
    public void onResume() {
        LOG.log("onResume").print();
        if (showRequested && !attached) {
            initWindow();
            windowManager.addView(this, windowParams);
            attached = true;
        }
    }

    /**
     * 销毁
     */
    public void onDestroy() {
        LOG.log("onDestroy").print();
        // Clears the children and both flags so a later onResume does not re-add the view; unlike
        // hide, it makes no WindowManager call.
        if (initialized) {
            instance.removeAllViews();
            attached = false;
            showRequested = false;
        }

    }

    private OnTouchListener touchListener = new OnTouchListener() {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                lastRawX = event.getRawX();
                downRawY = event.getRawY();
                downTime = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_MOVE:
                // Scrolls by the finger's movement since the last event: dragging left gives a
                // positive delta and moves the content toward the next page.
                scrollView.scrollBy((int) (lastRawX - event.getRawX()), 0);
                lastRawX = event.getRawX();
                break;

            case MotionEvent.ACTION_UP:
                LOG.log(" ACTION_UP ").print();
                // offset > 0 means the finger moved left. In landscape with halfPageWidth 700 the
                // threshold is 700 * 2 / 3 ≈ 466.7 px, so a 500 px left drag on page 1 of 3 moves
                // to page 2. Shorter drags, or drags past the first or last page, snap back to the
                // current page.
                float offset = downRawX - event.getRawX();
                if (Math.abs(offset) > halfPageWidth * 2 / 3) {
                    if (offset > 0) {
                        if (currentIndex < adCount) {
                            currentIndex++;
                        }
                    } else {
                        if (currentIndex > 1) {
                            currentIndex--;
                        }
                    }
                }
                LOG.log(" scroll to :" + currentIndex + " x :"
                        + (halfPageWidth * 2 * (currentIndex - 1)) + " y :"
                        + scrollView.getY()).print();

                // This snaps to the start of the current page. halfPageWidth * 2 is one full page, so
                // page 3 in landscape sits at 2 * 1400 = 2800.
                scrollView.scrollTo(
                        (int) (scrollOriginX + (halfPageWidth * 2 * (currentIndex - 1))),
                        (int) scrollView.getY());
                // 判定是否为点击
                if (adCount > 0 && Math.abs(downRawX - event.getRawX()) < ApiHelper
                        .dpToPx(5)
                        && Math.abs(downRawY - event.getRawY()) < ApiHelper
                                .dpToPx(5)
                        && Math.abs(System.currentTimeMillis() - downTime) < 500) {
                    // A tap means less than dpToPx(5) of movement on both axes within 500 ms. It
                    // is forwarded to the current page's button, which opens that ad's download
                    // URL; the adCount > 0 check keeps get from running on an empty list.
                    LOG.log("mClickListener onClick").print();
                    adButtons.get(currentIndex - 1).performClick();
                }
                break;
            }
            // Returning true consumes every event, so the frame keeps receiving the move and up
            // events of the gesture.
            return true;
        }
    };

}
