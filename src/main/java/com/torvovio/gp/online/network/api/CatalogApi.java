/*
 * A Retrofit interface of GET calls that return the raw envelope as an Observable, with paths
 * relative to ApiClient's base URL. getRankList sends type and page_no as query parameters.
 */
package com.torvovio.gp.online.network.api;

import com.torvovio.gp.online.model.entity.BannerData;
import com.torvovio.gp.online.model.entity.RankData;
import com.torvovio.gp.online.model.entity.SpecialTopicData;
import com.torvovio.gp.online.network.BaseResponse;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The catalogue: home banners, home topic rows and the rankings.
 */
public interface CatalogApi {

    @GET("catalog/banners")
    Observable<BaseResponse<List<BannerData>>> getBanners();

    @GET("catalog/columns")
    Observable<BaseResponse<List<SpecialTopicData>>> getColumns();

    /** type is weeklyRank, newlyRank or finishedRank. */
    @GET("catalog/rank")
    Observable<BaseResponse<RankData>> getRankList(@Query("type") String type, @Query("page_no") int pageNo);
}
