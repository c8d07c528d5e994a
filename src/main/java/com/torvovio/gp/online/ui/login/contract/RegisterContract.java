/*
 * Defines the registration view, which reuses every login view callback and adds close(), and a
 * presenter that registers or cancels.
 */
package com.torvovio.gp.online.ui.login.contract;

public interface RegisterContract {

    interface RegisterView extends LoginContract.LoginView {
        void close();
    }

    interface Presenter {
        void register(String userName, String password);

        void cancel();
    }
}
