/*
 * Shows a small themed message dialog in one of three layouts and reports confirmation through
 * OnConfirmListener. The type picks the layout and buttons in onCreate, show() schedules an
 * automatic close for ACTION_TIP, and every close path goes through cancel(), which calls the
 * listener only when the confirmed flag is set. CONFIRM_TIP sets the flag as soon as it is built,
 * CONFIRM_CANCEL_TIP only when the confirm button is pressed, and ACTION_TIP never sets it.
 */
package com.ixsatix.olsdk.v3.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ixsatix.olsdk.v3.ResourceIds;

public class TGDialog extends Dialog{
    
    private String message;
    
    private TGDialogType type;
    
    private OnConfirmListener listener;
    
    /**
     * The dialog itself, which the anonymous listeners below use to call cancel().
     */
    private TGDialog self;
    
    private TextView contentText;
    
    /**
     * Read and reset in cancel(); decides whether closing counts as a confirmation.
     */
    private boolean confirmed = false;
    
    public TGDialog(Context context  , String message , TGDialogType type , OnConfirmListener listener) {
        super(context, ResourceIds.Style.Theme_dialog);
        this.message = message;
        this.type = type;
        this.listener = listener;
        this.self = this;
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
        switch (type) {
            case ACTION_TIP:

                setContentView(ResourceIds.Layout.layout_tg_show_tip);
                
                break;
            case CONFIRM_TIP :
                
                setContentView(ResourceIds.Layout.layout_tg_show_confirm);

                break;
                
            case CONFIRM_CANCEL_TIP :
                
                setContentView(ResourceIds.Layout.layout_tg_show_confirm_cancel);

                break;
            default:
                break;
        }
        
        // Each of the three layouts must provide contentMsg, or this lookup returns null and
        // setText fails.
        contentText = (TextView) findViewById(ResourceIds.Id.contentMsg);
        contentText.setText(message);

        
        if(type == TGDialogType.CONFIRM_TIP){
            // Set up front, so the confirm button or any other cancel, such as the back key, fires
            // onConfirm.
            confirmed = true;
            findViewById(ResourceIds.Id.confirmBtn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    
                    self.cancel();
                }
            });
        }
        
        if(type == TGDialogType.CONFIRM_CANCEL_TIP){
            
            findViewById(ResourceIds.Id.confirmBtn).setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Only this button marks confirmation; the cancel button closes without
                    // calling the listener.
                    confirmed = true;
                    self.cancel();
                }
            });
            
            findViewById(ResourceIds.Id.cancelBtn).setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    
                    self.cancel();
                }
            });
        }
    }
    
    @Override
    public void show() {
        super.show();
        if(type == TGDialogType.ACTION_TIP){
            // ACTION_TIP closes itself 2000 ms after showing; confirmed stays false, so no
            // listener fires.
            new Handler().postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    
                    self.cancel();
                }
            }, 2000);
        }
    }
    
    
    @Override
    public void cancel() {
        super.cancel();
        if(confirmed){
            // Cleared before notifying, so a second cancel() on the same dialog does not fire the
            // listener again.
            confirmed = false;
            if(listener != null)
                listener.onConfirm();
        }
    }
    
    public static void main(String[] args) {
        
    }
    
    public enum TGDialogType{
        ACTION_TIP,
        CONFIRM_TIP,
        CONFIRM_CANCEL_TIP
    }

    
    public interface OnConfirmListener {
        void onConfirm();
    }


}
