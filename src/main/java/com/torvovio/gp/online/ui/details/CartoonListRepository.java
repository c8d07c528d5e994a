/*
 * Builds the chapter list and payment network calls for CartoonListPresenter, while the inherited
 * BaseRepository holds the loaded chapters.
 */
package com.torvovio.gp.online.ui.details;

import com.torvovio.gp.online.model.entity.CartoonDetailsListData;
import com.torvovio.gp.online.model.repository.BaseRepository;
import com.torvovio.gp.online.network.BaseResponse;
import com.torvovio.gp.online.network.ApiClient;
import com.torvovio.gp.online.network.api.CartoonDetailsApi;
import com.torvovio.gp.online.network.api.PaymentApi;
import com.torvovio.gp.online.network.entity.CartoonDetailsListRequest;
import com.torvovio.gp.online.network.entity.PayRequest;
import com.torvovio.gp.online.network.entity.PayResponse;

import io.reactivex.Observable;

public class CartoonListRepository extends BaseRepository<CartoonDetailsListData.ListBean> { 
    public Observable<CartoonDetailsListData> fetchChapterList(CartoonDetailsListRequest request) {
       // The chapter response passes through ApiClient.toSingle, so subscribers receive
       // CartoonDetailsListData.
       return ApiClient.getInstance().createService(CartoonDetailsApi.class)
                .getCartoonChapters(request)
                .flatMap(ApiClient::toSingle);
    }
    public Observable<BaseResponse<PayResponse>> payChapters(PayRequest request) {
        // The payment response is returned as the full BaseResponse, and the presenter checks its
        // codes itself.
        return ApiClient.getInstance().createService(PaymentApi.class)
                .payChapter(request);
    }
}
