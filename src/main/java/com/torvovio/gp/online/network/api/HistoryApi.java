package com.torvovio.gp.online.network.api;

import com.torvovio.gp.online.model.entity.ExecuteResultData;
import com.torvovio.gp.online.model.entity.HistoryData;
import com.torvovio.gp.online.model.entity.PageableData;
import com.torvovio.gp.online.network.BaseResponse;
import com.torvovio.gp.online.network.entity.HistoryUpdateRequest;
import com.torvovio.gp.online.network.entity.MassRemoveRequest;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * A signed-in user's reading history, newest first, 20 a page.
 */
public interface HistoryApi {

    @GET("history/list")
    Observable<BaseResponse<PageableData<HistoryData>>> getHistory(@Query("user_id") Integer userId,
                                                                   @Query("page_no") int pageNo);

    @POST("history/update")
    Observable<BaseResponse<ExecuteResultData>> updateHistory(@Body HistoryUpdateRequest request);

    @POST("history/remove")
    Observable<BaseResponse<ExecuteResultData>> removeHistory(@Body MassRemoveRequest request);
}
