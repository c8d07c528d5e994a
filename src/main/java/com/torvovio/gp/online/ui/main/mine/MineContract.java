/*
 * Declares the mine screen's view callbacks, one for a known user and one for the logged-out
 * state, plus a login check the fragment asks.
 */
package com.torvovio.gp.online.ui.main.mine;

import com.torvovio.gp.online.base.mvp.BaseView;
import com.torvovio.gp.online.model.entity.UserInfo;

public interface MineContract {
    interface MineView extends BaseView {

        void showUserInfo(UserInfo data);

        void showUnlogin();
    }

    interface LoginChecker {
        boolean isLoggedIn();
    }
}
