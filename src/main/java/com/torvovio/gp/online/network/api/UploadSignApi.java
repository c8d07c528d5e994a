package com.torvovio.gp.online.network.api;

import com.torvovio.gp.online.model.entity.UploadParamData;
import com.torvovio.gp.online.network.BaseResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Where a user's file may be uploaded, with the signature the upload needs.
 */
public interface UploadSignApi {

    @GET("upload/sign")
    Observable<BaseResponse<UploadParamData>> getUploadParam(@Query("user_id") Integer userId,
                                                             @Query("file_name") String fileName);
}
