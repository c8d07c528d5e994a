/*
 * Fetches the category list from the category API. Each response is passed through
 * ApiClient.toSingle to yield the category list observable. The presenter stores results through
 * BaseRepository's item methods.
 */
package com.torvovio.gp.online.ui.main.sort;

import com.torvovio.gp.online.model.entity.SortData;
import com.torvovio.gp.online.model.repository.BaseRepository;
import com.torvovio.gp.online.network.ApiClient;
import com.torvovio.gp.online.network.BaseResponse;
import com.torvovio.gp.online.network.api.CategoryApi;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

public class SortRepository extends BaseRepository<SortData> {

    public Observable<List<SortData>> fetchSorts() {
        CategoryApi categoryApi = ApiClient.getInstance().createService(CategoryApi.class);
        return categoryApi.getCategories().flatMap((Function) (Function<BaseResponse, Observable>) ApiClient::toSingle);
    }

}
