/*
 * Draws a loading overlay for one ad page. It stacks a gray backdrop sized like the given params,
 * a hidden icon used only as a layout anchor, and an animated strip that starts as soon as the
 * view is built. TGImageAdsView places one over each page and switches its visibility from the
 * image-loading callbacks.
 */
package com.ixsatix.olsdk.v3.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixsatix.olsdk.v3.ResourceIds;
import com.ixsatix.olsdk.v3.util.ApiHelper;
import com.ixsatix.olsdk.v3.util.TgLogger;

@SuppressLint("ClickableViewAccessibility")
public class TGLoadingView extends RelativeLayout {

    private static final TgLogger LOG = new TgLogger(TGLoadingView.class);
    /**
     * RelativeLayout resolves the animation strip's BELOW rule by this id among this view's
     * children.
     */
    public static final int LOADING_VIEW_ID = 1001;
    private AnimationDrawable animation;

    public TGLoadingView(Context context, LayoutParams params) {
        super(context, null, 0);
        LOG.log("TGLoadingView").print();
        // A null params gets WRAP_CONTENT. Either way the object becomes this view's params and
        // gains CENTER_IN_PARENT, which also changes it for any other view sharing the same
        // object.
        if (params == null) {
            params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.addRule(RelativeLayout.CENTER_IN_PARENT, TRUE);
        this.setLayoutParams(params);
        this.setGravity(Gravity.CENTER);

        // loading背景
        ImageView loadingBg = new ImageView(getContext());
        loadingBg.setBackgroundResource(ResourceIds.Color.tip_bg_gray);
        // The backdrop consumes every touch that lands on it.
        loadingBg.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        LayoutParams loadingBgParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingBgParams.addRule(RelativeLayout.CENTER_IN_PARENT, TRUE);
        // The backdrop copies the width and height just set, so 1400 x 1050 params cover the whole
        // page; with null params it wraps its content.
        loadingBgParams.width = getLayoutParams().width;
        loadingBgParams.height = getLayoutParams().height;

        loadingBg.setLayoutParams(loadingBgParams);
        this.addView(loadingBg);

        // loading box
        ImageView loadingBox = new ImageView(getContext());
        loadingBox
                .setBackgroundResource(ResourceIds.Drawable2.tg_loading_icon);
        loadingBox.setId(LOADING_VIEW_ID);
        // INVISIBLE keeps the 150 dp icon's space in the layout, so the strip is still positioned
        // below the centre while the icon itself is not drawn.
        loadingBox.setVisibility(View.INVISIBLE);
        LayoutParams loadingBoxParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingBoxParams.addRule(RelativeLayout.CENTER_IN_PARENT, TRUE);
        loadingBoxParams.width = ApiHelper.dpToPx(150);
        loadingBoxParams.height = ApiHelper.dpToPx(150);
        loadingBox.setLayoutParams(loadingBoxParams);
        this.addView(loadingBox);

        // loading animation
        ImageView loadingIV = new ImageView(getContext());
        loadingIV
                .setBackgroundResource(ResourceIds.Anim.tg_ani_loading);
        LayoutParams loadingIVParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingIVParams.addRule(CENTER_HORIZONTAL, TRUE);
        loadingIVParams.addRule(BELOW, LOADING_VIEW_ID);
        loadingIVParams.width = ApiHelper.dpToPx(100);
        loadingIVParams.height = ApiHelper.dpToPx(30);
        // The -10 dp top margin pulls the strip up to overlap the icon's bottom edge.
        loadingIVParams.setMargins(0, ApiHelper.dpToPx(-10), 0, 0);
        loadingIV.setLayoutParams(loadingIVParams);
        // The cast requires the tg_ani_loading resource to be an animation list; the animation
        // starts at once and nothing in this class stops it.
        animation = (AnimationDrawable) loadingIV.getBackground();

        this.addView(loadingIV);

        animation.start();
        // Returning false lets onTouchEvent run, and that returns true, so touches on the overlay
        // are consumed rather than falling through to views below it.
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
