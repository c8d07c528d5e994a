/*
 * Pairs the login screen's view callbacks with its presenter: the view shows progress, success, a
 * coded error or a string-resource error, while the presenter logs in, starts the Facebook login,
 * or cancels.
 */
package com.torvovio.gp.online.ui.login.contract;

import com.torvovio.gp.online.base.mvp.BaseView;
import com.torvovio.gp.online.model.entity.UserInfo;

public interface LoginContract {

    interface LoginView extends BaseView {
        void showLoading();

        void onSuccess(UserInfo userInfo);

        void showErrorMessage(int code, String msg);

        void showErrorRes(int errorRes);

        void hideLoading();

    }

    interface Presenter {

        void login(String userName, String password);

        void loginWithFacebook();

        void cancel();
    }

}
