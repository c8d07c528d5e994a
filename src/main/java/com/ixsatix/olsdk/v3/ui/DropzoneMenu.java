/*
 * Builds a horizontal row of tappable menu segments inside a caller's RelativeLayout and reports
 * how wide the visible row is. addMenu picks one of two mirrored builders. One pins the first
 * segment to the parent's left edge and chains the rest rightwards; the other pins it to the right
 * edge and chains leftwards. Each segment is a background ImageView with a fixed id, plus an icon
 * button and a text label placed against that id and wired to one shared static click listener.
 * Which segments show is decided once, at build time, from SessionData flags, and the returned
 * width counts only the segments left visible.
 */
package com.ixsatix.olsdk.v3.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsatix.olsdk.v3.ResourceIds.Color;
import com.ixsatix.olsdk.v3.ResourceIds.Drawable2;
import com.ixsatix.olsdk.v3.ResourceIds.StringIds;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.util.ApiHelper;
import com.ixsatix.olsdk.v3.util.SessionData;
import com.ixsatix.olsdk.v3.util.TgLogger;

/**
 * Holds only static state and static methods. The listeners below are shared by every menu built,
 * left or right, and by both the icon and the label of each segment.
 */
public class DropzoneMenu {
	/**
	 * Every size constant is passed through ApiHelper.dpToPx before it reaches LayoutParams. The
	 * width that addMenu returns, however, sums the unconverted constants, so that result is in
	 * the same units as these constants and not in the converted values.
	 */
	public static final int MENU_HEIGHT = 50;
	/**
	 * Width of the first segment and the starting value of every width sum; with every optional
	 * segment hidden the total is COLLAPSED_WIDTH + END_WIDTH = 80 + 50 = 130.
	 */
	public static final int COLLAPSED_WIDTH = 80;
	/**
	 * Width of the closing logout segment, added unconditionally after the optional middle
	 * segments in both builders.
	 */
	public static final int END_WIDTH = 50;
	/**
	 * Width of each of the five optional segments between the first and the last; with all five
	 * shown the total is 80 + 5 * 34 + 50 = 300.
	 */
	public static final int MIDDLE_WIDTH = 34;
	/**
	 * Square size of every icon button, placed inside its background with a top margin of 7 and a
	 * side margin of 5, both converted through dpToPx.
	 */
	public static final int ICON_SIZE = 24;
	/**
	 * Equal to MIDDLE_WIDTH, so a label spans a middle segment's full width; in the wider first
	 * and last segments it covers only the side it is aligned to.
	 */
	public static final int LABEL_WIDTH = 34;
	public static final int LABEL_HEIGHT = 15;
	/**
	 * Passed to TextView.setTextSize(float) without dpToPx; that overload reads the value as
	 * scaled pixels, so label text follows the user's font scale.
	 */
	public static final int LABEL_TEXT_SIZE = 9;

	/**
	 * View ids given to the seven background views. Every icon, label and neighbouring background
	 * names its anchor by one of these, so none may clash with another child id in the layout
	 * passed to addMenu. The numbers rise in the order the segments are chained.
	 */
	public static final int ID_USER_CENTER = 1001;
	public static final int ID_DASHBOARD = 1002;
	public static final int ID_FEEDBACK = 1003;
	public static final int ID_FUNPAGE = 1004;
	public static final int ID_BBS = 1005;
	public static final int ID_MORE_GAME = 1006;
	public static final int ID_LOGOUT = 1007;

	/**
	 * Shared logger; the listeners and both builders write through it with log(...).print().
	 */
	private static final TgLogger LOG = new TgLogger(DropzoneMenu.class);

