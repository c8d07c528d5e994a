/*
 * Loads the logged-in user's favorites through the shared FavoriteRepository and reports results
 * to the favorite view. Attaching the view also subscribes to user login and logout, which reload
 * the list or clear it and show the login-required state; detaching unsubscribes and releases the
 * repository. Each load passes a FavoriteListObserver whose refreshing flag decides whether
 * results are shown as items or only end a refresh.
 */
package com.torvovio.gp.online.ui.main.book.favorite;

import com.torvovio.gp.online.model.entity.FavoriteData;
import com.torvovio.gp.online.model.entity.UserInfo;
import com.torvovio.gp.online.model.repository.UserRepository;
import com.torvovio.gp.online.model.repository.FavoriteRepository;
import com.torvovio.gp.online.ui.main.book.editable.EditableBasePresenter;
import com.torvovio.gp.online.ui.main.book.editable.EditableItem;
import com.torvovio.gp.online.ui.main.book.history.HistoryDataManager;
import com.torvovio.gp.online.utils.LogUtils;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

public class FavoritePresenter extends EditableBasePresenter<FavoriteRepository, FavoriteContract.FavoriteView>
        implements FavoriteContract.FavoritePresenterContract {
    private UserRepository userRepository = UserRepository.getInstance();
    /**
     * Logout clears the repository before the view switches to the logged-out state.
     */
    private UserRepository.UserListener userObserver = new UserRepository.UserListener() {
        @Override
        public void onUserLoaded(UserInfo userInfo, boolean fromCache) {
            loadData();
        }

        @Override
        public void onLogout() {
            repository.clear();
            if(view != null) {
                view.showLoginRequired();
            }
        }
    };

    /**
     * Routed through attachFavoriteView so every attach path also registers the user observer.
     */
    @Override
    public void attachView(FavoriteContract.FavoriteView view) {
        attachFavoriteView(view);
    }

    @Override
    protected FavoriteRepository createRepository() {
        return createFavoriteRepository();
    }

    /**
     * Called from the superclass constructor before this class's field initializers run, so it
     * must not use userRepository or userObserver. It returns the singleton, so every presenter
     * shares one list.
     */
    protected FavoriteRepository createFavoriteRepository() {
        return FavoriteRepository.getInstance();
    }

    public void attachFavoriteView(FavoriteContract.FavoriteView view) {
        super.attachView(view);
        userRepository.addObserver(userObserver);
    }

    @Override
    public void detachView() {
        super.detachView();
        userRepository.removeObserver(userObserver);
        repository.release();
    }

    /**
     * Nothing is loaded when no user is logged in; getLoggedInUserId has already shown the
     * login-required state in that case.
     */
    @Override
    public void loadData() {
        Integer userId = getLoggedInUserId();

        if(userId != null) {
            if(view != null) {
                view.showEmpty();
            }
            repository.loadFavorites(userId)
                    .subscribeWith(new FavoriteListObserver(false));
        }
    }

    @Override
    public void clearSelection() {
        Integer userId = getLoggedInUserId();

        if(userId != null) {
            repository.loadFavorites(userId)
                    .subscribeWith(new FavoriteListObserver(true));
        }
    }

    @Override
    public List<EditableItem<FavoriteData>> getItems() {
        return repository.getItems();
    }

    @Override
    public void refreshOnResume() {
        if (repository.isChanged() || HistoryDataManager.getInstance().isChanged()) {
            clearSelection();
        }
    }

    /**
     * Returns null when logged out, showing the login-required state if a view is attached.
     */
    private Integer getLoggedInUserId() {
        UserRepository userRepository = UserRepository.getInstance();
        Integer userId = null;
        if(!userRepository.isLoginIn()) {
            if(view != null) {
                userId = null;
                view.showLoginRequired();
            }
        } else {
            userId = userRepository.getUserInfo().getId();
        }
        return userId;
    }

    private class FavoriteListObserver extends DisposableObserver<List<EditableItem<FavoriteData>>> {
        private boolean refreshing;
        private FavoriteListObserver(boolean refreshing) {
            this.refreshing = refreshing;
        }

        @Override
        public void onNext(List<EditableItem<FavoriteData>> items) {
            handleResult(items);
        }

        /**
         * A refresh result clears the repository's changed flag, while a first load reports the
         * items and treats a null or empty list as empty.
         */
        public void handleResult(List<EditableItem<FavoriteData>> items) {
            if(view != null) {
                if(refreshing) {
                    if (repository.isChanged()) {
                        repository.setChanged(false);
                    }
                    view.hideLoading();
                } else {
                    view.showItems(items, items == null || items.isEmpty());
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            LogUtils.log("Favorite load failed, str = " + e.toString());
            if(view != null) {
                if(refreshing) {
                    view.hideLoading();
                    view.showToast(e.toString());
                } else {
                    view.showLoading();
                }
            }
        }

        @Override
        public void onComplete() {

        }
    }
}
