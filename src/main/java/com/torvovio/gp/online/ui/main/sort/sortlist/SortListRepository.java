/*
 * Fetches one page of a category list for a given sort order and page number through the
 * CategoryApi service, while the inherited BaseRepository methods hold the items the presenter
 * stores. The response passes through ApiClient::toSingle by flatMap before subscribers receive
 * it.
 */
package com.torvovio.gp.online.ui.main.sort.sortlist;

import com.torvovio.gp.online.model.entity.SortListData;
import com.torvovio.gp.online.model.repository.BaseRepository;
import com.torvovio.gp.online.network.ApiClient;
import com.torvovio.gp.online.network.api.CategoryApi;

import io.reactivex.Observable;

public class SortListRepository extends BaseRepository<SortListData.ListBean> {
    public Observable<SortListData> requestSortList(int cate_id, String orderby, int page_no) {
        return ApiClient.getInstance().createService(CategoryApi.class)
                .getCategoryList(cate_id, orderby, page_no)
                .flatMap(ApiClient::toSingle);
    }
}