	/**
	 * Bound to the user-center icon and label in both builders. Unlike the dashboard listener, it
	 * reads no session state before delegating to TGSDK's openCenter.
	 */
	private static OnClickListener usercenterListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			LOG.log("usercenterListener onClick").print();
			TGSDK.getInstance().openCenter();
		}

	};

	/**
	 * Opens the dashboard only when the session has a dashboard URL that is non-null and non-blank
	 * after trimming, and is not already showing. In every other case the tap only logs.
	 */
	private static OnClickListener dashboardListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			LOG.log("dashboardListener onClick").print();
			// Each tap reads SessionData afresh, so this check reflects the session at tap time,
			// not at the moment the menu was built.
			if (SessionData.getInstance().getDashboardUrl() != null
					&& !"".equals(SessionData.getInstance().getDashboardUrl()
							.trim())) {
				if (!SessionData.getInstance().isDashboardShowing()) {
					// The flag is raised before the activity is started, so a second tap arriving
					// while it stays true fails the inner check and starts no second activity.
					SessionData.getInstance().setDashboardShowing(true);
					Navigator.startActivity(TGDashboardActivity.class);
				}
			}
		}

	};

	/**
	 * Attached to the feedback icon and label. A tap writes the log line and returns; whether the
	 * segment shows at all is settled by isFeedbackEnabled in the builders.
	 */
	private static OnClickListener feedbackListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			LOG.log("feedbackListener onClick").print();
		}

	};

	/**
	 * Reads the fan page URL at tap time and hands it to Navigator.openUrl as it is. The
	 * isFanPageEnabled flag that shows this segment is checked only when the menu is built, not
	 * here.
	 */
	private static OnClickListener funpageListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			LOG.log("funpageListener onClick").print();
			Navigator.openUrl(SessionData.getInstance().getFanPageUrl());
		}

	};

	/**
	 * Attached to the bbs icon and label; a tap writes the log line and returns.
	 */
	private static OnClickListener bbsListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			LOG.log("bbsListener onClick").print();
		}

	};

	/**
	 * Attached to the more-games icon and label; a tap writes the log line and returns.
	 */
	private static OnClickListener moregameListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			LOG.log("moregameListener onClick").print();
		}

	};

	/**
	 * Delegates to TGSDK's logout. The logout segment has no visibility check in either builder,
	 * so this listener is reachable in every menu built.
	 */
	private static OnClickListener logoutListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			LOG.log("logoutListener onClick").print();
			TGSDK.getInstance().logout();
		}

	};

	/**
	 * Builds the left-anchored variant and returns its visible width. Segments are added in chain
	 * order: user center, dashboard, feedback, fan page, bbs, more games, logout. Each optional
	 * segment is hidden with View.GONE after its three views are added. Example: notice available,
	 * feedback off, fan page on and email not bound gives 80 + 34 + 0 + 34 + 34 + 0 + 50 = 232.
	 */
	private static int addLeftMenu(Context context, RelativeLayout parentLayout) {
		LOG.log("setLeft").print();
		// Starts at the width of the first segment, which is never hidden.
		int menuWidth = COLLAPSED_WIDTH;
		// user nav
		// 80x50
		ImageView usercenterBG = new ImageView(context);
		// Left-start cap drawable. Together with the end cap, this is the only drawable that
		// differs between the two builders.
		usercenterBG.setBackgroundResource(Drawable2.tg_dropzone_menu_start_left);
		// ID_USER_CENTER is the anchor that the user icon and label align to, and that the
		// dashboard background is placed RIGHT_OF.
		usercenterBG.setId(ID_USER_CENTER);
		// The MATCH_PARENT values given to the constructor are overwritten on the next two lines,
		// so the segment ends up with its fixed converted size.
		android.widget.RelativeLayout.LayoutParams rpUsercenterBG = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpUsercenterBG.width = ApiHelper.dpToPx(COLLAPSED_WIDTH);
		rpUsercenterBG.height = ApiHelper.dpToPx(MENU_HEIGHT);
		// ALIGN_PARENT_LEFT pins the whole chain to the parent's left edge; every later background
		// hangs off this view through RIGHT_OF.
		rpUsercenterBG.addRule(android.widget.RelativeLayout.ALIGN_PARENT_LEFT,
				android.widget.RelativeLayout.TRUE);
		rpUsercenterBG.addRule(android.widget.RelativeLayout.CENTER_HORIZONTAL,
				android.widget.RelativeLayout.TRUE);
		// The background is added before its icon and label, so in child drawing order those two
		// are painted over it.
		parentLayout.addView(usercenterBG, rpUsercenterBG);

		// user nav icon
		ImageButton usercenterIcon = new ImageButton(context);
		usercenterIcon
				.setBackgroundResource(Drawable2.tg_dropzone_menu_user);
		// Icon and label share one listener instance, so tapping either part of a segment has the
		// same effect.
		usercenterIcon.setOnClickListener(usercenterListener);
		android.widget.RelativeLayout.LayoutParams rpUsercenterIcon = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpUsercenterIcon.width = ApiHelper.dpToPx(ICON_SIZE);
		rpUsercenterIcon.height = ApiHelper.dpToPx(ICON_SIZE);
		// ALIGN_TOP and ALIGN_RIGHT on the background id, with a top margin of 7 and a right
		// margin of 5, put the icon in the segment's top-right corner. In this variant every
		// segment except logout uses that corner.
		rpUsercenterIcon.addRule(android.widget.RelativeLayout.ALIGN_TOP,
				ID_USER_CENTER);
		rpUsercenterIcon.addRule(
				android.widget.RelativeLayout.ALIGN_RIGHT, ID_USER_CENTER);
		rpUsercenterIcon.setMargins(0, ApiHelper.dpToPx(7), ApiHelper.dpToPx(5),
				0);
		parentLayout.addView(usercenterIcon, rpUsercenterIcon);

		// user nav label
		TextView usercenterLabel = new TextView(context);
		usercenterLabel.setText(StringIds.tg_dropzone_user);
		usercenterLabel.setTextColor(context.getResources().getColor(
				Color.font_brown));
		usercenterLabel.setGravity(Gravity.CENTER);
		usercenterLabel.setTextSize(LABEL_TEXT_SIZE);
		usercenterLabel.setOnClickListener(usercenterListener);
		android.widget.RelativeLayout.LayoutParams rpUsercenterLabel = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpUsercenterLabel.width = ApiHelper.dpToPx(LABEL_WIDTH);
		rpUsercenterLabel.height = ApiHelper.dpToPx(LABEL_HEIGHT);
		// The label sits on the segment's bottom edge, lifted by a bottom margin of 5, and is
		// right-aligned under the icon.
		rpUsercenterLabel.addRule(
				android.widget.RelativeLayout.ALIGN_BOTTOM, ID_USER_CENTER);
		rpUsercenterLabel.addRule(
				android.widget.RelativeLayout.ALIGN_RIGHT, ID_USER_CENTER);
		rpUsercenterLabel.setMargins(0, 0, 0, ApiHelper.dpToPx(5));
		parentLayout.addView(usercenterLabel, rpUsercenterLabel);

		LOG.log("usercenterBG id :" + usercenterBG.getId()).print();

		// dashboard nav
		// 34x50
		ImageView dashboardBG = new ImageView(context);
		// All middle segments share one background drawable; only their icons and labels tell them
		// apart.
		dashboardBG.setBackgroundResource(Drawable2.tg_dropzone_menu_middle);
		dashboardBG.setId(ID_DASHBOARD);
		android.widget.RelativeLayout.LayoutParams rpDashboardBG = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpDashboardBG.width = ApiHelper.dpToPx(MIDDLE_WIDTH);
		rpDashboardBG.height = ApiHelper.dpToPx(MENU_HEIGHT);
		// RIGHT_OF the user-center id chains this segment after the first. Each middle background
		// below follows the same pattern with the id just before it.
		rpDashboardBG.addRule(android.widget.RelativeLayout.RIGHT_OF,
				ID_USER_CENTER);
		rpDashboardBG.addRule(android.widget.RelativeLayout.CENTER_HORIZONTAL,
				android.widget.RelativeLayout.TRUE);
		parentLayout.addView(dashboardBG, rpDashboardBG);

		// dashboard nav icon
		ImageButton dashboardIcon = new ImageButton(context);
		dashboardIcon
				.setBackgroundResource(Drawable2.tg_dropzone_menu_dashboard);
		dashboardIcon.setOnClickListener(dashboardListener);
		android.widget.RelativeLayout.LayoutParams rpDashboardIcon = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpDashboardIcon.width = ApiHelper.dpToPx(ICON_SIZE);
		rpDashboardIcon.height = ApiHelper.dpToPx(ICON_SIZE);
		rpDashboardIcon.addRule(android.widget.RelativeLayout.ALIGN_TOP,
				ID_DASHBOARD);
		rpDashboardIcon.addRule(
				android.widget.RelativeLayout.ALIGN_RIGHT, ID_DASHBOARD);
		rpDashboardIcon.setMargins(0, ApiHelper.dpToPx(7),
				ApiHelper.dpToPx(5), 0);
		parentLayout.addView(dashboardIcon, rpDashboardIcon);

		// dashboard nav label
		TextView dashboardLabel = new TextView(context);
		dashboardLabel.setText(StringIds.tg_dropzone_dashboard);
		dashboardLabel.setTextColor(context.getResources().getColor(
				Color.font_brown));
		dashboardLabel.setGravity(Gravity.CENTER);
		dashboardLabel.setTextSize(LABEL_TEXT_SIZE);
		dashboardLabel.setOnClickListener(dashboardListener);
		android.widget.RelativeLayout.LayoutParams rpDashboardLabel = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpDashboardLabel.width = ApiHelper.dpToPx(LABEL_WIDTH);
		rpDashboardLabel.height = ApiHelper.dpToPx(LABEL_HEIGHT);
		rpDashboardLabel.addRule(
				android.widget.RelativeLayout.ALIGN_BOTTOM, ID_DASHBOARD);
		rpDashboardLabel.addRule(
				android.widget.RelativeLayout.ALIGN_RIGHT, ID_DASHBOARD);
		rpDashboardLabel.setMargins(0, 0, 0, ApiHelper.dpToPx(5));
		parentLayout.addView(dashboardLabel, rpDashboardLabel);

		// Visibility comes from isNoticeAvailable, read once here. The dashboard URL is checked
		// separately, by the listener, when the segment is tapped.
		if (!SessionData.getInstance().isNoticeAvailable()) {
			// Assigning COLLAPSED_WIDTH leaves the sum unchanged only because no segment has added
			// width yet. A width-adding segment moved above this block would lose its share here.
			menuWidth = COLLAPSED_WIDTH;
			// All three views go GONE together, so no icon or label is left behind for a segment
			// whose background is hidden.
			dashboardBG.setVisibility(View.GONE);
			dashboardIcon.setVisibility(View.GONE);
			dashboardLabel.setVisibility(View.GONE);
		} else {
			// Unlike the other optional segments, the dashboard adds its width only in the visible
			// branch, rather than adding first and subtracting when hidden. Both patterns yield 34
			// when shown and 0 when hidden.
			menuWidth += MIDDLE_WIDTH;
		}

		LOG.log("dashboardBG id :" + dashboardBG.getId()).print();

		// feedback nav
		// 34x50
		ImageView feedbackBG = new ImageView(context);
		feedbackBG.setBackgroundResource(Drawable2.tg_dropzone_menu_middle);
		feedbackBG.setId(ID_FEEDBACK);
		android.widget.RelativeLayout.LayoutParams rpFeedbackBG = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpFeedbackBG.width = ApiHelper.dpToPx(MIDDLE_WIDTH);
		rpFeedbackBG.height = ApiHelper.dpToPx(MENU_HEIGHT);
		// This rule still names ID_DASHBOARD when the dashboard is GONE. RelativeLayout then
		// follows the hidden view's own RIGHT_OF anchor, so feedback closes up against the
		// user-center segment instead of leaving a gap.
		rpFeedbackBG.addRule(android.widget.RelativeLayout.RIGHT_OF,
				ID_DASHBOARD);
		rpFeedbackBG.addRule(android.widget.RelativeLayout.CENTER_HORIZONTAL,
				android.widget.RelativeLayout.TRUE);
		parentLayout.addView(feedbackBG, rpFeedbackBG);
		// Width is added up front and taken back below if isFeedbackEnabled is false, so the net
		// change is 34 or 0.
		menuWidth += MIDDLE_WIDTH;

		// feedback nav icon
		ImageButton feedbackIcon = new ImageButton(context);
		feedbackIcon
				.setBackgroundResource(Drawable2.tg_dropzone_menu_feedback);
		feedbackIcon.setOnClickListener(feedbackListener);
		android.widget.RelativeLayout.LayoutParams rpFeedbackIcon = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpFeedbackIcon.width = ApiHelper.dpToPx(ICON_SIZE);
		rpFeedbackIcon.height = ApiHelper.dpToPx(ICON_SIZE);
		rpFeedbackIcon.addRule(android.widget.RelativeLayout.ALIGN_TOP,
				ID_FEEDBACK);
		rpFeedbackIcon.addRule(
				android.widget.RelativeLayout.ALIGN_RIGHT, ID_FEEDBACK);
		rpFeedbackIcon.setMargins(0, ApiHelper.dpToPx(7),
				ApiHelper.dpToPx(5), 0);
		parentLayout.addView(feedbackIcon, rpFeedbackIcon);

		// feedback nav label
		TextView feedbackLabel = new TextView(context);
		feedbackLabel.setText(StringIds.tg_dropzone_feedback);
		feedbackLabel.setTextColor(context.getResources().getColor(
				Color.font_brown));
		feedbackLabel.setGravity(Gravity.CENTER);
		feedbackLabel.setTextSize(LABEL_TEXT_SIZE);
		feedbackLabel.setOnClickListener(feedbackListener);
		android.widget.RelativeLayout.LayoutParams rpFeedbackLabel = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpFeedbackLabel.width = ApiHelper.dpToPx(LABEL_WIDTH);
		rpFeedbackLabel.height = ApiHelper.dpToPx(LABEL_HEIGHT);
		rpFeedbackLabel.addRule(
				android.widget.RelativeLayout.ALIGN_BOTTOM, ID_FEEDBACK);
		rpFeedbackLabel.addRule(
				android.widget.RelativeLayout.ALIGN_RIGHT, ID_FEEDBACK);
		rpFeedbackLabel.setMargins(0, 0, 0, ApiHelper.dpToPx(5));
		parentLayout.addView(feedbackLabel, rpFeedbackLabel);

		// Feedback visibility is read once, at build time; flipping the session flag later has no
		// effect until a new menu is built.
		if (!SessionData.getInstance().isFeedbackEnabled()) {
			menuWidth -= MIDDLE_WIDTH;
			feedbackBG.setVisibility(View.GONE);
			feedbackIcon.setVisibility(View.GONE);
			feedbackLabel.setVisibility(View.GONE);
		}

		LOG.log("feedbackBG id :" + feedbackBG.getId()).print();

		// funpage nav
		// 34x50
		ImageView funpageBG = new ImageView(context);
		funpageBG.setBackgroundResource(Drawable2.tg_dropzone_menu_middle);
		funpageBG.setId(ID_FUNPAGE);
		android.widget.RelativeLayout.LayoutParams rpFunpageBG = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpFunpageBG.width = ApiHelper.dpToPx(MIDDLE_WIDTH);
		rpFunpageBG.height = ApiHelper.dpToPx(MENU_HEIGHT);
		rpFunpageBG.addRule(android.widget.RelativeLayout.RIGHT_OF,
				ID_FEEDBACK);
		rpFunpageBG.addRule(android.widget.RelativeLayout.CENTER_HORIZONTAL,
				android.widget.RelativeLayout.TRUE);
		parentLayout.addView(funpageBG, rpFunpageBG);
		// Same add-then-subtract scheme: 34 is added now and removed below when the fan page flag
		// is off.
		menuWidth += MIDDLE_WIDTH;

		// funpage nav icon
		ImageButton funpageIcon = new ImageButton(context);
		funpageIcon.setBackgroundResource(Drawable2.tg_dropzone_menu_funpage);
		funpageIcon.setOnClickListener(funpageListener);
		android.widget.RelativeLayout.LayoutParams rpFunpageIcon = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpFunpageIcon.width = ApiHelper.dpToPx(ICON_SIZE);
		rpFunpageIcon.height = ApiHelper.dpToPx(ICON_SIZE);
		rpFunpageIcon.addRule(android.widget.RelativeLayout.ALIGN_TOP,
				ID_FUNPAGE);
		rpFunpageIcon.addRule(
				android.widget.RelativeLayout.ALIGN_RIGHT, ID_FUNPAGE);
		rpFunpageIcon.setMargins(0, ApiHelper.dpToPx(7),
				ApiHelper.dpToPx(5), 0);
		parentLayout.addView(funpageIcon, rpFunpageIcon);

		// funpage nav label
		TextView funpageLabel = new TextView(context);
		funpageLabel.setText(StringIds.tg_dropzone_funpage);
		funpageLabel.setTextColor(context.getResources().getColor(
				Color.font_brown));
		funpageLabel.setGravity(Gravity.CENTER);
		funpageLabel.setTextSize(LABEL_TEXT_SIZE);
		funpageLabel.setOnClickListener(funpageListener);
		android.widget.RelativeLayout.LayoutParams rpFunpageLabel = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpFunpageLabel.width = ApiHelper.dpToPx(LABEL_WIDTH);
		rpFunpageLabel.height = ApiHelper.dpToPx(LABEL_HEIGHT);
		rpFunpageLabel.addRule(
				android.widget.RelativeLayout.ALIGN_BOTTOM, ID_FUNPAGE);
		rpFunpageLabel.addRule(
				android.widget.RelativeLayout.ALIGN_RIGHT, ID_FUNPAGE);
		rpFunpageLabel.setMargins(0, 0, 0, ApiHelper.dpToPx(5));
		parentLayout.addView(funpageLabel, rpFunpageLabel);

		// The funpage segment stays visible only when isFanPageEnabled() is true (set with the fan page URL). It uses the same
		// subtract-then-GONE pattern as feedback, so the width stays in step.
		if (!SessionData.getInstance().isFanPageEnabled()) {
			menuWidth -= MIDDLE_WIDTH;
			funpageBG.setVisibility(View.GONE);
			funpageIcon.setVisibility(View.GONE);
			funpageLabel.setVisibility(View.GONE);
		}

		LOG.log("funpageBG id :" + funpageBG.getId()).print();

		// bbs nav
		// 34x50
		ImageView bbsBG = new ImageView(context);
		bbsBG.setBackgroundResource(Drawable2.tg_dropzone_menu_middle);
		bbsBG.setId(ID_BBS);
		android.widget.RelativeLayout.LayoutParams rpBBSBG = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpBBSBG.width = ApiHelper.dpToPx(MIDDLE_WIDTH);
		rpBBSBG.height = ApiHelper.dpToPx(MENU_HEIGHT);
		// The fan page and bbs segments are both governed by isFanPageEnabled, so they are shown
		// or hidden as a pair and change the width by 68 together.
		rpBBSBG.addRule(android.widget.RelativeLayout.RIGHT_OF, ID_FUNPAGE);
		rpBBSBG.addRule(android.widget.RelativeLayout.CENTER_HORIZONTAL,
				android.widget.RelativeLayout.TRUE);
		parentLayout.addView(bbsBG, rpBBSBG);
		// 34 is added here and removed again below on the same flag that governs the fan page
		// segment.
		menuWidth += MIDDLE_WIDTH;

		// bbs nav icon
		ImageButton bbsIcon = new ImageButton(context);
		bbsIcon.setBackgroundResource(Drawable2.tg_dropzone_menu_bbs);
		bbsIcon.setOnClickListener(bbsListener);
		android.widget.RelativeLayout.LayoutParams rpBBSIcon = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpBBSIcon.width = ApiHelper.dpToPx(ICON_SIZE);
		rpBBSIcon.height = ApiHelper.dpToPx(ICON_SIZE);
		rpBBSIcon.addRule(android.widget.RelativeLayout.ALIGN_TOP, ID_BBS);
		rpBBSIcon.addRule(android.widget.RelativeLayout.ALIGN_RIGHT,
				ID_BBS);
		rpBBSIcon.setMargins(0, ApiHelper.dpToPx(7), ApiHelper.dpToPx(5),
				0);
		parentLayout.addView(bbsIcon, rpBBSIcon);

		// bbs nav label
		TextView bbsLabel = new TextView(context);
		bbsLabel.setText(StringIds.tg_dropzone_bbs);
		bbsLabel.setTextColor(context.getResources().getColor(Color.font_brown));
		bbsLabel.setGravity(Gravity.CENTER);
		bbsLabel.setTextSize(LABEL_TEXT_SIZE);
		bbsLabel.setOnClickListener(bbsListener);
		android.widget.RelativeLayout.LayoutParams rpBBSLabel = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpBBSLabel.width = ApiHelper.dpToPx(LABEL_WIDTH);
		rpBBSLabel.height = ApiHelper.dpToPx(LABEL_HEIGHT);
		rpBBSLabel.addRule(android.widget.RelativeLayout.ALIGN_BOTTOM,
				ID_BBS);
		rpBBSLabel.addRule(android.widget.RelativeLayout.ALIGN_RIGHT,
				ID_BBS);
		rpBBSLabel.setMargins(0, 0, 0, ApiHelper.dpToPx(5));
		parentLayout.addView(bbsLabel, rpBBSLabel);

		// The bbs segment stays visible only when isFanPageEnabled() is true. Its width is removed
		// and its three views are hidden together.
		if (!SessionData.getInstance().isFanPageEnabled()) {
			menuWidth -= MIDDLE_WIDTH;
			bbsBG.setVisibility(View.GONE);
			bbsIcon.setVisibility(View.GONE);
			bbsLabel.setVisibility(View.GONE);
		}

		LOG.log("bbsBG id :" + bbsBG.getId()).print();

		// more game nav
		// 34x50
		ImageView moreGameBG = new ImageView(context);
		moreGameBG.setBackgroundResource(Drawable2.tg_dropzone_menu_middle);
		moreGameBG.setId(ID_MORE_GAME);
		android.widget.RelativeLayout.LayoutParams rpMoreGameBG = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpMoreGameBG.width = ApiHelper.dpToPx(MIDDLE_WIDTH);
		rpMoreGameBG.height = ApiHelper.dpToPx(MENU_HEIGHT);
		rpMoreGameBG.addRule(android.widget.RelativeLayout.RIGHT_OF, ID_BBS);
		rpMoreGameBG.addRule(android.widget.RelativeLayout.CENTER_HORIZONTAL,
				android.widget.RelativeLayout.TRUE);
		parentLayout.addView(moreGameBG, rpMoreGameBG);
		// 34 is added here and removed below when isEmailBound is false.
		menuWidth += MIDDLE_WIDTH;

		// more game nav icon
		ImageButton moreGameIcon = new ImageButton(context);
		moreGameIcon
				.setBackgroundResource(Drawable2.tg_dropzone_menu_moregame);
		moreGameIcon.setOnClickListener(moregameListener);
		android.widget.RelativeLayout.LayoutParams rpMoreGameIcon = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpMoreGameIcon.width = ApiHelper.dpToPx(ICON_SIZE);
		rpMoreGameIcon.height = ApiHelper.dpToPx(ICON_SIZE);
		rpMoreGameIcon.addRule(android.widget.RelativeLayout.ALIGN_TOP,
				ID_MORE_GAME);
		rpMoreGameIcon.addRule(
				android.widget.RelativeLayout.ALIGN_RIGHT, ID_MORE_GAME);
		rpMoreGameIcon.setMargins(0, ApiHelper.dpToPx(7),
				ApiHelper.dpToPx(5), 0);
		parentLayout.addView(moreGameIcon, rpMoreGameIcon);

		// more game nav label
		TextView moreGameLabel = new TextView(context);
		moreGameLabel.setText(StringIds.tg_dropzone_moregames);
		moreGameLabel.setTextColor(context.getResources().getColor(
				Color.font_brown));
		moreGameLabel.setGravity(Gravity.CENTER);
		moreGameLabel.setTextSize(LABEL_TEXT_SIZE);
		moreGameLabel.setOnClickListener(moregameListener);
		android.widget.RelativeLayout.LayoutParams rpMoreGameLabel = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpMoreGameLabel.width = ApiHelper.dpToPx(LABEL_WIDTH);
		rpMoreGameLabel.height = ApiHelper.dpToPx(LABEL_HEIGHT);
		rpMoreGameLabel.addRule(
				android.widget.RelativeLayout.ALIGN_BOTTOM, ID_MORE_GAME);
		rpMoreGameLabel.addRule(
				android.widget.RelativeLayout.ALIGN_RIGHT, ID_MORE_GAME);
		rpMoreGameLabel.setMargins(0, 0, 0, ApiHelper.dpToPx(5));
		parentLayout.addView(moreGameLabel, rpMoreGameLabel);

		// More games is the only segment tied to isEmailBound; its three views and its width go
		// together.
		if (!SessionData.getInstance().isEmailBound()) {
			menuWidth -= MIDDLE_WIDTH;
			moreGameBG.setVisibility(View.GONE);
			moreGameIcon.setVisibility(View.GONE);
			moreGameLabel.setVisibility(View.GONE);
		}

		LOG.log("moregameBG id :" + moreGameBG.getId()).print();

		// logout nav
		// 50x50
		ImageView logoutBG = new ImageView(context);
		// The end-left cap closes the row. Logout has no visibility check, so END_WIDTH is part of
		// every result.
		logoutBG.setBackgroundResource(Drawable2.tg_dropzone_menu_end_left);
		logoutBG.setId(ID_LOGOUT);
		android.widget.RelativeLayout.LayoutParams rpLogoutBG = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpLogoutBG.width = ApiHelper.dpToPx(END_WIDTH);
		rpLogoutBG.height = ApiHelper.dpToPx(MENU_HEIGHT);
		// When every middle segment is GONE, RelativeLayout follows each hidden view's RIGHT_OF in
		// turn back to ID_USER_CENTER, so logout then sits directly after the first segment.
		rpLogoutBG.addRule(android.widget.RelativeLayout.RIGHT_OF,
				ID_MORE_GAME);
		rpLogoutBG.addRule(android.widget.RelativeLayout.CENTER_HORIZONTAL,
				android.widget.RelativeLayout.TRUE);
		parentLayout.addView(logoutBG, rpLogoutBG);
		menuWidth += END_WIDTH;

		// logout nav icon
		ImageButton logoutIcon = new ImageButton(context);
		logoutIcon
				.setBackgroundResource(Drawable2.tg_dropzone_menu_logout);
		logoutIcon.setOnClickListener(logoutListener);
		android.widget.RelativeLayout.LayoutParams rpLogoutIcon = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpLogoutIcon.width = ApiHelper.dpToPx(ICON_SIZE);
		rpLogoutIcon.height = ApiHelper.dpToPx(ICON_SIZE);
		// Logout mirrors the other segments: its icon and label align to the background's left
		// edge, the side facing the rest of the row, with a left margin of 5 on the icon.
		rpLogoutIcon.addRule(android.widget.RelativeLayout.ALIGN_TOP,
				ID_LOGOUT);
		rpLogoutIcon.addRule(
				android.widget.RelativeLayout.ALIGN_LEFT, ID_LOGOUT);
		rpLogoutIcon.setMargins(ApiHelper.dpToPx(5), ApiHelper.dpToPx(7),
				0, 0);
		parentLayout.addView(logoutIcon, rpLogoutIcon);

		// logout nav label
		TextView logoutLabel = new TextView(context);
		logoutLabel.setText(StringIds.tg_dropzone_logout);
		logoutLabel.setTextColor(context.getResources().getColor(
				Color.font_brown));
		logoutLabel.setGravity(Gravity.CENTER);
		logoutLabel.setTextSize(LABEL_TEXT_SIZE);
		logoutLabel.setOnClickListener(logoutListener);
		android.widget.RelativeLayout.LayoutParams rpLogoutLabel = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpLogoutLabel.width = ApiHelper.dpToPx(LABEL_WIDTH);
		rpLogoutLabel.height = ApiHelper.dpToPx(LABEL_HEIGHT);
		rpLogoutLabel.addRule(
				android.widget.RelativeLayout.ALIGN_BOTTOM, ID_LOGOUT);
		rpLogoutLabel.addRule(android.widget.RelativeLayout.ALIGN_LEFT,
				ID_LOGOUT);
		rpLogoutLabel.setMargins(0, 0, 0, ApiHelper.dpToPx(5));
		parentLayout.addView(logoutLabel, rpLogoutLabel);

		LOG.log("logoutBG id :" + logoutBG.getId()).print();

		// The sum is in the units of the size constants, not pixels; addMenu passes it on
		// unchanged.
		return menuWidth;
	}

	/**
	 * Mirror of addLeftMenu for the opposite edge. The first segment is pinned with
	 * ALIGN_PARENT_RIGHT, and each background sits LEFT_OF the previous id. Icons and labels align
	 * to each background's left edge, except on logout, which aligns right. Visibility flags,
	 * listeners, ids and width arithmetic match the left builder, so this one also returns 300
	 * with every optional segment shown and 130 with none. Keeping the two variants alike means
	 * changing segments or flags in both builders.
	 */
	private static int addRightMenu(Context context, RelativeLayout parentLayout) {
		LOG.log("setRight").print();
		// Same starting value as the left builder, for the same always-shown first segment.
		int menuWidth = COLLAPSED_WIDTH;
		// user nav
		// 80x50
		ImageView usercenterBG = new ImageView(context);
		usercenterBG
				.setBackgroundResource(Drawable2.tg_dropzone_menu_start_right);
		usercenterBG.setId(ID_USER_CENTER);
		android.widget.RelativeLayout.LayoutParams rpUsercenterBG = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpUsercenterBG.width = ApiHelper.dpToPx(COLLAPSED_WIDTH);
		rpUsercenterBG.height = ApiHelper.dpToPx(MENU_HEIGHT);
		// ALIGN_PARENT_RIGHT anchors the chain at the right edge. Each later background is placed
		// LEFT_OF its predecessor, so the row grows leftwards.
		rpUsercenterBG.addRule(android.widget.RelativeLayout.ALIGN_PARENT_RIGHT,
				android.widget.RelativeLayout.TRUE);
		rpUsercenterBG.addRule(android.widget.RelativeLayout.CENTER_HORIZONTAL,
				android.widget.RelativeLayout.TRUE);
		parentLayout.addView(usercenterBG, rpUsercenterBG);

		// user nav icon
		ImageButton usercenterIcon = new ImageButton(context);
		usercenterIcon
				.setBackgroundResource(Drawable2.tg_dropzone_menu_user);
		usercenterIcon.setOnClickListener(usercenterListener);
		android.widget.RelativeLayout.LayoutParams rpUsercenterIcon = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpUsercenterIcon.width = ApiHelper.dpToPx(ICON_SIZE);
		rpUsercenterIcon.height = ApiHelper.dpToPx(ICON_SIZE);
		rpUsercenterIcon.addRule(android.widget.RelativeLayout.ALIGN_TOP,
				ID_USER_CENTER);
		// ALIGN_LEFT with a left margin of 5 puts the icon in the segment's top-left corner, the
		// mirror of the left builder's top-right placement.
		rpUsercenterIcon.addRule(
				android.widget.RelativeLayout.ALIGN_LEFT, ID_USER_CENTER);
		rpUsercenterIcon.setMargins(ApiHelper.dpToPx(5),
				ApiHelper.dpToPx(7), 0, 0);
		parentLayout.addView(usercenterIcon, rpUsercenterIcon);

		// user nav label
		TextView usercenterLabel = new TextView(context);
		usercenterLabel.setText(StringIds.tg_dropzone_user);
		usercenterLabel.setTextColor(context.getResources().getColor(
				Color.font_brown));
		usercenterLabel.setGravity(Gravity.CENTER);
		usercenterLabel.setTextSize(LABEL_TEXT_SIZE);
		usercenterLabel.setOnClickListener(usercenterListener);
		android.widget.RelativeLayout.LayoutParams rpUsercenterLabel = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpUsercenterLabel.width = ApiHelper.dpToPx(LABEL_WIDTH);
		rpUsercenterLabel.height = ApiHelper.dpToPx(LABEL_HEIGHT);
		rpUsercenterLabel.addRule(
				android.widget.RelativeLayout.ALIGN_BOTTOM, ID_USER_CENTER);
		rpUsercenterLabel.addRule(
				android.widget.RelativeLayout.ALIGN_LEFT, ID_USER_CENTER);
		rpUsercenterLabel.setMargins(0, 0, 0, ApiHelper.dpToPx(5));
		parentLayout.addView(usercenterLabel, rpUsercenterLabel);

		LOG.log("usercenterBG id :" + usercenterBG.getId()).print();

		// dashboard nav
		// 34x50
		ImageView dashboardBG = new ImageView(context);
		dashboardBG.setBackgroundResource(Drawable2.tg_dropzone_menu_middle);
		// Reuses the same ids as the left builder, so building both variants into one parent
		// layout would give two children for each anchor id.
		dashboardBG.setId(ID_DASHBOARD);
		android.widget.RelativeLayout.LayoutParams rpDashboardBG = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpDashboardBG.width = ApiHelper.dpToPx(MIDDLE_WIDTH);
		rpDashboardBG.height = ApiHelper.dpToPx(MENU_HEIGHT);
		// LEFT_OF the user-center id places the dashboard immediately to the left of the first
		// segment.
		rpDashboardBG.addRule(android.widget.RelativeLayout.LEFT_OF,
				ID_USER_CENTER);
		rpDashboardBG.addRule(android.widget.RelativeLayout.CENTER_HORIZONTAL,
				android.widget.RelativeLayout.TRUE);
		parentLayout.addView(dashboardBG, rpDashboardBG);

		// dashboard nav icon
		ImageButton dashboardIcon = new ImageButton(context);
		dashboardIcon
				.setBackgroundResource(Drawable2.tg_dropzone_menu_dashboard);
		dashboardIcon.setOnClickListener(dashboardListener);
		android.widget.RelativeLayout.LayoutParams rpDashboardIcon = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpDashboardIcon.width = ApiHelper.dpToPx(ICON_SIZE);
		rpDashboardIcon.height = ApiHelper.dpToPx(ICON_SIZE);
		rpDashboardIcon.addRule(android.widget.RelativeLayout.ALIGN_TOP,
				ID_DASHBOARD);
		rpDashboardIcon.addRule(
				android.widget.RelativeLayout.ALIGN_LEFT, ID_DASHBOARD);
		rpDashboardIcon.setMargins(ApiHelper.dpToPx(5),
				ApiHelper.dpToPx(7), 0, 0);
		parentLayout.addView(dashboardIcon, rpDashboardIcon);

		// dashboard nav label
		TextView dashboardLabel = new TextView(context);
		dashboardLabel.setText(StringIds.tg_dropzone_dashboard);
		dashboardLabel.setTextColor(context.getResources().getColor(
				Color.font_brown));
		dashboardLabel.setGravity(Gravity.CENTER);
		dashboardLabel.setTextSize(LABEL_TEXT_SIZE);
		dashboardLabel.setOnClickListener(dashboardListener);
		android.widget.RelativeLayout.LayoutParams rpDashboardLabel = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpDashboardLabel.width = ApiHelper.dpToPx(LABEL_WIDTH);
		rpDashboardLabel.height = ApiHelper.dpToPx(LABEL_HEIGHT);
		rpDashboardLabel.addRule(
				android.widget.RelativeLayout.ALIGN_BOTTOM, ID_DASHBOARD);
		rpDashboardLabel.addRule(
				android.widget.RelativeLayout.ALIGN_LEFT, ID_DASHBOARD);
		rpDashboardLabel.setMargins(0, 0, 0, ApiHelper.dpToPx(5));
		parentLayout.addView(dashboardLabel, rpDashboardLabel);

		// Same isNoticeAvailable check as the left builder; the reset to COLLAPSED_WIDTH again
		// relies on nothing having been added before this point.
		if (!SessionData.getInstance().isNoticeAvailable()) {
			menuWidth = COLLAPSED_WIDTH;
			dashboardBG.setVisibility(View.GONE);
			dashboardIcon.setVisibility(View.GONE);
			dashboardLabel.setVisibility(View.GONE);
		} else {
			menuWidth += MIDDLE_WIDTH;
		}

		LOG.log("dashboardBG id :" + dashboardBG.getId()).print();

		// feedback nav
		// 34x50
		ImageView feedbackBG = new ImageView(context);
		feedbackBG.setBackgroundResource(Drawable2.tg_dropzone_menu_middle);
		feedbackBG.setId(ID_FEEDBACK);
		android.widget.RelativeLayout.LayoutParams rpFeedbackBG = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpFeedbackBG.width = ApiHelper.dpToPx(MIDDLE_WIDTH);
		rpFeedbackBG.height = ApiHelper.dpToPx(MENU_HEIGHT);
		// When the dashboard is GONE, RelativeLayout follows its LEFT_OF anchor instead, so
		// feedback closes up against the user-center segment.
		rpFeedbackBG.addRule(android.widget.RelativeLayout.LEFT_OF,
				ID_DASHBOARD);
		rpFeedbackBG.addRule(android.widget.RelativeLayout.CENTER_HORIZONTAL,
				android.widget.RelativeLayout.TRUE);
		parentLayout.addView(feedbackBG, rpFeedbackBG);
		// Net change of 34 or 0 once the isFeedbackEnabled check below has run.
		menuWidth += MIDDLE_WIDTH;

		// feedback nav icon
		ImageButton feedbackIcon = new ImageButton(context);
		feedbackIcon
				.setBackgroundResource(Drawable2.tg_dropzone_menu_feedback);
		feedbackIcon.setOnClickListener(feedbackListener);
		android.widget.RelativeLayout.LayoutParams rpFeedbackIcon = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpFeedbackIcon.width = ApiHelper.dpToPx(ICON_SIZE);
		rpFeedbackIcon.height = ApiHelper.dpToPx(ICON_SIZE);
		rpFeedbackIcon.addRule(android.widget.RelativeLayout.ALIGN_TOP,
				ID_FEEDBACK);
		rpFeedbackIcon.addRule(
				android.widget.RelativeLayout.ALIGN_LEFT, ID_FEEDBACK);
		rpFeedbackIcon.setMargins(ApiHelper.dpToPx(5),
				ApiHelper.dpToPx(7), 0, 0);
		parentLayout.addView(feedbackIcon, rpFeedbackIcon);

		// feedback nav label
		TextView feedbackLabel = new TextView(context);
		feedbackLabel.setText(StringIds.tg_dropzone_feedback);
		feedbackLabel.setTextColor(context.getResources().getColor(
				Color.font_brown));
		feedbackLabel.setGravity(Gravity.CENTER);
		feedbackLabel.setTextSize(LABEL_TEXT_SIZE);
		feedbackLabel.setOnClickListener(feedbackListener);
		android.widget.RelativeLayout.LayoutParams rpFeedbackLabel = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpFeedbackLabel.width = ApiHelper.dpToPx(LABEL_WIDTH);
		rpFeedbackLabel.height = ApiHelper.dpToPx(LABEL_HEIGHT);
		rpFeedbackLabel.addRule(
				android.widget.RelativeLayout.ALIGN_BOTTOM, ID_FEEDBACK);
		rpFeedbackLabel.addRule(
				android.widget.RelativeLayout.ALIGN_LEFT, ID_FEEDBACK);
		rpFeedbackLabel.setMargins(0, 0, 0, ApiHelper.dpToPx(5));
		parentLayout.addView(feedbackLabel, rpFeedbackLabel);

		if (!SessionData.getInstance().isFeedbackEnabled()) {
			menuWidth -= MIDDLE_WIDTH;
			feedbackBG.setVisibility(View.GONE);
			feedbackIcon.setVisibility(View.GONE);
			feedbackLabel.setVisibility(View.GONE);
		}

		LOG.log("feedbackBG id :" + feedbackBG.getId()).print();

		// funpage nav
		// 34x50
		ImageView funpageBG = new ImageView(context);
		funpageBG.setBackgroundResource(Drawable2.tg_dropzone_menu_middle);
		funpageBG.setId(ID_FUNPAGE);
		android.widget.RelativeLayout.LayoutParams rpFunpageBG = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpFunpageBG.width = ApiHelper.dpToPx(MIDDLE_WIDTH);
		rpFunpageBG.height = ApiHelper.dpToPx(MENU_HEIGHT);
		rpFunpageBG.addRule(android.widget.RelativeLayout.LEFT_OF,
				ID_FEEDBACK);
		rpFunpageBG.addRule(android.widget.RelativeLayout.CENTER_HORIZONTAL,
				android.widget.RelativeLayout.TRUE);
		parentLayout.addView(funpageBG, rpFunpageBG);
		// 34 is added now and taken back below on the fan page flag, as in the left builder.
		menuWidth += MIDDLE_WIDTH;

		// funpage nav icon
		ImageButton funpageIcon = new ImageButton(context);
		funpageIcon.setBackgroundResource(Drawable2.tg_dropzone_menu_funpage);
		funpageIcon.setOnClickListener(funpageListener);
		android.widget.RelativeLayout.LayoutParams rpFunpageIcon = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpFunpageIcon.width = ApiHelper.dpToPx(ICON_SIZE);
		rpFunpageIcon.height = ApiHelper.dpToPx(ICON_SIZE);
		rpFunpageIcon.addRule(android.widget.RelativeLayout.ALIGN_TOP,
				ID_FUNPAGE);
		rpFunpageIcon.addRule(
				android.widget.RelativeLayout.ALIGN_LEFT, ID_FUNPAGE);
		rpFunpageIcon.setMargins(ApiHelper.dpToPx(5),
				ApiHelper.dpToPx(7), 0, 0);
		parentLayout.addView(funpageIcon, rpFunpageIcon);

		// funpage nav label
		TextView funpageLabel = new TextView(context);
		funpageLabel.setText(StringIds.tg_dropzone_funpage);
		funpageLabel.setTextColor(context.getResources().getColor(
				Color.font_brown));
		funpageLabel.setGravity(Gravity.CENTER);
		funpageLabel.setTextSize(LABEL_TEXT_SIZE);
		funpageLabel.setOnClickListener(funpageListener);
		android.widget.RelativeLayout.LayoutParams rpFunpageLabel = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpFunpageLabel.width = ApiHelper.dpToPx(LABEL_WIDTH);
		rpFunpageLabel.height = ApiHelper.dpToPx(LABEL_HEIGHT);
		rpFunpageLabel.addRule(
				android.widget.RelativeLayout.ALIGN_BOTTOM, ID_FUNPAGE);
		rpFunpageLabel.addRule(
				android.widget.RelativeLayout.ALIGN_LEFT, ID_FUNPAGE);
		rpFunpageLabel.setMargins(0, 0, 0, ApiHelper.dpToPx(5));
		parentLayout.addView(funpageLabel, rpFunpageLabel);

		// isFanPageEnabled also hides bbs further down, so both segments leave or stay together.
		if (!SessionData.getInstance().isFanPageEnabled()) {
			menuWidth -= MIDDLE_WIDTH;
			funpageBG.setVisibility(View.GONE);
			funpageIcon.setVisibility(View.GONE);
			funpageLabel.setVisibility(View.GONE);
		}

		LOG.log("funpageBG id :" + funpageBG.getId()).print();

		// bbs nav
		// 34x50
		ImageView bbsBG = new ImageView(context);
		bbsBG.setBackgroundResource(Drawable2.tg_dropzone_menu_middle);
		bbsBG.setId(ID_BBS);
		android.widget.RelativeLayout.LayoutParams rpBBSBG = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpBBSBG.width = ApiHelper.dpToPx(MIDDLE_WIDTH);
		rpBBSBG.height = ApiHelper.dpToPx(MENU_HEIGHT);
		rpBBSBG.addRule(android.widget.RelativeLayout.LEFT_OF, ID_FUNPAGE);
		rpBBSBG.addRule(android.widget.RelativeLayout.CENTER_HORIZONTAL,
				android.widget.RelativeLayout.TRUE);
		parentLayout.addView(bbsBG, rpBBSBG);
		// 34 is added here and removed below on the same flag as the fan page segment.
		menuWidth += MIDDLE_WIDTH;

		// bbs nav icon
		ImageButton bbsIcon = new ImageButton(context);
		bbsIcon.setBackgroundResource(Drawable2.tg_dropzone_menu_bbs);
		bbsIcon.setOnClickListener(bbsListener);
		android.widget.RelativeLayout.LayoutParams rpBBSIcon = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpBBSIcon.width = ApiHelper.dpToPx(ICON_SIZE);
		rpBBSIcon.height = ApiHelper.dpToPx(ICON_SIZE);
		rpBBSIcon.addRule(android.widget.RelativeLayout.ALIGN_TOP, ID_BBS);
		rpBBSIcon.addRule(android.widget.RelativeLayout.ALIGN_LEFT,
				ID_BBS);
		rpBBSIcon.setMargins(ApiHelper.dpToPx(5), ApiHelper.dpToPx(7),
				0, 0);
		parentLayout.addView(bbsIcon, rpBBSIcon);

		// bbs nav label
		TextView bbsLabel = new TextView(context);
		bbsLabel.setText(StringIds.tg_dropzone_bbs);
		bbsLabel.setTextColor(context.getResources().getColor(Color.font_brown));
		bbsLabel.setGravity(Gravity.CENTER);
		bbsLabel.setTextSize(LABEL_TEXT_SIZE);
		bbsLabel.setOnClickListener(bbsListener);
		android.widget.RelativeLayout.LayoutParams rpBBSLabel = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpBBSLabel.width = ApiHelper.dpToPx(LABEL_WIDTH);
		rpBBSLabel.height = ApiHelper.dpToPx(LABEL_HEIGHT);
		rpBBSLabel.addRule(android.widget.RelativeLayout.ALIGN_BOTTOM,
				ID_BBS);
		rpBBSLabel.addRule(android.widget.RelativeLayout.ALIGN_LEFT,
				ID_BBS);
		rpBBSLabel.setMargins(0, 0, 0, ApiHelper.dpToPx(5));
		parentLayout.addView(bbsLabel, rpBBSLabel);

		if (!SessionData.getInstance().isFanPageEnabled()) {
			menuWidth -= MIDDLE_WIDTH;
			bbsBG.setVisibility(View.GONE);
			bbsIcon.setVisibility(View.GONE);
			bbsLabel.setVisibility(View.GONE);
		}

		LOG.log("bbsBG id :" + bbsBG.getId()).print();

		// more game nav
		// 34x50
		ImageView moreGameBG = new ImageView(context);
		moreGameBG.setBackgroundResource(Drawable2.tg_dropzone_menu_middle);
		moreGameBG.setId(ID_MORE_GAME);
		android.widget.RelativeLayout.LayoutParams rpMoreGameBG = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpMoreGameBG.width = ApiHelper.dpToPx(MIDDLE_WIDTH);
		rpMoreGameBG.height = ApiHelper.dpToPx(MENU_HEIGHT);
		rpMoreGameBG.addRule(android.widget.RelativeLayout.LEFT_OF, ID_BBS);
		rpMoreGameBG.addRule(android.widget.RelativeLayout.CENTER_HORIZONTAL,
				android.widget.RelativeLayout.TRUE);
		parentLayout.addView(moreGameBG, rpMoreGameBG);
		// 34 is added here and removed below when isEmailBound is false.
		menuWidth += MIDDLE_WIDTH;

		// more game nav icon
		ImageButton moreGameIcon = new ImageButton(context);
		moreGameIcon
				.setBackgroundResource(Drawable2.tg_dropzone_menu_moregame);
		moreGameIcon.setOnClickListener(moregameListener);
		android.widget.RelativeLayout.LayoutParams rpMoreGameIcon = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpMoreGameIcon.width = ApiHelper.dpToPx(ICON_SIZE);
		rpMoreGameIcon.height = ApiHelper.dpToPx(ICON_SIZE);
		rpMoreGameIcon.addRule(android.widget.RelativeLayout.ALIGN_TOP,
				ID_MORE_GAME);
		rpMoreGameIcon.addRule(
				android.widget.RelativeLayout.ALIGN_LEFT, ID_MORE_GAME);
		rpMoreGameIcon.setMargins(ApiHelper.dpToPx(5),
				ApiHelper.dpToPx(7), 0, 0);
		parentLayout.addView(moreGameIcon, rpMoreGameIcon);

		// more game nav label
		TextView moreGameLabel = new TextView(context);
		moreGameLabel.setText(StringIds.tg_dropzone_moregames);
		moreGameLabel.setTextColor(context.getResources().getColor(
				Color.font_brown));
		moreGameLabel.setGravity(Gravity.CENTER);
		moreGameLabel.setTextSize(LABEL_TEXT_SIZE);
		moreGameLabel.setOnClickListener(moregameListener);
		android.widget.RelativeLayout.LayoutParams rpMoreGameLabel = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpMoreGameLabel.width = ApiHelper.dpToPx(LABEL_WIDTH);
		rpMoreGameLabel.height = ApiHelper.dpToPx(LABEL_HEIGHT);
		rpMoreGameLabel.addRule(
				android.widget.RelativeLayout.ALIGN_BOTTOM, ID_MORE_GAME);
		rpMoreGameLabel.addRule(
				android.widget.RelativeLayout.ALIGN_LEFT, ID_MORE_GAME);
		rpMoreGameLabel.setMargins(0, 0, 0, ApiHelper.dpToPx(5));
		parentLayout.addView(moreGameLabel, rpMoreGameLabel);

		// As in the left builder, more games is the only segment tied to isEmailBound.
		if (!SessionData.getInstance().isEmailBound()) {
			menuWidth -= MIDDLE_WIDTH;
			moreGameBG.setVisibility(View.GONE);
			moreGameIcon.setVisibility(View.GONE);
			moreGameLabel.setVisibility(View.GONE);
		}

		LOG.log("moregameBG id :" + moreGameBG.getId()).print();

		// logout nav
		// 50x50
		ImageView logoutBG = new ImageView(context);
		// Right-end cap. Logout is never hidden here either, so END_WIDTH always counts.
		logoutBG.setBackgroundResource(Drawable2.tg_dropzone_menu_end_right);
		logoutBG.setId(ID_LOGOUT);
		android.widget.RelativeLayout.LayoutParams rpLogoutBG = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpLogoutBG.width = ApiHelper.dpToPx(END_WIDTH);
		rpLogoutBG.height = ApiHelper.dpToPx(MENU_HEIGHT);
		// LEFT_OF ID_MORE_GAME resolves through any hidden segments back toward ID_USER_CENTER,
		// keeping logout at the far left of the visible row.
		rpLogoutBG.addRule(android.widget.RelativeLayout.LEFT_OF,
				ID_MORE_GAME);
		rpLogoutBG.addRule(android.widget.RelativeLayout.CENTER_HORIZONTAL,
				android.widget.RelativeLayout.TRUE);
		parentLayout.addView(logoutBG, rpLogoutBG);
		menuWidth += END_WIDTH;

		// logout nav icon
		ImageButton logoutIcon = new ImageButton(context);
		logoutIcon
				.setBackgroundResource(Drawable2.tg_dropzone_menu_logout);
		logoutIcon.setOnClickListener(logoutListener);
		android.widget.RelativeLayout.LayoutParams rpLogoutIcon = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpLogoutIcon.width = ApiHelper.dpToPx(ICON_SIZE);
		rpLogoutIcon.height = ApiHelper.dpToPx(ICON_SIZE);
		rpLogoutIcon.addRule(android.widget.RelativeLayout.ALIGN_TOP,
				ID_LOGOUT);
		// Logout's icon aligns to the background's right edge with a right margin of 5, mirroring
		// the left builder where it aligns left. In both variants it sits on the side facing the
		// rest of the row.
		rpLogoutIcon.addRule(
				android.widget.RelativeLayout.ALIGN_RIGHT, ID_LOGOUT);
		rpLogoutIcon.setMargins(0, ApiHelper.dpToPx(7),
				ApiHelper.dpToPx(5), 0);
		parentLayout.addView(logoutIcon, rpLogoutIcon);

		// logout nav label
		TextView logoutLabel = new TextView(context);
		logoutLabel.setText(StringIds.tg_dropzone_logout);
		logoutLabel.setTextColor(context.getResources().getColor(
				Color.font_brown));
		logoutLabel.setGravity(Gravity.CENTER);
		logoutLabel.setTextSize(LABEL_TEXT_SIZE);
		logoutLabel.setOnClickListener(logoutListener);
		android.widget.RelativeLayout.LayoutParams rpLogoutLabel = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rpLogoutLabel.width = ApiHelper.dpToPx(LABEL_WIDTH);
		rpLogoutLabel.height = ApiHelper.dpToPx(LABEL_HEIGHT);
		rpLogoutLabel.addRule(
				android.widget.RelativeLayout.ALIGN_BOTTOM, ID_LOGOUT);
		rpLogoutLabel.addRule(android.widget.RelativeLayout.ALIGN_RIGHT,
				ID_LOGOUT);
		rpLogoutLabel.setMargins(0, 0, 0, ApiHelper.dpToPx(5));
		parentLayout.addView(logoutLabel, rpLogoutLabel);

		LOG.log("logoutBG id :" + logoutBG.getId()).print();
		// Returned unconverted, exactly as addLeftMenu does.
		return menuWidth;
	}

	/**
	 * Public entry point: appends the left or right variant to parentLayout's existing children
	 * and returns the visible width in the units of the size constants. Each call creates a fresh
	 * set of views, so calling twice on one layout adds a second full set with the same ids. The
	 * session flags are read during the call, so the menu reflects the session at that moment. A
	 * caller that needs pixels must convert the result itself.
	 */
	public static int addMenu(Context context, RelativeLayout parentLayout,
			boolean isRight) {
		// The initial 0 is always replaced by one of the two branches below.
		int menuWidth = 0;
		if (isRight) {
			menuWidth = addRightMenu(context, parentLayout);
		} else {
			menuWidth = addLeftMenu(context, parentLayout);
		}
		return menuWidth;
	}
}
