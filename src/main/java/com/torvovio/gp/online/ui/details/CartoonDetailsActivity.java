package com.torvovio.gp.online.ui.details;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.torvovio.gp.online.utils.CommonUtils;

/**
 * Written by branch browse only so that its screens build before branch reader's details screen
 * joins the build: the start call alone. Branch reader's file of the same name replaces it.
 */
public class CartoonDetailsActivity extends AppCompatActivity {
    public static final String KEY_CARTOON_ID = "KEY_CARTOON_ID";

    public static void start(Context context, Integer mangaId) {
        Intent starter = new Intent(context, CartoonDetailsActivity.class);
        starter.putExtra(KEY_CARTOON_ID, mangaId);
        CommonUtils.startActivity(context, starter);
    }
}
