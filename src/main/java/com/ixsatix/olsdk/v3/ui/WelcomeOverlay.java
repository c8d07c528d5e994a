/*
 * Lays a greeting view over the activity's content, plays an entrance animation on it, then
 * removes it. If the animation finishes on its own, the listener's onComplete runs. Tapping the
 * change button clears the static flag and cuts the animation short, so onChangeClick runs instead
 * and the end handler skips onComplete. The flag is static, shared by every overlay, and reset to
 * true each time an animation ends.
 */
package com.ixsatix.olsdk.v3.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ixsatix.olsdk.v3.ResourceIds;
import com.ixsatix.olsdk.v3.api.TGSDK;

public class WelcomeOverlay {

    // cleared when the change button cuts the greeting short, so onComplete is skipped
    static boolean enabled = true;

    @SuppressLint("InflateParams")
    public static void show(final Activity activity, final OverlayListener listener) {
        // android.R.id.content is the activity's content root, so the greeting is drawn above the
        // activity's own layout.
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without a parent, so the view is attached only later by addView.
        final View view = inflater.inflate(ResourceIds.Layout.layout_tg_hello, null);
        TextView text = (TextView) view.findViewById(ResourceIds.Id.helloTV);
        text.setText("Hello." + TGSDK.getInstance().getUserName());
        Animation showinganim = AnimationUtils.loadAnimation(activity, ResourceIds.Anim.tg_ani_showhello);
        showinganim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The change button is disconnected once the greeting ends, so a late tap cannot
                // report onChangeClick.
                view.findViewById(ResourceIds.Id.changeBtn).setOnClickListener(null);
                if(enabled){
                	if(listener != null){
                		listener.onComplete();
                	}
                }
                // Reset here so the next overlay starts with onComplete enabled.
                enabled = true;
                // Posted so the view leaves the hierarchy after this animation callback has
                // returned, not while it is running.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        content.removeView(view);
                    }
                });
            }

        });
        view.startAnimation(showinganim);
        content.addView(view);
        // A clickable overlay consumes touches, so views underneath do not receive taps while the
        // greeting shows.
        view.setClickable(true);

        View changeView = view.findViewById(ResourceIds.Id.changeBtn);
        changeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be cleared before clearAnimation, because ending the animation runs the end
                // handler, which reads this flag.
                enabled = false;
                view.clearAnimation();
                if(listener != null){
        			listener.onChangeClick();
        		}
            }
        });
    }

    public interface DoneCallback{
    	void onDone();
    }
    public interface OverlayListener{
    	void onComplete();
    	void onChangeClick();
    }

    public static void main(String[] args) {

    }


}
