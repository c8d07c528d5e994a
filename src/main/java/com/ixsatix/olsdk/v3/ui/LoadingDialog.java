/*
 * A non-cancelable modal dialog that plays a frame animation while work runs and routes its cancel
 * controls through a Handler on the constructing thread. A message with what = 1 reveals the
 * cancel button and its label. A button tap, accepted only once setListener has supplied a
 * callback, posts what = 2, which closes the dialog and then notifies the callback. show restarts
 * the animation from its first frame on every call.
 */
package com.ixsatix.olsdk.v3.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatix.olsdk.v3.ResourceIds;
import com.ixsatix.olsdk.v3.util.TgLogger;

public class LoadingDialog extends Dialog {
    private static final TgLogger LOG = new TgLogger(LoadingDialog.class);
    private ImageView loadingImage;
    private AnimationDrawable loadingAnimation;
    private ImageView cancelButton;
    private Context context;
    private TextView cancelText;
    private CancelCallback listener;

    // 1: show the cancel button, 2: close the dialog and notify the listener
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    cancelButton.setVisibility(View.VISIBLE);
                    cancelText.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // The dialog is closed before the listener runs, so the callback sees it
                    // already dismissed; this case expects a listener to be set.
                    dialog.cancel();
                    listener.onCancel();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Assigned after the handler field, but the handler reads it only when a message arrives,
     * which is after construction.
     */
    private LoadingDialog dialog = this;

    public LoadingDialog(Context context) {
        super(context, ResourceIds.Style.Theme_dialog);
        this.context = context;
        // With cancelable false, back presses and outside touches do nothing; only cancel() or
        // message 2 close it.
        setCancelable(false);
        setContentView(ResourceIds.Layout.layout_tg_loading);

        loadingImage = (ImageView) findViewById(ResourceIds.Id.loadingEtc);
        loadingImage.setBackgroundResource(ResourceIds.Anim.tg_ani_loading);
        // The cast holds because the background set just above is a frame-animation resource.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();

        cancelButton = (ImageView) findViewById(ResourceIds.Id.loadingCancelBtn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    // Taps before setListener are ignored.
                    handler.sendEmptyMessage(2);
                }
            }
        });
        cancelText = (TextView)findViewById(ResourceIds.Id.loadingCancelBtnTV);

    }

    public void setListener(CancelCallback callback){
        this.listener = callback;
    }

    @Override
    public void show() {
        if (context != null) {
            LOG.log("Loading Start !!").print();
            super.show();
            // AnimationDrawable.start has no effect while already running, so stopping first makes
            // a repeat show restart from the first frame.
            loadingAnimation.stop();
            loadingAnimation.start();
        }
    }

    @Override
    public void cancel() {
        LOG.log("Loading Stop !!").print();
        super.cancel();
    }


    public interface CancelCallback{
        void onCancel();
    }
    public static void main(String[] args) {

    }
}
