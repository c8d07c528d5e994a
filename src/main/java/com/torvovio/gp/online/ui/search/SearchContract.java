/*
 * Pairs the calls SearchActivity makes on its presenter with the callbacks the presenter makes
 * back on the activity. Hot searches, suggestions for typed text and paged search results each
 * have a load method and a matching show method.
 */
package com.torvovio.gp.online.ui.search;

import com.torvovio.gp.online.base.mvp.BaseView;
import com.torvovio.gp.online.model.entity.BlurSearchData;
import com.torvovio.gp.online.model.entity.HotSearchData;
import com.torvovio.gp.online.model.entity.SearchResultData;
import com.torvovio.gp.online.network.entity.BlurSearchRequest;
import com.torvovio.gp.online.network.entity.SearchResultRequest;

import java.util.List;

/**
 * @ClassName: SearchContract
 * @Description: 搜索契约
 */
public interface SearchContract {

    /**
     * Calls made by SearchActivity on its SearchPresenterImpl.
     */
    interface SearchPresenter {

        /**
         * 加载热门搜索
         */
        void loadHotSearch();

        /**
         * 加载模糊搜索
         */
        void loadBlurSearch(BlurSearchRequest request);

        /**
         * 加载搜索结果
         */
        void loadSearchResult(SearchResultRequest request);

    }

    /**
     * Callbacks implemented by SearchActivity. showSearchResults must receive a non-null object,
     * and when a later page fails, showNetworkError steps the activity's page number back.
     */
    interface SearchView extends BaseView {

        /**
         * 显示热门搜索
         *
         * @param data 热搜数据
         */
        void showHotSearch(List<HotSearchData> data);

        /**
         * 显示模糊搜索结果
         *
         * @param blurData 模糊搜索结果
         */
        void showBlurResults(List<BlurSearchData> blurData);

        /**
         * 显示搜索结果
         *
         * @param searchResultData 搜索结果
         */
        void showSearchResults(SearchResultData searchResultData);

        /**
         * 显示网络异常
         */
        void showNetworkError(String msg);

        /**
         * 显示加载提示
         */
        void showLoading();

        /**
         * 取消加载提示
         */
        void hideLoading();

        /**
         * 停止刷新
         */
        void finishRefreshing();
    }
}
