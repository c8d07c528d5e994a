/*
 * Gives every activity the same creation order and one reusable ProgressDialog; onDestroy undoes
 * both, dismissing the dialog and unbinding the views.
 */
package com.torvovio.gp.online.base.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Sets the layout from getLayoutId(), binds its views with ButterKnife, then hands over to
 * initData. Also shows and hides one progress dialog.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Unbinder unbinder;
    private ProgressDialog progressDialog;
    private boolean swipeBackEnabled = true;

    protected abstract int getLayoutId();

    /**
     * Runs once the layout is set and its views are bound.
     */
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks its views up in it, and both
        // come before initData so the views are ready there.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        initData(savedInstanceState);
    }

    /**
     * Swiping back to close is not offered by this base, so the flag is only kept.
     */
    public void setSwipeBackEnabled(boolean enabled) {
        swipeBackEnabled = enabled;
    }

    public void showProgressDialog(String title, String message) {
        // Made once and reused; later calls only change the title and message, so the dismiss and
        // cancel hooks are set a single time.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // Touching outside does not close it, but the back key still can, which calls
            // onDialogCancel and then onDialogDismiss.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnDismissListener(this::onDialogDismiss);
            progressDialog.setOnCancelListener(this::onDialogCancel);
        }
        progressDialog.setTitle(TextUtils.isEmpty(title) ? null : title);
        progressDialog.setMessage(message);
        // Not shown again while already visible, and not shown for a finishing activity, whose
        // window may be going away.
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Called for every dismissal, including the one made by hideProgressDialog.
     */
    protected void onDialogDismiss(DialogInterface dialog) {
    }

    protected void onDialogCancel(DialogInterface dialog) {
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is destroyed, so its window does not outlive
        // the activity.
        hideProgressDialog();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }
}
