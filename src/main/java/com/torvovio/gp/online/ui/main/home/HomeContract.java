/*
 * Defines both sides of the home screen: the view shows banners, topics, a loading state or an
 * error, and the presenter starts the banner and topic loads.
 */
package com.torvovio.gp.online.ui.main.home;

import com.torvovio.gp.online.base.mvp.BaseView;
import com.torvovio.gp.online.model.entity.BannerData;
import com.torvovio.gp.online.model.entity.SpecialTopicData;

import java.util.List;

public interface HomeContract {

    interface HomeView extends BaseView {
        void showBanners(List<BannerData> banners);

        void showTopics(List<SpecialTopicData> topics);

        void showLoading();

        void showError();
    }

    interface Presenter {
        void loadBanners();

        void loadTopics();
    }
}
