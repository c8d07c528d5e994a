/*
 * Keeps the mine view in step with the shared UserRepository. On attach it pushes the current
 * state, either the stored user or the logged-out screen. It then listens for user loads, logouts
 * and refreshes until detach. The fragment's login checks are answered directly from the
 * repository.
 */
package com.torvovio.gp.online.ui.main.mine;

import com.torvovio.gp.online.base.mvp.BasePresenter;
import com.torvovio.gp.online.model.entity.UserInfo;
import com.torvovio.gp.online.model.repository.UserRepository;

public class MinePresenter extends BasePresenter<MineContract.MineView> implements MineContract.LoginChecker {
    private UserRepository userRepository;
    private UserRepository.UserListener userListener = new UserRepository.UserListener() {
        @Override
        public void onUserLoaded(UserInfo user, boolean fromCache) {
            if (view != null) {
                view.showUserInfo(user);
            }
        }

        @Override
        public void onLogout() {
            if (view != null) {
                view.showUnlogin();
            }
        }

        @Override
        public void onUserRefreshed(UserInfo userInfo) {
            // A refreshed user is shown only while the repository still reports a login, so a
            // refresh cannot overwrite the logged-out screen.
            if (userRepository.isLoginIn()) {
                view.showUserInfo(userInfo);
            }
        }
    };

    public MinePresenter() {
        userRepository = UserRepository.getInstance();
    }

    @Override
    public void attachView(MineContract.MineView view) {
        super.attachView(view);
        if (this.view != null) {
            if (userRepository.isLoginIn()) {
                this.view.showUserInfo(userRepository.getUserInfo());
            } else {
                this.view.showUnlogin();
            }
        }
        // The listener is registered after the initial push, and detachView removes it again.
        // Changes in between reach the view through userListener.
        if (userRepository != null) {
            userRepository.addObserver(userListener);
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        if (userRepository != null) {
            userRepository.removeObserver(userListener);
        }
    }

    @Override
    public boolean isLoggedIn() {
        return userRepository.isLoginIn();
    }
}
