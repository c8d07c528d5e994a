package com.torvovio.gp.online.network.api;

import com.torvovio.gp.online.model.entity.BillData;
import com.torvovio.gp.online.model.entity.ExecuteResultData;
import com.torvovio.gp.online.model.entity.FavoriteData;
import com.torvovio.gp.online.model.entity.PageableData;
import com.torvovio.gp.online.model.entity.UserInfo;
import com.torvovio.gp.online.network.BaseResponse;
import com.torvovio.gp.online.network.entity.AddFavoriteRequest;
import com.torvovio.gp.online.network.entity.LoginRequest;
import com.torvovio.gp.online.network.entity.MassRemoveRequest;
import com.torvovio.gp.online.network.entity.SaveUserInfoRequest;
import com.torvovio.gp.online.network.entity.SuggestRequest;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The user: sign-in, favourites, bills, feedback and profile.
 */
public interface UserApi {

    @POST("user/login")
    Observable<BaseResponse<UserInfo>> login(@Body LoginRequest request);

    @GET("favorite/list")
    Observable<BaseResponse<List<FavoriteData>>> getFavorites(@Query("user_id") int userId);

    @POST("favorite/add")
    Observable<BaseResponse<ExecuteResultData>> addFavorite(@Body AddFavoriteRequest request);

    @POST("favorite/cancel")
    Observable<BaseResponse<ExecuteResultData>> cancelFavorite(@Body AddFavoriteRequest request);

    @POST("favorite/remove")
    Observable<BaseResponse<ExecuteResultData>> cancelFavorites(@Body MassRemoveRequest request);

    @GET("user/bills")
    Observable<BaseResponse<PageableData<BillData>>> getBills(@Query("user_id") Integer userId,
                                                             @Query("page_no") int pageNo);

    @POST("user/suggest")
    Observable<BaseResponse> suggest(@Body SuggestRequest request);

    @POST("user/profile")
    Observable<BaseResponse<ExecuteResultData>> editProfile(@Body SaveUserInfoRequest request);
}
