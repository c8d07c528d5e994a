/*
 * Sends one user's reading history to the server through HistoryApi, behind the same interface as
 * the local store. Single-item save and delete wrap the item in a one-element list and reuse the
 * batch methods. Each batch method checks its input and builds a request on the io scheduler, then
 * a mapper makes the api call. ApiClient.toSingle handles the response before the result moves to
 * the main thread. Bad input becomes an error on the stream rather than a result code.
 */
package com.torvovio.gp.online.ui.main.book.history.repository;

import com.torvovio.gp.online.exception.BaseErrorInfo;
import com.torvovio.gp.online.model.entity.ExecuteResultData;
import com.torvovio.gp.online.model.entity.HistoryData;
import com.torvovio.gp.online.model.entity.PageableData;
import com.torvovio.gp.online.network.BaseResponse;
import com.torvovio.gp.online.network.ApiClient;
import com.torvovio.gp.online.network.api.HistoryApi;
import com.torvovio.gp.online.network.entity.HistoryUpdateRequest;
import com.torvovio.gp.online.network.entity.MassRemoveRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RemoteHistoryRepository implements HistoryRepository {

    private HistoryApi api;
    /**
     * Can be changed later through setUserId; the batch methods read it at subscription, while
     * getHistoryPage reads it when called.
     */
    private Integer userId;

    public RemoteHistoryRepository(Integer userId) {
        this.userId = userId;
        api = ApiClient.getInstance().createService(HistoryApi.class);
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    @Override
    public Observable<List<HistoryData>> getHistoryPage(int pageNo) {
        // userId is read now, when the Observable is built, not at subscription. The output of
        // toSingle is treated as PageableData, and only its list is passed on.
        return api.getHistory(userId, pageNo)
                .subscribeOn(Schedulers.io())
                .flatMap((Function) (Function<BaseResponse, Observable>) ApiClient::toSingle)
                .map((Function<PageableData, List>) PageableData::getList)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ExecuteResultData> saveHistory(HistoryData historyData) {
        // Delegates to saveHistories with a one-element list, so the same checks and request path
        // apply.
        return Observable.just(historyData)
                .map(this::wrapInList)
                .flatMap(this::saveHistories);
    }

    @Override
    public Observable<ExecuteResultData> saveHistories(List<HistoryData> histories) {
        return Observable.create((ObservableOnSubscribe<HistoryUpdateRequest>) emitter -> {
            // A missing user, a null list or an empty list throws BaseErrorInfo with code 10003,
            // and create turns that into onError.
            if (userId == null || histories == null || histories.isEmpty()) {
                throw new BaseErrorInfo(10003, "");
            }
            HistoryUpdateRequest request = new HistoryUpdateRequest();
            request.setUserId(userId);

            List<HistoryUpdateRequest.Item> items = new ArrayList<>();
            for (HistoryData data : histories) {
                HistoryUpdateRequest.Item item = new HistoryUpdateRequest.Item();
                item.setMangaId(data.getMangaId());
                // Each entry must have a read chapter, because its id is read here; a null chapter
                // ends the stream with an error.
                item.setChapterId(data.getReadChapter().getId());
                item.setUpdateTime(data.getUpdateTime());

                items.add(item);
            }
            // All entries go into one request, so a batch costs a single api call.
            request.setReadHistories(items);
            emitter.onNext(request);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .flatMap(HistoryUpdateMapper.create(api))
                .flatMap((Function<BaseResponse, Observable>) ApiClient::toSingle)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ExecuteResultData> deleteHistory(HistoryData historyData) {
        return Observable.just(historyData)
                .map(this::wrapInList)
                .flatMap(this::deleteHistories);
    }

    @Override
    public Observable<ExecuteResultData> deleteHistories(List<HistoryData> histories) {
        return Observable.create((ObservableOnSubscribe<MassRemoveRequest>) emitter -> {
            if (userId == null || histories == null || histories.isEmpty()) {
                throw new BaseErrorInfo(10003, "");
            }
            MassRemoveRequest request = new MassRemoveRequest();

            request.setUserId(userId);

            List<Integer> mangaIds = new ArrayList<>();
            for (HistoryData data : histories) {
                // Only the manga ids are sent; the other fields of each entry are not used.
                mangaIds.add(data.getMangaId());
            }

            request.setMangaIds(mangaIds);
            emitter.onNext(request);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .flatMap(MassRemoveMapper.create(api))
                .flatMap((Function<BaseResponse, Observable>) ApiClient::toSingle)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public HistoryData getHistoryByMangaId(Integer id) {
        // Always null: this store gives no synchronous lookup by manga id.
        return null;
    }

    private List<HistoryData> wrapInList(HistoryData history) {
        List<HistoryData> list = new ArrayList<>();
        list.add(history);

        return list;
    }
}
