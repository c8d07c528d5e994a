package com.torvovio.gp.online.ui.cartoonlist;

import com.torvovio.gp.online.base.mvp.BasePresenter;
import com.torvovio.gp.online.base.mvp.BaseView;
import com.torvovio.gp.online.model.entity.SpecialTopicData;
import com.torvovio.gp.online.network.ApiClient;
import com.torvovio.gp.online.network.api.CatalogApi;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the home topics and hands on every manga of the one asked for.
 */
public class CartoonListPresenter extends BasePresenter<CartoonListPresenter.TopicView> {

    public interface TopicView extends BaseView {
        void showLoading();

        void showMangas(List<SpecialTopicData.MangasBean> mangas);

        void showError();
    }

    public void loadTopic(int topicId) {
        subscribe(ApiClient.getInstance().createService(CatalogApi.class).getColumns()
                .flatMap(ApiClient::toSingle)
                .map(topics -> {
                    for (SpecialTopicData topic : topics) {
                        if (topic.getId() == topicId && topic.getMangas() != null) {
                            return topic.getMangas();
                        }
                    }
                    return new ArrayList<SpecialTopicData.MangasBean>();
                }), new DisposableObserver<List<SpecialTopicData.MangasBean>>() {
            @Override
            protected void onStart() {
                view.showLoading();
            }

            @Override
            public void onNext(List<SpecialTopicData.MangasBean> mangas) {
                view.showMangas(mangas);
            }

            @Override
            public void onError(Throwable e) {
                view.showError();
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
