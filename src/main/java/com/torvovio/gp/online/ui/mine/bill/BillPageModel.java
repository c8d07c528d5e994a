/*
 * Fetches one page of bills from UserApi for BasePageModel. The first extra parameter is cast to
 * an Integer and sent with the page number, so callers must pass it first, as BillPresenter does
 * with the user id.
 */
package com.torvovio.gp.online.ui.mine.bill;

import com.torvovio.gp.online.base.page.BasePageModel;
import com.torvovio.gp.online.model.entity.BillData;
import com.torvovio.gp.online.model.entity.PageableData;
import com.torvovio.gp.online.network.ApiClient;
import com.torvovio.gp.online.network.api.UserApi;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BillPageModel extends BasePageModel<BillData> {
    private UserApi apiService;

    public BillPageModel() {
        apiService = ApiClient.getInstance().createService(UserApi.class);
    }

    @Override
    protected Observable<PageableData<BillData>> requestPage(int nextPage, Object... params) {
        // The flatMap through ApiClient.toSingle comes after observeOn, so it runs on the main
        // thread.
        return apiService.getBills((Integer) params[0], nextPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ApiClient::toSingle);
    }
}
