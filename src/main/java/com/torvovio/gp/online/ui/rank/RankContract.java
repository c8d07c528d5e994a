/*
 * Defines the calls between the ranking screen and its presenter. The presenter requests a page by
 * type and number, then reports back through the view's list, header, paging, empty and error
 * callbacks.
 */
package com.torvovio.gp.online.ui.rank;

import com.torvovio.gp.online.base.mvp.BaseView;
import com.torvovio.gp.online.model.entity.RankData;

import java.util.List;

public interface RankContract {
    interface View extends BaseView{

        void showList(List<RankData.ListBean> list);

        void showLoading();

        void showError();

        void removeHeader();

        void showPageData();

        void loadMoreEnd();

        void showEmpty();

        void refreshComplete();
    }


    interface Presenter{

        void loadPage(String type, int pageNo);
    }
}
