/*
 * A Retrofit interface whose calls post a request object as the JSON body and return an Observable
 * of the raw envelope. The request runs on subscription. Pass the result through
 * ApiClient.toSingle to get the data or a BaseErrorInfo.
 */
package com.torvovio.gp.online.network.api;

import com.torvovio.gp.online.model.entity.CartoonDetailsData;
import com.torvovio.gp.online.model.entity.CartoonDetailsListData;
import com.torvovio.gp.online.network.BaseResponse;
import com.torvovio.gp.online.network.entity.CartoonDetailsListRequest;
import com.torvovio.gp.online.network.entity.CartoonDetailsRequest;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * A manga's details and its chapter list.
 */
public interface CartoonDetailsApi {

    @POST("manga/details")
    Observable<BaseResponse<CartoonDetailsData>> getCartoonDetails(@Body CartoonDetailsRequest request);

    @POST("manga/chapters")
    Observable<BaseResponse<CartoonDetailsListData>> getCartoonChapters(@Body CartoonDetailsListRequest request);
}
