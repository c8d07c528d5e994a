package com.torvovio.gp.online.network.api;

import com.torvovio.gp.online.model.entity.BlurSearchData;
import com.torvovio.gp.online.model.entity.HotSearchData;
import com.torvovio.gp.online.model.entity.SearchResultData;
import com.torvovio.gp.online.network.BaseResponse;
import com.torvovio.gp.online.network.entity.BlurSearchRequest;
import com.torvovio.gp.online.network.entity.SearchResultRequest;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The search screen: hot words, titles matching what is typed, and result pages.
 */
public interface SearchApi {

    @GET("search/hot")
    Observable<BaseResponse<List<HotSearchData>>> getHotSearch();

    @POST("search/blur")
    Observable<BaseResponse<List<BlurSearchData>>> getBlurSearch(@Body BlurSearchRequest request);

    @POST("search/result")
    Observable<BaseResponse<SearchResultData>> getSearchResult(@Body SearchResultRequest request);
}
