/*
 * Checks login input and hands accepted credentials to the shared UserRepository; the repository's
 * listener results are passed on to the attached view. The listener is registered in attachView
 * and removed in detachView, so repository events reach this presenter only while a view is
 * attached. Each view call is guarded against a null view.
 */
package com.torvovio.gp.online.ui.login.presenter;

import android.text.TextUtils;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.base.mvp.BasePresenter;
import com.torvovio.gp.online.exception.BaseErrorInfo;
import com.torvovio.gp.online.model.entity.UserInfo;
import com.torvovio.gp.online.model.repository.UserRepository;
import com.torvovio.gp.online.ui.login.contract.LoginContract;
import com.torvovio.gp.online.utils.CommonUtils;

public class LoginPresenter extends BasePresenter<LoginContract.LoginView> implements LoginContract.Presenter {

    private UserRepository userRepository;

    /**
     * Turns repository outcomes into view updates. Both paths hide the loading dialog first, and a
     * null error still produces a message with code -1, so the view always receives a code and a
     * text.
     */
    private UserRepository.UserListener observer = new UserRepository.UserListener() {

        @Override
        public void onUserLoaded(UserInfo user, boolean fromCache) {
            if (view != null) {
                view.hideLoading();
                view.onSuccess(user);
            }
        }

        @Override
        public void onLoginError(BaseErrorInfo errorInfo) {
            if (view != null) {
                view.hideLoading();
                if (errorInfo != null) {
                    view.showErrorMessage(errorInfo.code, errorInfo.message);
                } else {
                    view.showErrorMessage(-1, "unknown error");
                }
            }
        }
    };

    public LoginPresenter() {
        userRepository = UserRepository.getInstance();
    }

    @Override
    public void attachView(LoginContract.LoginView baseView) {
        super.attachView(baseView);
        userRepository.addObserver(observer);
    }

    @Override
    public void detachView() {
        super.detachView();
        userRepository.removeObserver(observer);
    }

    /**
     * Checks run in order and stop at the first failure: empty fields, then email format, then
     * password length. Only input that passes all three shows loading and reaches the repository.
     */
    @Override
    public void login(String userName, String password) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            if (view != null) {
                view.showErrorRes(R.string.error_empty);
            }
            return;
        }
        if (!CommonUtils.isEmail(userName)) {
            if (view != null) {
                view.showErrorRes(R.string.error_email_format);
            }
            return;
        }
        // Accepts 5 to 16 characters inclusive: a 4-character password is rejected, 5 or 16 pass,
        // and 17 is rejected.
        if (password.length() < 5 || password.length() > 16) {
            if (view != null) {
                view.showErrorRes(R.string.error_pwd_length);
            }
            return;
        }
        if (view != null) {
            view.showLoading();
        }
        userRepository.login(userName, password);
    }

    @Override
    public void loginWithFacebook() {
        userRepository.facebookLogin();
    }

    @Override
    public void cancel() {
        userRepository.cancel();
    }
}
