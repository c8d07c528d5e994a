package com.torvovio.gp.online.network.api;

import com.torvovio.gp.online.model.entity.QueryChapterExpendData;
import com.torvovio.gp.online.network.BaseResponse;
import com.torvovio.gp.online.network.entity.PayRequest;
import com.torvovio.gp.online.network.entity.PayResponse;
import com.torvovio.gp.online.network.entity.QueryChapterExpendRequest;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Buying chapters with credits, and asking what a user bought.
 */
public interface PaymentApi {

    @POST("pay/chapter")
    Observable<BaseResponse<PayResponse>> payChapter(@Body PayRequest request);

    @POST("pay/expend")
    Observable<BaseResponse<QueryChapterExpendData>> queryChapterExpend(@Body QueryChapterExpendRequest request);
}
