/*
 * Checks sign-up input with the same rules as login and passes accepted credentials to the shared
 * UserRepository's register call. Its listener is registered in attachView and removed in
 * detachView. It reports a loaded user as success, passes errors to the view, and closes the
 * screen when the repository signals a logout.
 */
package com.torvovio.gp.online.ui.login.presenter;

import android.text.TextUtils;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.base.mvp.BasePresenter;
import com.torvovio.gp.online.exception.BaseErrorInfo;
import com.torvovio.gp.online.model.entity.UserInfo;
import com.torvovio.gp.online.model.repository.UserRepository;
import com.torvovio.gp.online.ui.login.contract.RegisterContract;
import com.torvovio.gp.online.utils.CommonUtils;

public class RegisterPresenter extends BasePresenter<RegisterContract.RegisterView> implements RegisterContract.Presenter {

    private UserRepository userRepository;

    /**
     * A null error info becomes code -1 with fixed text, so the register screen's code switch
     * falls through to its generic message.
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

        // A logout reported by the repository closes the register screen through the view's
        // close().
        @Override
        public void onLogout() {
            view.close();
        }
    };

    public RegisterPresenter() {
        userRepository = UserRepository.getInstance();
    }

    @Override
    public void attachView(RegisterContract.RegisterView baseView) {
        super.attachView(baseView);
        userRepository.addObserver(observer);
    }

    @Override
    public void detachView() {
        super.detachView();
        userRepository.removeObserver(observer);
    }

    /**
     * Empty fields, email format and password length are checked in that order. The first failure
     * shows its string resource and returns before any loading is shown.
     */
    @Override
    public void register(String userName, String password) {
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

        // Length bounds are inclusive: 5 and 16 pass, 4 and 17 fail.
        if (password.length() < 5 || password.length() > 16) {
            if (view != null) {
                view.showErrorRes(R.string.error_pwd_length);
            }
            return;
        }
        if (view != null) {
            view.showLoading();
        }
        userRepository.register(userName, password);
    }

    @Override
    public void cancel() {
        userRepository.cancel();
    }
}
