/*
 * Runs three independent requests. Each is built from a fresh SearchApi service, passed through
 * ApiClient.toSingle and handed to the presenter's subscribe with an observer that updates the
 * attached view. Hot words show a loading state first; suggestions for typed text show none and
 * only report errors; full results hide loading on data and end the refresh state whether the
 * request completes or fails.
 */
package com.torvovio.gp.online.ui.search;

import com.torvovio.gp.online.base.mvp.BasePresenter;
import com.torvovio.gp.online.exception.BaseErrorInfo;
import com.torvovio.gp.online.model.entity.BlurSearchData;
import com.torvovio.gp.online.model.entity.HotSearchData;
import com.torvovio.gp.online.model.entity.SearchResultData;
import com.torvovio.gp.online.network.ApiClient;
import com.torvovio.gp.online.network.api.SearchApi;
import com.torvovio.gp.online.network.entity.BlurSearchRequest;
import com.torvovio.gp.online.network.entity.SearchResultRequest;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

/**
 * Asks the server for the hot words, the titles matching what is typed and the pages of a full
 * search, and hands each answer to the search screen.
 */
public class SearchPresenterImpl extends BasePresenter<SearchContract.SearchView> implements SearchContract.SearchPresenter {

    private SearchApi api() {
        // A new service object is asked of ApiClient on each call; nothing is cached here.
        return ApiClient.getInstance().createService(SearchApi.class);
    }

    @Override
    public void loadHotSearch() {
        subscribe(api().getHotSearch().flatMap(ApiClient::toSingle), new DisposableObserver<List<HotSearchData>>() {
            @Override
            protected void onStart() {
                // Runs when the subscription starts, before the request answers.
                view.showLoading();
            }

            @Override
            public void onNext(List<HotSearchData> data) {
                view.showHotSearch(data);
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoading();
                // The error's message goes to the view as it is, and may be null for an error
                // built without one.
                view.showNetworkError(e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void loadBlurSearch(BlurSearchRequest request) {
        // Unlike the other two calls, this one never touches the loading state; a failure only
        // reports the message.
        subscribe(api().getBlurSearch(request).flatMap(ApiClient::toSingle), new DisposableObserver<List<BlurSearchData>>() {
            @Override
            public void onNext(List<BlurSearchData> data) {
                view.showBlurResults(data);
            }

            @Override
            public void onError(Throwable e) {
                view.showNetworkError(e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * The server answers a search that finds nothing with its empty code; the screen gets a page
     * without titles.
     */
    @Override
    public void loadSearchResult(SearchResultRequest request) {
        subscribe(api().getSearchResult(request).flatMap(ApiClient::toSingle), new DisposableObserver<SearchResultData>() {
            @Override
            public void onNext(SearchResultData data) {
                view.hideLoading();
                view.showSearchResults(data);
            }

            @Override
            public void onError(Throwable e) {
                // Only a BaseErrorInfo carries a code; any other failure, such as a lost
                // connection, goes to showNetworkError.
                if (e instanceof BaseErrorInfo && ((BaseErrorInfo) e).code == ApiClient.CODE_EMPTY) {
                    view.showSearchResults(new SearchResultData());
                } else {
                    view.showNetworkError(e.getMessage());
                }
                // RxJava ends a stream with either onError or onComplete, never both, so
                // refreshing is ended in each.
                view.finishRefreshing();
            }

            @Override
            public void onComplete() {
                view.finishRefreshing();
            }
        });
    }
}
