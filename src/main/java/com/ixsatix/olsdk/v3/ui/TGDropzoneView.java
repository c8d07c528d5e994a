/*
 * Shows a draggable floating icon in a system overlay window above the app. The icon snaps to the
 * left or right screen edge, tucks half out of sight after a pause, and opens a menu beside itself
 * on a tap. One shared instance is reached through getInstance: init builds the window and child
 * views, onPause removes them, and onResume rebuilds and shows them. Touch listeners and the hide
 * timer post numbered messages to a Handler, and the Handler does the view work. Most state sits
 * in static fields that each init resets, and showDropzone, hideDropzone, onPause and onDestroy
 * return at once unless init has completed.
 */
package com.ixsatix.olsdk.v3.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixsatix.olsdk.v3.ResourceIds;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.util.ApiHelper;
import com.ixsatix.olsdk.v3.util.LocalStorage;
import com.ixsatix.olsdk.v3.util.TgLogger;

import java.util.Timer;
import java.util.TimerTask;

public class TGDropzoneView extends RelativeLayout {
	private static final TgLogger log = new TgLogger(TGDropzoneView.class);
	/**
	 * Created when the class loads, so TGSDK must already hold a UI activity at that point; init
	 * later replaces it with a fresh view.
	 */
	private static TGDropzoneView instance = new TGDropzoneView(TGSDK.getInstance().getUiActivity().getApplicationContext());
	private static ImageView icon;

	private static RelativeLayout menuLayout;
	/**
	 * Pixel width of the menu as last built; the window widens to it while the menu is open.
	 */
	private static int menuWidth = 0;

	private static WindowManager windowManager;
	private static WindowManager.LayoutParams windowParams;
	private static RelativeLayout.LayoutParams iconParams;
	private static RelativeLayout.LayoutParams menuParams;

	private static Point screenSize;

	private static boolean initialized = false;

	/**
	 * Raw screen position and time of the last ACTION_DOWN, compared on ACTION_UP to tell a tap
	 * from a drag.
	 */
	private static float downRawX;
	private static float downRawY;
	/**
	 * Window offset in pixels from the bottom-left corner, which is the window gravity, so viewY
	 * grows upward.
	 */
	private static float viewX;
	private static float viewY;
	/**
	 * Raw position of the previous touch event; each ACTION_MOVE adds the change since then.
	 */
	private static float lastRawX;
	private static float lastRawY;
	private static long downTime;

	/**
	 * True while the hide animation's kept end state holds the icon turned and half off the edge.
	 */
	private static boolean iconHidden;
	/**
	 * Set by showDropzone and cleared by hideDropzone; the hide animation runs only while it is
	 * set.
	 */
	private static boolean showRequested;
	private static boolean menuOpen;
	/**
	 * The edge the icon is snapped to; it sets the animation direction and the side on which the
	 * menu opens.
	 */
	private static boolean onRightSide;

	private static final int HIDE_DELAY_MS = 2500;

	/**
	 * Icon edge length in dp, turned into pixels by dpToPx wherever it sizes the window or a view.
	 */
	public static final int ICON_SIZE = 50;

	private Timer  hideTimer;
	private TimerTask hideTask;


	public static TGDropzoneView getInstance() {
		return instance;
	}

