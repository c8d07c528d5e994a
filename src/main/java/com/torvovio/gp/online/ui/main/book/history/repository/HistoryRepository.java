/*
 * Contract for a store of comic reading history. It offers paged reads and single or batch saves
 * and deletes, each returned as an Observable so local and remote stores can stand in for each
 * other.
 */
package com.torvovio.gp.online.ui.main.book.history.repository;

import com.torvovio.gp.online.model.entity.ExecuteResultData;
import com.torvovio.gp.online.model.entity.HistoryData;

import io.reactivex.Observable;

import java.util.List;

public interface HistoryRepository {

    Observable<List<HistoryData>> getHistoryPage(int pageNo);

    Observable<ExecuteResultData> saveHistory(HistoryData historyData);

    Observable<ExecuteResultData> saveHistories(List<HistoryData> histories);

    Observable<ExecuteResultData> deleteHistory(HistoryData historyData);

    Observable<ExecuteResultData> deleteHistories(List<HistoryData> histories);

    /**
     * Unlike the other methods, this is a plain synchronous lookup with no Observable.
     */
    HistoryData getHistoryByMangaId(Integer id);
}
