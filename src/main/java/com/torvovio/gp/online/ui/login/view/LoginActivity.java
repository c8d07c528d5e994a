/*
 * Hosts the login form. Button clicks read the email and password fields and hand them to
 * LoginPresenter, which calls back here to show a progress dialog, finish on success, or show an
 * error. Errors appear in a tip view that is inflated from a ViewStub on first use and reused
 * after that. Dismissing the progress dialog cancels the pending repository request through the
 * presenter.
 */
package com.torvovio.gp.online.ui.login.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.base.mvp.MvpActivity;
import com.torvovio.gp.online.model.entity.UserInfo;
import com.torvovio.gp.online.ui.common.ViewFader;
import com.torvovio.gp.online.ui.login.contract.LoginContract;
import com.torvovio.gp.online.ui.login.presenter.LoginPresenter;
import com.torvovio.gp.online.utils.CommonUtils;
import com.torvovio.gp.online.utils.LogUtils;
import com.torvovio.gp.online.utils.ToastUtils;

public class LoginActivity extends MvpActivity<LoginPresenter> implements LoginContract.LoginView {

    @BindView(R.id.email)
    protected EditText mEmailEditText;
    @BindView(R.id.password)
    protected EditText mPasswordEditText;
    /**
     * Placeholder for the error tip; errorTipView takes its place after the first inflate.
     */
    @BindView(R.id.error_tips)
    protected ViewStub mErrorTipsViewStub;
    private TextView errorTipView;
    private ViewFader errorTipHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * Attaching here registers the presenter's repository listener, so login results can reach
     * this activity.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter.attachView(this);
    }

    /**
     * Nothing is trimmed here; whitespace is passed through and validated by the presenter.
     */
    @OnClick(R.id.login)
    public void onLoginButtonClick(View view) {
        String userName = mEmailEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();
        presenter.login(userName, password);
    }

    @OnClick(R.id.closeImageButton)
    public void onBackClick() {
        finish();
    }

    @OnClick(R.id.registerText)
    public void onRegisterClick() {
        CommonUtils.startActivity(this, RegisterActivity.class);
    }

    @OnClick(R.id.forgetPwdText)
    public void onForgetPwdClick() {

    }

    @OnClick(R.id.facebookLogin)
    public void onFacebookLoginClick() {
        presenter.loginWithFacebook();
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void showLoading() {
        showProgressDialog("", getString(R.string.login));
    }

    @Override
    public void hideLoading() {
        hideProgressDialog();
    }

    /**
     * Success shows a toast and then closes this screen.
     */
    @Override
    public void onSuccess(UserInfo userInfo) {
        ToastUtils.show(this, R.string.login_success);
        finish();
    }

    /**
     * Known server codes pick a specific string, for example 1000009 shows
     * login_failed_username_unexists. Any other code, including the -1 the presenter uses for a
     * missing error, shows the generic login_failed text.
     */
    @Override
    public void showErrorMessage(int code, String msg) {
        LogUtils.log("login failed = " + msg + "， code = " + code);
        if (code == 1000007) {
            showErrorTip(R.string.login_failed_username_pwd_unmatched);
        } else if (code == 1000009) {
            showErrorTip(R.string.login_failed_username_unexists);
        } else if (code == 1000003) {
            showErrorTip(R.string.error_email_format);
        } else {
            showErrorTip(R.string.login_failed);
        }
    }

    @Override
    public void showErrorRes(@StringRes int errorRes) {
        showErrorTip(errorRes);
    }


    @Override
    protected void onDialogDismiss(DialogInterface dialog) {
        super.onDialogDismiss(dialog);
        presenter.cancel();
    }

    /**
     * A ViewStub can be inflated only once, so the inflated TextView and its fader are cached.
     * Later calls only update the text and show it again.
     */
    private void showErrorTip(@StringRes int errorRes) {
        if (errorTipView == null) {
            errorTipView = (TextView) mErrorTipsViewStub.inflate();
            errorTipHelper = new ViewFader(errorTipView);
        }
        errorTipView.setText(errorRes);
        errorTipHelper.show();
    }
}