	/**
	 * Created without a Looper argument, so it runs on the looper of the thread that builds this
	 * object, and the timer task uses it to move view work off the timer thread. Codes: 1 shows
	 * the view, 2 plays the hide animation, 3 hides the view, 4 plays the show animation, 5 opens
	 * the menu, 6 closes it, 7 moves the window.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1: {
					instance.setVisibility(View.VISIBLE);
					break;
				}
				case 2: {
					playHideAnimation();
					break;
				}
				case 3: {
					instance.setVisibility(View.GONE);
					break;
				}
				case 4: {
					playShowAnimation();
					break;
				}
				case 5: {
					showMenu();
					break;
				}
				case 6: {
					hideMenu();
					break;
				}
				case 7: {
					updateWindowPosition();
					break;
				}

			}
		}
	};

	private OnTouchListener iconTouchListener = new OnTouchListener() {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// Holding the icon stops a pending auto-hide; ACTION_UP schedules a new one
					// unless the menu is open.
					if (hideTimer != null) {
						hideTimer.cancel();
						hideTimer = null;
					}


					if (iconHidden) {
						handler.sendEmptyMessage(4);
					}

					lastRawX = event.getRawX();
					lastRawY = event.getRawY();

					downRawX = event.getRawX();
					downRawY = event.getRawY();
					downTime = System.currentTimeMillis();
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					if (iconHidden) {
						handler.sendEmptyMessage(4);
					}
					// Dragging moves the window only while the menu is closed. Raw Y grows
					// downward but viewY grows upward from the bottom, so the Y change is
					// subtracted: a finger going from raw y 800 to 760 raises viewY by 40.
					if (!menuOpen) {
						viewX += event.getRawX() - lastRawX;
						viewY += lastRawY - event.getRawY();

						lastRawX = event.getRawX();
						lastRawY = event.getRawY();

						handler.sendEmptyMessage(7);
					}
					break;
				}
				case MotionEvent.ACTION_UP: {
					if (!menuOpen) {
						// Snaps to the nearer edge by comparing the left offset with the midpoint
						// less half an icon. With a 1080 px screen and a 150 px icon the cut is
						// 465: viewX 500 snaps to 930 on the right, and 400 snaps to 0 on the
						// left. Y is then clamped to the screen.
						if (viewX <= screenSize.x / 2 - ApiHelper.dpToPx(ICON_SIZE) / 2) {
							viewX = 0F;
							onRightSide = false;
						} else {
							viewX = screenSize.x - ApiHelper.dpToPx(ICON_SIZE);
							onRightSide = true;
						}

						if (viewY <= 0) {
							viewY = 0F;
						}

						if (viewY >= screenSize.y - ApiHelper.dpToPx(ICON_SIZE)) {
							viewY = screenSize.y - ApiHelper.dpToPx(ICON_SIZE);
						}

						handler.sendEmptyMessage(7);

						// Stored rounded so init can restore it; a saved x above 0 later means the
						// right edge.
						LocalStorage.setDropzoneLocation(new Point(Math.round(viewX), Math.round(viewY)));
					}

					// A tap is under 5 px of travel on both axes within 500 ms, and it toggles the
					// menu. menuOpen is flipped before the message is sent, so the check below
					// already sees the new state.
					if (Math.abs(downRawX - event.getRawX()) < 5
							&& Math.abs(downRawY - event.getRawY()) < 5
							&& Math.abs(System.currentTimeMillis() - downTime) < 500) {

						log.info("mClickListener onClick").print();
						if (menuOpen) {
							log.info("mHandler hide").print();
							menuOpen = false;
							handler.sendEmptyMessage(6);
						} else {
							log.info("mHandler show").print();
							menuOpen = true;
							handler.sendEmptyMessage(5);
						}
					}

					// No hide is scheduled while the menu is open; closing it by a tap or by an
					// outside touch schedules one.
					if (!menuOpen) {
						scheduleHide();
					}
					break;
				}
				default: {
					break;
				}
			}
			return true;
		}
	};

	public TGDropzoneView(Context context) {
		this(context, null);
	}

	public TGDropzoneView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TGDropzoneView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Removes any window added earlier, builds a new instance, resets the flags, restores the
	 * saved position and adds the window, which stays GONE until showDropzone. The menu is added
	 * before the icon, so the icon is drawn over it. The handler, listener and timer fields used
	 * later belong to the object init was called on, while the views go into the new instance.
	 */
	@SuppressLint({"HandlerLeak", "ClickableViewAccessibility"})
	public void init() {
		log.info("init").print();

		// Create view and layout param
		if(instance != null && initialized){
			instance.removeAllViews();
			if(windowManager != null){
				windowManager.removeViewImmediate(instance);
			}
		}
		initialized = false;
		instance = new TGDropzoneView(TGSDK.getInstance().getUiActivity().getApplicationContext());

		iconHidden = false;
		showRequested = false;
		menuOpen = false;
		onRightSide = false;

		Point point = LocalStorage.getDropzoneLocation();

		log.info("point x:" + point.x + ", y:" + point.y).print();
		viewX = point.x;
		viewY = point.y;

		// Snapping left stores x 0, so any positive saved x means the icon was on the right edge.
		if(point.x > 0){
			onRightSide = true;
		}

		log.info("mView x:" + viewX + ", y:" + viewY).print();

		windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

		screenSize = new Point();
		windowManager.getDefaultDisplay().getSize(screenSize);

		log.info("displaySize : " + screenSize.x + "," + screenSize.y).print();

		// Add the view to the WindowManager
		windowParams = new WindowManager.LayoutParams();
		// An overlay above other windows. Not touch-modal, so touches outside pass to what lies
		// beneath; not focusable, so it takes no key input; and watching outside touches, so the
		// instance listener gets ACTION_OUTSIDE and can close the menu.
		windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		windowParams.format = PixelFormat.RGBA_8888;
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		windowParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		windowParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		// Bottom-left gravity makes x and y offsets from the bottom-left corner, matching viewX
		// and viewY.
		windowParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
		windowParams.width = ApiHelper.dpToPx(ICON_SIZE);
		windowParams.height = ApiHelper.dpToPx(ICON_SIZE);
		windowParams.x = point.x;
		windowParams.y = point.y;

		log.info("mWinParam x:" + windowParams.x + ", y:" + windowParams.y).print();

		windowManager.addView(instance, windowParams);

		instance.setVisibility(View.GONE);

		initMenuLayout();
		initDropzoneIcon();

		instance.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
					// A touch outside the window closes an open menu and restarts the auto-hide
					// countdown.
					case MotionEvent.ACTION_OUTSIDE: {
						log.info(" ACTION_OUTSIDE ACTION_OUTSIDE ").print();
						if (menuOpen) {
							log.info("mHandler hide").print();
							menuOpen = false;
							handler.sendEmptyMessage(6);
							scheduleHide();
						}
					}
					default:
						break;
				}
				return true;
			}
		});


		// Set last, so the guarded public methods act only on a fully built window.
		initialized = true;
	}

	private void initDropzoneIcon() {
		log.info("initDropzoneIcon").print();
		icon = new ImageView(getContext());
		icon.setBackgroundResource(ResourceIds.Drawable2.tg_dropzone_icon);

		iconParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		iconParams.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE);
		iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		iconParams.width = ApiHelper.dpToPx(ICON_SIZE);
		iconParams.height = ApiHelper.dpToPx(ICON_SIZE);


		icon.setOnTouchListener(iconTouchListener);

		instance.addView(icon, iconParams);
	}

	/**
	 * Adds the menu container hidden. DropzoneMenu.addMenu fills it and returns its width in dp,
	 * which sizes the container.
	 */
	private void initMenuLayout() {
		menuLayout = new RelativeLayout(getContext());
		menuLayout.setVisibility(GONE);

		menuParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		if (onRightSide) {
			menuParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
			menuParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
			menuParams.addRule(RelativeLayout.ALIGN_RIGHT, RelativeLayout.TRUE);
			menuParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		} else {
			menuParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
			menuParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
			menuParams.addRule(RelativeLayout.ALIGN_RIGHT, RelativeLayout.TRUE);
			menuParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		}

		menuWidth = ApiHelper.dpToPx(DropzoneMenu.addMenu(getContext() , menuLayout, onRightSide));
		menuParams.width = menuWidth;
		menuParams.height = ApiHelper.dpToPx(ICON_SIZE);

		instance.addView(menuLayout, menuParams);
	}

	/**
	 * Rebuilds the menu contents for the current side before each opening, because the icon may
	 * have changed edges since init, and applies the new width.
	 */
	private void updateMenuLayout() {
		menuLayout.removeAllViews();

		if (onRightSide) {
			menuParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
			menuParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
			menuParams.addRule(RelativeLayout.ALIGN_RIGHT, RelativeLayout.TRUE);
			menuParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		} else {
			menuParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
			menuParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
			menuParams.addRule(RelativeLayout.ALIGN_RIGHT, RelativeLayout.TRUE);
			menuParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		}

		menuWidth = ApiHelper.dpToPx(DropzoneMenu.addMenu(getContext() , menuLayout, onRightSide));
		menuParams.width = menuWidth;
		menuParams.height = ApiHelper.dpToPx(ICON_SIZE);

		instance.updateViewLayout(menuLayout, menuParams);
	}

	/**
	 * App status is parsed as an int, so a non-numeric value throws NumberFormatException. Status
	 * -1 or 2 leaves the icon hidden; otherwise it shows only when the SDK is ready, and the
	 * auto-hide countdown starts.
	 */
	public void showDropzone() {
		if (!initialized) {
			return;
		}
		log.info("showDropzone").print();
		switch (Integer.parseInt(TGSDK.getInstance().getAppStatus())) {
			case -1:
			case 2: {
				break;
			}
			default: {
				log.info(" TGSDK UserId : " + TGSDK.getInstance().getUserId()).print();
				if(TGSDK.getInstance().isSdkReady()){
					log.info("showDropzone succ").print();
					showRequested = true;
					handler.sendEmptyMessage(1);
					scheduleHide();
				}
				break;
			}
		}
	}

	public void hideDropzone() {
		if (!initialized) {
			return;
		}
		log.info("hideDropzone").print();
		// Clearing this also makes a hide animation still pending from the timer do nothing.
		showRequested = false;
		if (handler != null) {
			handler.sendEmptyMessage(3);
		}
	}

	/**
	 * Removes the window and clears initialized, so only onResume, through init, brings it back.
	 */
	public void onPause() {
		if (!initialized) {
			return;
		}
		log.info("onPause").print();
		if(instance !=null){
			instance.removeAllViews();
			if(windowManager != null){
				windowManager.removeViewImmediate(instance);
			}
			initialized = false;
		}
	}

	public void onResume() {
		log.info("onResume").print();
		init();
		showDropzone();
	}

	public void onDestroy() {
		if (!initialized) {
			return;
		}
		log.info("onDestroy").print();
		instance.removeAllViews();
		if (hideTimer != null) {
			hideTimer.cancel();
		}
	}

	private void updateWindowPosition() {
		// Float offsets are truncated to whole pixels.
		windowParams.x = (int) viewX;
		windowParams.y = (int) viewY;
		windowManager.updateViewLayout(instance, windowParams);
	}

	/**
	 * Replaces any pending task and timer so only the latest request fires, 2500 ms later. The
	 * Timer runs as a daemon thread.
	 */
	private void scheduleHide() {
		log.info("sendTimer4hideDropzone").print();

		if (hideTask != null) {
			hideTask.cancel();
			hideTask = null;
		}
		hideTask = new TimerTask() {
			public void run() {
				handler.sendEmptyMessage(2);  // runs the hide animation on the handler's thread
			}
		};
		if (hideTimer != null) {
			hideTimer.cancel();
			hideTimer = null;
		}
		hideTimer = new Timer(true);
		hideTimer.schedule(hideTask, HIDE_DELAY_MS);
	}

	/**
	 * Runs only with the menu closed, showing requested and the icon not yet hidden. The icon
	 * fades to half alpha and turns a quarter turn in 100 ms, and slides half its own width toward
	 * the snapped edge in 500 ms (+0.5 on the right, -0.5 on the left). Fill-after keeps that end
	 * state until playShowAnimation.
	 */
	private void playHideAnimation() {
		if (!menuOpen) {
			if (showRequested) {
				if (!iconHidden) {
					log.info("doDropzoneHideAnimation").print();
					AnimationSet animationSet = new AnimationSet(true);

					AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
					alphaAnimation.setDuration(100);

					RotateAnimation rotateAnimation;
					if (onRightSide) {
						rotateAnimation = new RotateAnimation(0, -90, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
					} else {
						rotateAnimation = new RotateAnimation(0, 90, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
					}
					rotateAnimation.setDuration(100);

					TranslateAnimation translateAnimation;
					if (onRightSide) {
						translateAnimation = new TranslateAnimation(RotateAnimation.RELATIVE_TO_SELF, 0.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.0f, RotateAnimation.RELATIVE_TO_SELF, 0.0f);
					} else {
						translateAnimation = new TranslateAnimation(RotateAnimation.RELATIVE_TO_SELF, 0.0f, RotateAnimation.RELATIVE_TO_SELF, -0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.0f, RotateAnimation.RELATIVE_TO_SELF, 0.0f);
					}
					translateAnimation.setDuration(500);

					animationSet.addAnimation(alphaAnimation);
					animationSet.addAnimation(rotateAnimation);
					animationSet.addAnimation(translateAnimation);
					animationSet.setFillAfter(true);
					icon.startAnimation(animationSet);
					iconHidden = true;
				}
			}
		}
	}

	/**
	 * Reverses the hide animation in about 20 ms: back to full alpha, no rotation and no offset.
	 */
	private void playShowAnimation() {
		if (iconHidden) {
			log.info("dropzoneShowAnimation").print();
			AnimationSet animationSet = new AnimationSet(true);

			AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
			alphaAnimation.setDuration(1);

			RotateAnimation rotateAnimation;
			if (onRightSide) {
				rotateAnimation = new RotateAnimation(-90, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			} else {
				rotateAnimation = new RotateAnimation(90, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			}
			rotateAnimation.setDuration(1);

			TranslateAnimation translateAnimation;
			if (onRightSide) {
				translateAnimation = new TranslateAnimation(RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.0f, RotateAnimation.RELATIVE_TO_SELF, 0.0f, RotateAnimation.RELATIVE_TO_SELF, 0.0f);
			} else {
				translateAnimation = new TranslateAnimation(RotateAnimation.RELATIVE_TO_SELF, -0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.0f, RotateAnimation.RELATIVE_TO_SELF, 0.0f, RotateAnimation.RELATIVE_TO_SELF, 0.0f);
			}
			translateAnimation.setDuration(20);

			animationSet.addAnimation(alphaAnimation);
			animationSet.addAnimation(rotateAnimation);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillAfter(true);
			icon.startAnimation(animationSet);
			iconHidden = false;
		}
	}

	/**
	 * Widens the window to the menu width while keeping it on the snapped edge. On the right, x
	 * becomes screen width less menu width, so a 1080 px screen and a 450 px menu give x 630; the
	 * icon is aligned to the edge and the menu to the inner side. On the right the icon is hidden
	 * during the relayout and shown again 200 ms later.
	 */
	private void showMenu() {
		log.info("showMenu").print();

		updateMenuLayout();

		// Drops any kept hide-animation transform so the icon shows unshifted beside the menu.
		icon.clearAnimation();

		if (onRightSide) {
			icon.setVisibility(View.INVISIBLE);
		}

		windowParams.width = menuWidth;
		windowParams.height = ApiHelper.dpToPx(ICON_SIZE);

		if (onRightSide) {
			windowParams.x = screenSize.x - menuWidth;
		} else {
			windowParams.x = 0;
		}

		windowManager.updateViewLayout(instance, windowParams);

		if (onRightSide) {
			iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
		} else {
			iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		}

		instance.updateViewLayout(icon, iconParams);

		if (onRightSide) {
			menuParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			menuParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		} else {
			menuParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			menuParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
		}

		instance.updateViewLayout(menuLayout, menuParams);
		menuLayout.setVisibility(View.VISIBLE);

		if (onRightSide) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					log.info("Handler().postDelayed 1000").print();
					icon.setVisibility(View.VISIBLE);
				}
			}, 200);
		}
	}

	/**
	 * Shrinks the window back to one icon and returns it to the snapped edge. On the right, the
	 * icon and menu are hidden during the change and the icon reappears 200 ms later.
	 */
	private void hideMenu() {
		log.info("hideMenu").print();
		icon.clearAnimation();
		if (onRightSide) {
			icon.setVisibility(INVISIBLE);
			menuLayout.setVisibility(INVISIBLE);
		}
		menuLayout.setVisibility(View.GONE);
		windowParams.width = ApiHelper.dpToPx(ICON_SIZE);
		windowParams.height = ApiHelper.dpToPx(ICON_SIZE);
		if (onRightSide) {
			windowParams.x = screenSize.x - ApiHelper.dpToPx(ICON_SIZE);
		} else {
			windowParams.x = 0;
		}

		windowManager.updateViewLayout(instance, windowParams);

		if (onRightSide) {
			iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,  RelativeLayout.TRUE);
			iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		}

		instance.updateViewLayout(icon, iconParams);

		if (onRightSide) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					icon.setVisibility(VISIBLE);
				}
			}, 200);
		}
	}
}
