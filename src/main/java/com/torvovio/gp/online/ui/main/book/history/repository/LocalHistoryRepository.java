/*
 * Keeps reading history in a local greenDAO table and exposes it through the HistoryRepository
 * Observables. Each write builds one ExecuteResultData inside Observable.create, runs the DAO work
 * on the io scheduler and delivers the result on the Android main thread. Code 0 marks success and
 * 10002 marks a null entry or id. saveHistory relies on getHistoryByMangaId to choose between
 * insert and update, so it keeps one row per manga. The static helpers read or wipe the whole
 * table synchronously on the caller's thread.
 */
package com.torvovio.gp.online.ui.main.book.history.repository;

import com.torvovio.gp.online.dao.DaoSessionProvider;
import com.torvovio.gp.online.dao.gen.HistoryDataDao;
import com.torvovio.gp.online.model.entity.ExecuteResultData;
import com.torvovio.gp.online.model.entity.HistoryData;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LocalHistoryRepository implements HistoryRepository {

    /**
     * The DAO is taken once from the shared session at construction and reused by every instance
     * method.
     */
    private HistoryDataDao historyDao;

    public LocalHistoryRepository() {
        historyDao = DaoSessionProvider.getInstance().getDaoSession().getHistoryDataDao();
    }

    @Override
    public Observable<List<HistoryData>> getHistoryPage(final int pageNo) {
        // Unlike the write methods, no scheduler is set here, so the query runs on whichever
        // thread subscribes. For example, pageNo 3 gives offset 40 and returns rows 41 to 60,
        // newest update time first.
        return Observable.create(emitter -> {
            // 20 items per page, pageNo starts at 1
            List<HistoryData> pagedList = historyDao.queryBuilder()
                    .orderDesc(HistoryDataDao.Properties.UpdateTime)
                    .limit(20)
                    .offset((pageNo - 1) * 20)
                    .list();
            emitter.onNext(pagedList);
            emitter.onComplete();
        });
    }

    @Override
    public Observable<ExecuteResultData> saveHistory(final HistoryData historyData) {
        return Observable.create((ObservableOnSubscribe<ExecuteResultData>) emitter -> {
            ExecuteResultData<Object> executeResult = new ExecuteResultData<>();

            // A missing history or manga id skips the database and reports code 10002 instead of
            // failing the stream.
            if (historyData != null && historyData.getMangaId() != null) {
                // The lookup runs synchronously inside this io-thread subscription, so the
                // insert-or-update choice sees the current row.
                HistoryData data = getHistoryByMangaId(historyData.getMangaId());
                if (data == null) {
                    historyDao.insert(historyData);
                } else {
                    // For an existing row the read chapter and the reading time are copied over, so
                    // the comic moves to the top of the list. Other fields are not applied.
                    data.setReadChapter(historyData.getReadChapter());
                    data.setUpdateTime(historyData.getUpdateTime());
                    historyDao.update(data);
                }
                executeResult.setResultCode(0);

                executeResult.setMessage("Execute success");
            } else {
                executeResult.setResultCode(10002);
                executeResult.setMessage("Error in save history, history or id is null");
            }
            // One result is emitted and then the stream completes, whichever branch ran.
            emitter.onNext(executeResult);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ExecuteResultData> saveHistories(final List<HistoryData> histories) {
        return Observable.create((ObservableOnSubscribe<ExecuteResultData>) emitter -> {
            ExecuteResultData<Object> executeResult = new ExecuteResultData<>();

            // A null or empty list skips the DAO but still reports success. The list is inserted
            // in one transaction as given, without the per-manga lookup that saveHistory does.
            if (histories != null && histories.size() > 0) {
                historyDao.insertInTx(histories);
            }
            executeResult.setResultCode(0);

            executeResult.setMessage("Execute success");
            emitter.onNext(executeResult);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ExecuteResultData> deleteHistory(final HistoryData historyData) {
        return Observable.create((ObservableOnSubscribe<ExecuteResultData>) emitter -> {
            ExecuteResultData<Object> executeResult = new ExecuteResultData<>();

            if (historyData != null && historyData.getMangaId() != null) {
                // delete receives the passed object; the null checks guard only that object and
                // its manga id.
                historyDao.delete(historyData);
                executeResult.setResultCode(0);
                executeResult.setMessage("Execute success");
            } else {
                executeResult.setResultCode(10002);
                executeResult.setMessage("Error in save history, history or id is null");
            }
            emitter.onNext(executeResult);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ExecuteResultData> deleteHistories(final List<HistoryData> histories) {
        return Observable.create((ObservableOnSubscribe<ExecuteResultData>) emitter -> {
            ExecuteResultData<Object> executeResult = new ExecuteResultData<>();

            // As in saveHistories, an empty or null list is not an error and still yields code 0.
            if (histories != null && !histories.isEmpty()) {
                historyDao.deleteInTx(histories);
            }
            executeResult.setResultCode(0);

            executeResult.setMessage("Execute success");
            emitter.onNext(executeResult);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public HistoryData getHistoryByMangaId(Integer id) {
        return historyDao.queryBuilder()
                .where(HistoryDataDao.Properties.MangaId.eq(id))
                .unique();
    }

    /**
     * Loads every row on the calling thread and fetches its own DAO, so no instance is needed.
     */
    public static List<HistoryData> getAllHistory() {
        return DaoSessionProvider.getInstance().getDaoSession().getHistoryDataDao().loadAll();
    }

    /**
     * Deletes every history row at once on the calling thread, outside any Observable.
     */
    public static void clearHistory() {
        DaoSessionProvider.getInstance().getDaoSession().getHistoryDataDao().deleteAll();
    }
}
