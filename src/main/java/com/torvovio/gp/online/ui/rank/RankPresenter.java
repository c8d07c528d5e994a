/*
 * Fetches one ranking page at a time and turns each outcome into view calls. It writes into the
 * list the activity shares through setRankList, clearing it on page 1 and appending each non-empty
 * page. An empty later page ends paging, while an empty first page shows the empty state. Each
 * request ends with refreshComplete, on success or failure.
 */
package com.torvovio.gp.online.ui.rank;

import com.torvovio.gp.online.base.mvp.BasePresenter;
import com.torvovio.gp.online.model.entity.RankData;
import com.torvovio.gp.online.network.ApiClient;
import com.torvovio.gp.online.network.api.CatalogApi;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.util.List;

public class RankPresenter extends BasePresenter<RankContract.View> implements RankContract.Presenter{

    private List<RankData.ListBean> rankList;

    @Override
    public void loadPage(String rankType, int pageNo) {
        Observable<RankData> listObservable = ApiClient.getInstance().createService(CatalogApi.class).getRankList(rankType, pageNo).flatMap(ApiClient::toSingle);
        subscribe(listObservable, new RankObserver());
    }


    public void setRankList(List<RankData.ListBean> rankList){
        this.rankList = rankList;
    }


    private class RankObserver extends DisposableObserver<RankData> {
        @Override
        public void onNext(RankData rankData) {
            handleData(rankData);
        }

        @Override
        protected void onStart() {
            // Loading is shown at subscription, before the request goes out.
            super.onStart();
            view.showLoading();
        }

        @Override
        public void onError(Throwable e) {
            view.showError();
            view.refreshComplete();
        }

        @Override
        public void onComplete() {
          view.refreshComplete();
        }

        public void handleData(RankData rankData){
            // The server's returned page number, not the requested one, decides whether first-page
            // handling applies.
            int pageNo = rankData.getPage_no();
            List<RankData.ListBean> list = rankData.getList();
            if (null != list && list.size() > 0){
                if (pageNo == 1){
                    rankList.clear();
                    // Three or more items fill the header first, and showList removes them from
                    // list, so only the rest is appended. A shorter first page drops the header
                    // and lists every item.
                    if (list.size() >= RankActivity.HEAD_COUNT){
                        view.showList(list);
                    }else {
                        view.removeHeader();
                    }
                }
                // On later pages, this appends to what is already shown.
                rankList.addAll(list);
                view.showPageData();
            }else {
                if (pageNo > 1){
                    view.loadMoreEnd();
                }else {
                    view.showEmpty();
                }
            }

        }
    }



}
