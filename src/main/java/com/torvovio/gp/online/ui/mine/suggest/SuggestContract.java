package com.torvovio.gp.online.ui.mine.suggest;

import android.support.annotation.StringRes;

import com.torvovio.gp.online.base.mvp.BaseView;

/**
 * Contract between the feedback screen and its presenter.
 */
public interface SuggestContract {
    interface SuggestView extends BaseView{

        void showLoading();
        void hideLoading();
        void showToast(@StringRes int msg);
        void close();
    }


    interface Presenter{

        /**
         * msg is the feedback text; contact is the contact field text.
         */
        void submit(String msg,String contact);
    }
}
