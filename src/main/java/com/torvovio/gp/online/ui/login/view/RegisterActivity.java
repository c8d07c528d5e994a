/*
 * Hosts the sign-up form. The register button passes the email and password to RegisterPresenter,
 * which reports back through loading, success, error and close callbacks. Errors use a tip view
 * inflated on first use, and dismissing the progress dialog cancels the repository request.
 */
package com.torvovio.gp.online.ui.login.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.base.mvp.MvpActivity;
import com.torvovio.gp.online.model.entity.UserInfo;
import com.torvovio.gp.online.ui.common.ViewFader;
import com.torvovio.gp.online.ui.login.contract.RegisterContract;
import com.torvovio.gp.online.ui.login.presenter.RegisterPresenter;

public class RegisterActivity extends MvpActivity<RegisterPresenter> implements RegisterContract.RegisterView {

    @BindView(R.id.email)
    protected EditText mEmailText;
    @BindView(R.id.password)
    protected EditText mPasswordText;
    @BindView(R.id.error_tips)
    protected ViewStub mErrorTipsViewStub;
    private TextView errorTipView;
    private ViewFader errorTipHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    /**
     * Attaches the view and registers the presenter's observer.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter.attachView(this);
    }

    @Override
    protected RegisterPresenter createPresenter() {
        return new RegisterPresenter();
    }

    @OnClick(R.id.closeImageButton)
    public void onBackClick() {
        finish();
    }

    @OnClick(R.id.userAgreementContainer)
    public void onUserAgreementClick() {

    }

    /**
     * Input is sent as typed; the presenter does all validation.
     */
    @OnClick(R.id.register)
    public void onRegisterClick() {
        String userName = mEmailText.getText().toString();
        String password = mPasswordText.getText().toString();
        presenter.register(userName, password);
    }

    @Override
    public void showLoading() {
        showProgressDialog("", "");
    }

    @Override
    public void hideLoading() {
        hideProgressDialog();
    }

    /**
     * Success only closes the screen, with no toast, unlike login.
     */
    @Override
    public void onSuccess(UserInfo userInfo) {
        finish();
    }

    /**
     * Code 1000003 reuses the email-format string and 1000008 shows
     * register_failed_username_existed. Any other code, including the presenter's -1 fallback,
     * shows register_failed.
     */
    @Override
    public void showErrorMessage(int code, String msg) {
        if (code == 1000003) {
            showErrorTip(R.string.error_email_format);
        } else if (code == 1000008) {
            showErrorTip(R.string.register_failed_username_existed);
        } else {
            showErrorTip(R.string.register_failed);
        }
    }

    @Override
    public void showErrorRes(@StringRes int errorRes) {
        showErrorTip(errorRes);
    }

    /**
     * The stub is inflated on the first error only, since a ViewStub cannot be inflated twice.
     * Later errors reuse the cached TextView and fader.
     */
    private void showErrorTip(@StringRes int errorRes) {
        if (errorTipView == null) {
            errorTipView = (TextView) mErrorTipsViewStub.inflate();
            errorTipHelper = new ViewFader(errorTipView);
        }
        errorTipView.setText(errorRes);
        errorTipHelper.show();
    }

    /**
     * Closing the loading dialog also calls cancel on the repository through the presenter.
     */
    @Override
    protected void onDialogDismiss(DialogInterface dialog) {
        super.onDialogDismiss(dialog);
        presenter.cancel();
    }

    /**
     * Called by the presenter when the repository reports a logout.
     */
    @Override
    public void close() {
        finish();
    }
}
