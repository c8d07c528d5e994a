/*
 * Starts the banner and topic requests on the catalog API and turns each outcome into a call on
 * the attached home view. Each response passes through ApiClient.toSingle before its observer gets
 * it, and each request goes to the inherited subscribe with a fresh observer. Loading shows only
 * when the banner request starts, while an error from either request shows the error view.
 */
package com.torvovio.gp.online.ui.main.home;

import com.torvovio.gp.online.base.mvp.BasePresenter;
import com.torvovio.gp.online.model.entity.BannerData;
import com.torvovio.gp.online.model.entity.SpecialTopicData;
import com.torvovio.gp.online.network.ApiClient;
import com.torvovio.gp.online.network.api.CatalogApi;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

public class HomePresenter extends BasePresenter<HomeContract.HomeView> implements HomeContract.Presenter {


    @Override
    public void loadBanners() {
        subscribe(ApiClient.getInstance()
                .createService(CatalogApi.class)
                .getBanners()
                .flatMap(ApiClient::toSingle), new BannerSubscriber());
    }

    @Override
    public void loadTopics() {
        subscribe(ApiClient.getInstance()
                .createService(CatalogApi.class)
                .getColumns()
                .flatMap(ApiClient::toSingle), new TopicSubscriber());
    }


    /**
     * A new instance is made per call, since a DisposableObserver can be subscribed only once.
     */
    private class BannerSubscriber extends DisposableObserver<List<BannerData>> {

        @Override
        protected void onStart() {
            super.onStart();
            view.showLoading();
        }

        @Override
        public void onNext(List<BannerData> banners) {
            handleBanners(banners);
        }

        public void handleBanners(List<BannerData> banners) {
            view.showBanners(banners);
        }

        @Override
        public void onError(Throwable e) {
            view.showError();
        }

        @Override
        public void onComplete() {
        }
    }

    private class TopicSubscriber extends DisposableObserver<List<SpecialTopicData>> {

        /**
         * The list goes to the view unchanged, and showTopics ignores it if it is empty.
         */
        @Override
        public void onNext(List<SpecialTopicData> topics) {
            handleTopics(topics);
        }

        public void handleTopics(List<SpecialTopicData> topics) {
            view.showTopics(topics);
        }

        @Override
        public void onError(Throwable e) {
            view.showError();
        }

        @Override
        public void onComplete() {

        }
    }

}
