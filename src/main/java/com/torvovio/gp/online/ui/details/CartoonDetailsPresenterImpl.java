/*
 * Loads a cartoon's details from the network and adds it to or removes it from the logged-in
 * user's favorites, reporting each outcome to the attached view. Each request is an Observable
 * handed to the inherited subscribe together with one of three inner observers. These observers
 * read the inherited view field and turn the response or error into view calls. Both favorite
 * actions first check the user repository, so no favorites request is sent without a logged-in
 * user. The user id always comes from that repository, not from the caller.
 */
package com.torvovio.gp.online.ui.details;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.base.mvp.BasePresenter;
import com.torvovio.gp.online.exception.BaseErrorInfo;
import com.torvovio.gp.online.model.entity.CartoonDetailsData;
import com.torvovio.gp.online.model.entity.ExecuteResultData;
import com.torvovio.gp.online.model.repository.FavoriteRepository;
import com.torvovio.gp.online.model.repository.UserRepository;
import com.torvovio.gp.online.network.ApiClient;
import com.torvovio.gp.online.network.api.CartoonDetailsApi;
import com.torvovio.gp.online.network.entity.CartoonDetailsRequest;
import com.torvovio.gp.online.utils.LogUtils;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

public class CartoonDetailsPresenterImpl extends BasePresenter<CartoonDetailsContract.CartoonDetailsView>
        implements CartoonDetailsContract.CartoonDetailsPresenter {

    @Override
    public void loadDetails(Integer cartoonId, Integer userId, Integer chapterNo) {
        CartoonDetailsRequest request = new CartoonDetailsRequest(cartoonId, userId, chapterNo);
        // The Observable is typed to CartoonDetailsData after ApiClient.toSingle, which is what
        // CartoonDetailsObserver casts each item to.
        Observable<CartoonDetailsData> single = ApiClient.getInstance().createService(CartoonDetailsApi.class)
                .getCartoonDetails(request)
                .flatMap(ApiClient::toSingle);
        subscribe(single, new CartoonDetailsObserver());
    }

    @Override
    public void addToFavorites(Integer cartoonId, Integer chapterId) {
        UserRepository userRepository = UserRepository.getInstance();

        if (!userRepository.isLoginIn()) {
            view.onLoginRequired();
        } else {
            // getUserInfo is read only after isLoginIn returned true; chapterId is passed on to
            // the repository as given.
            Integer userId = userRepository.getUserInfo().getId();
            FavoriteRepository repository = FavoriteRepository.getInstance();

            subscribe(repository.addFavorite(cartoonId, userId, chapterId), new CollectionAddObserver());
        }
    }

    @Override
    public void removeFromFavorites(int cartoonId) {
        UserRepository userRepository = UserRepository.getInstance();
        if (!userRepository.isLoginIn()) {
            view.onLoginRequired();
        } else {
            Integer userId = userRepository.getUserInfo().getId();
            FavoriteRepository repository = FavoriteRepository.getInstance();

            subscribe(repository.cancelFavorite(cartoonId, userId), new CollectionCancelObserver());
        }
    }

    private class CartoonDetailsObserver extends DisposableObserver {
        @Override
        protected void onStart() {
            // hideLoading runs here in onStart(), not in onNext or onError.
            super.onStart();
            view.hideLoading();
        }

        @Override
        public void onNext(Object data) {
            CartoonDetailsData detailsData = (CartoonDetailsData) data;

            handleDetails(detailsData);
        }

        public void handleDetails(CartoonDetailsData detailsData) {
            // A response without an id counts as empty, the same as a null one, so showDetails
            // only receives data that has an id.
            if (detailsData == null || detailsData.getId() == null) {
                view.showEmpty();
            } else {
                view.showDetails(detailsData);
            }
        }

        @Override
        public void onError(Throwable e) {
            LogUtils.error("load cartoondetails", e);

            // Only a BaseErrorInfo with code 10005 leads to the empty view; any other code or
            // exception type ends in showLoadError.
            if (e instanceof BaseErrorInfo) {
                BaseErrorInfo errorInfo = (BaseErrorInfo) e;

                if (errorInfo.code == 10005) {
                    view.showEmpty();
                    return;
                }
            }

            view.showLoadError();
        }

        @Override
        public void onComplete() {

        }
    }

    /**
     * Handles the addFavorite response; a null result is ignored without touching the view.
     */
    private class CollectionAddObserver extends DisposableObserver {
        @Override
        public void onNext(Object data) {
            handleResult((ExecuteResultData) data);
        }

        public void handleResult(ExecuteResultData data) {
            if (data == null) {
                return;
            }

            // Codes 0 and -4 both mark the cartoon as a favorite, -5 changes nothing, -6 shows the
            // favorite_over_limit message, and any other code, for example -1, shows the failure
            // toast.
            switch (data.getResultCode()) {
                case 0:
                case -4:
                    view.updateFavoriteState(true);
                    break;
                case -5:
                    break;
                case -6:
                    view.showToast(R.string.favorite_over_limit);
                    break;
                default:
                    view.showToast(R.string.detail_tip_collection_fail);
                    break;
            }
        }

        @Override
        public void onError(Throwable e) {
            // A failed request shows the same toast as an unknown result code and also hides the
            // progress indicator, which the result path leaves as it is.
            view.showToast(R.string.detail_tip_collection_fail);
            view.hideProgress();
        }

        @Override
        public void onComplete() {

        }
    }

    private class CollectionCancelObserver extends DisposableObserver {

        @Override
        public void onNext(Object o) {
            handleResult((ExecuteResultData) o);
        }

        public void handleResult(ExecuteResultData data) {
            if (data == null) {
                return;
            }

            // Mirrors the add codes, except that 0 and -4 clear the favorite state and both -5 and
            // -6 end silently.
            switch (data.getResultCode()) {
                case 0:
                case -4:
                    view.updateFavoriteState(false);
                    break;
                case -5:
                case -6:
                    break;
                default:
                    view.showToast(R.string.detail_tip_collection_cancel_fail);
                    break;
            }
        }

        @Override
        public void onError(Throwable e) {
            view.showToast(R.string.detail_tip_collection_cancel_fail);
            view.hideProgress();
        }

        @Override
        public void onComplete() {

        }
    }
}
