/*
 * Single shared access point for reading-history data. It forwards paging, save, delete and lookup
 * calls to whichever repository is current: remote for a logged-in user, local otherwise. Page
 * results are wrapped as editable items for the inherited selection logic. A change flag records
 * that the shown list may be stale; the presenter reads it on resume and clears it after a
 * successful reload. registerUserObserver keeps the repository in step with login and logout, and
 * on a fresh login it opens the screen that uploads local history.
 */
package com.torvovio.gp.online.ui.main.book.history;

import android.app.Application;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.torvovio.gp.online.model.entity.ExecuteResultData;
import com.torvovio.gp.online.model.entity.HistoryData;
import com.torvovio.gp.online.model.entity.UserInfo;
import com.torvovio.gp.online.model.repository.UserRepository;
import com.torvovio.gp.online.ui.main.book.editable.EditableItem;
import com.torvovio.gp.online.ui.main.book.editable.EditableRepository;
import com.torvovio.gp.online.ui.main.book.history.repository.HistoryRepository;
import com.torvovio.gp.online.ui.main.book.history.repository.LocalHistoryRepository;
import com.torvovio.gp.online.ui.main.book.history.repository.RemoteHistoryRepository;
import com.torvovio.gp.online.utils.CommonUtils;
import com.torvovio.gp.online.utils.LogUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class HistoryDataManager extends EditableRepository<HistoryData> {

    /**
     * 历史变动
     */
    private boolean hasChanged;
    /**
     * Current repository, replaced on login and logout, so callers fetch it on each call rather
     * than keeping a reference.
     */
    private HistoryRepository dataSource;

    /**
     * Picks the first repository from the login state seen at the first getInstance call; later
     * changes arrive only through setDataSource.
     */
    private HistoryDataManager() {
        if (UserRepository.getInstance().isLoginIn()) {
            dataSource = new RemoteHistoryRepository(UserRepository.getInstance().getUserInfo().getId());
        } else {
            dataSource = new LocalHistoryRepository();
        }
    }

    /**
     * Raising the flag makes the next refreshIfChanged reload the list from the new repository.
     */
    public void setDataSource(HistoryRepository repository) {
        hasChanged = true;
        dataSource = repository;
    }

    public HistoryRepository getDataSource() {
        return dataSource;
    }

    /**
     * The presenter asks for page 1 first; each emitted list of histories is mapped through the
     * inherited toEditableItems.
     */
    public Observable<List<EditableItem<HistoryData>>> getHistoryPage(int page) {
        return dataSource.getHistoryPage(page).map(histories -> toEditableItems(histories));
    }

    /**
     * Of the save and delete methods here, only this one raises the change flag.
     */
    public Observable<ExecuteResultData> addHistory(HistoryData data) {
        hasChanged = true;
        return dataSource.saveHistory(data);
    }

    public Observable<ExecuteResultData> addHistories(List<HistoryData> datas) {
        return dataSource.saveHistories(datas);
    }

    public Observable<ExecuteResultData> removeHistory(HistoryData data) {
        return dataSource.deleteHistory(data);
    }

    public Observable<ExecuteResultData> removeHistories(List<HistoryData> datas) {
        return dataSource.deleteHistories(datas);
    }

    @Nullable
    public HistoryData getHistoryById(@NonNull Integer mangaId) {
        return dataSource.getHistoryByMangaId(mangaId);
    }

    public boolean isChanged() {
        return hasChanged;
    }

    public void setChanged(boolean hasChanged) {
        this.hasChanged = hasChanged;
    }

    /**
     * Collects the data of the items being removed and deletes them in one batch request. The
     * outcome is only logged, so the shown list neither waits for nor reacts to the result; an
     * empty selection sends no request.
     */
    @Override
    protected void onItemsRemoving(List<EditableItem<HistoryData>> selectedItems) {
        List<HistoryData> removedHistoryList = new ArrayList<>();
        for (EditableItem<HistoryData> item : selectedItems) {
            removedHistoryList.add(item.getData());
        }
        if (!removedHistoryList.isEmpty()) {
            dataSource.deleteHistories(removedHistoryList).subscribe(new io.reactivex.observers.DisposableObserver() {
                @Override
                public void onError(Throwable e) {
                    LogUtils.log("remove error", e);
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onNext(Object object) {
                    handleResult((ExecuteResultData) object);
                }

                public void handleResult(ExecuteResultData data) {
                    LogUtils.log("remove = " + data.getMessage());
                }
            });
        }
    }

    /**
     * The JVM initializes Holder once, on the first getInstance call, which also defers the
     * constructor's login check until then.
     */
    private static class Holder {
        private static HistoryDataManager instance = new HistoryDataManager();
    }

    public static HistoryDataManager getInstance() {
        return Holder.instance;
    }

    /**
     * Takes the application context because the sync screen is started from outside any activity,
     * which is why FLAG_ACTIVITY_NEW_TASK is added below.
     */
    public void registerUserObserver(Application application) {
        UserRepository.getInstance().addObserver(new UserRepository.UserListener() {
            @Override
            public void onUserLoaded(UserInfo user, boolean fromCache) {
                // The repository is switched before the sync screen opens, so its upload goes to
                // the new user's remote repository; only a user not restored from cache opens that
                // screen.
                setDataSource(new RemoteHistoryRepository(user.getId()));

                if (!fromCache) {
                    // 登录后尚未同步时，打开把本地历史记录同步到服务器的界面
                    Intent intent = new Intent(application, SyncHistoryActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CommonUtils.startActivity(application, intent);
                }
            }

            @Override
            public void onLogout() {
                setDataSource(new LocalHistoryRepository());
            }
        });
    }
}
