/*
 * Defines the two sides of the cartoon details screen: the presenter loads details and adds or
 * removes favorites, and the view shows each outcome.
 */
package com.torvovio.gp.online.ui.details;

import com.torvovio.gp.online.base.mvp.BaseView;
import com.torvovio.gp.online.model.entity.CartoonDetailsData;

public interface CartoonDetailsContract {
    interface CartoonDetailsPresenter {
        void loadDetails(Integer cartoonId, Integer userId, Integer chapterNo);
        void addToFavorites(Integer cartoonId, Integer chapterId);
        void removeFromFavorites(int cartoonId);
    }

    interface CartoonDetailsView extends BaseView {
        void showDetails(CartoonDetailsData cartoonDetailsData);
        void hideLoading();
        void showLoading();
        void showLoadError();
        void showEmpty();
        void hideProgress();
        /**
         * Called in place of a favorites request when no user is logged in.
         */
        void onLoginRequired();
        void updateFavoriteState(boolean favorite);
        void showToast(int stringId);
    }
}
