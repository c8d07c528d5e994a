/*
 * A Retrofit interface for the category screens, returning raw envelopes to be unwrapped by
 * ApiClient.toSingle.
 */
package com.torvovio.gp.online.network.api;

import com.torvovio.gp.online.model.entity.SortData;
import com.torvovio.gp.online.model.entity.SortListData;
import com.torvovio.gp.online.network.BaseResponse;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The categories and the mangas in each.
 */
public interface CategoryApi {

    @GET("category/list")
    Observable<BaseResponse<List<SortData>>> getCategories();

    /**
     * Sends cate_id, orderby and page_no as query parameters. Retrofit leaves a null orderBy out
     * of the URL.
     */
    @GET("category/mangas")
    Observable<BaseResponse<SortListData>> getCategoryList(@Query("cate_id") int cateId,
                                                           @Query("orderby") String orderBy,
                                                           @Query("page_no") int pageNo);
}
