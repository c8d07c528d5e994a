/*
 * Singleton that reads the user's favorites and adds or cancels single favorites through UserApi.
 * When the editable list removes items, it sends one bulk-cancel request for them. A successful
 * add or cancel raises the changed flag, which stays set until a caller clears it with setChanged.
 */
package com.torvovio.gp.online.model.repository;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.torvovio.gp.online.model.entity.ExecuteResultData;
import com.torvovio.gp.online.model.entity.FavoriteData;
import com.torvovio.gp.online.network.ApiClient;
import com.torvovio.gp.online.network.api.UserApi;
import com.torvovio.gp.online.network.entity.AddFavoriteRequest;
import com.torvovio.gp.online.network.entity.MassRemoveRequest;
import com.torvovio.gp.online.ui.main.book.editable.EditableItem;
import com.torvovio.gp.online.ui.main.book.editable.EditableRepository;
import com.torvovio.gp.online.utils.LogUtils;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏列表Repository
 */
public final class FavoriteRepository extends EditableRepository<FavoriteData> {

    private UserApi userApi;

    /**
     * Set only after a successful add or cancel. Failures and onItemsRemoving leave it as it is.
     */
    private boolean changed;

    private FavoriteRepository() {
        userApi = ApiClient.getInstance().createService(UserApi.class);
    }

    /**
     * The holder class is initialised on the first getInstance call, so the instance is created
     * lazily and only once, under the JVM's class-initialisation lock.
     */
    private static class FavoriteRepositoryHolder {
        private static FavoriteRepository instance = new FavoriteRepository();
    }

    public static FavoriteRepository getInstance() {
        return FavoriteRepositoryHolder.instance;
    }

    /**
     * The response is unwrapped by toSingle on the main thread and passed to createLoadObservable,
     * inherited from EditableRepository.
     */
    public Observable<List<EditableItem<FavoriteData>>> loadFavorites(int userId) {
        return userApi.getFavorites(userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ApiClient::toSingle)
                .flatMap(this::createLoadObservable);
    }

    public Observable<ExecuteResultData> addFavorite(@NonNull Integer mangaId,
                                                         @NonNull Integer userId,
                                                         @Nullable Integer chapterId) {
        AddFavoriteRequest request = new AddFavoriteRequest();
        request.setUserId(userId);
        request.setMangaId(mangaId);
        request.setChapterId(chapterId);
        // map sits after toSingle, so changed flips only when a result is emitted. map runs on the
        // io thread, while the caller receives the result on the main thread. chapterId may be
        // null.
        return userApi.addFavorite(request)
                .subscribeOn(Schedulers.io())
                .flatMap(ApiClient::toSingle)
                .map(baseResponse -> {
                    changed = true;
                    return baseResponse;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ExecuteResultData> cancelFavorite(@NonNull Integer mangaId,
                                                              @NonNull Integer userId) {
        AddFavoriteRequest request = new AddFavoriteRequest();
        request.setUserId(userId);
        request.setMangaId(mangaId);
        // Sends the same request type as addFavorite, without a chapter id.
        return userApi.cancelFavorite(request)
                .subscribeOn(Schedulers.io())
                .flatMap(ApiClient::toSingle)
                .map(baseResponse -> {
                    changed = true;
                    return baseResponse;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    @Override
    protected void onItemsRemoving(List<EditableItem<FavoriteData>> items) {
        // Does nothing unless a user is logged in and there are items. The manga ids of all items
        // go out in a single request. The call is fire-and-forget: the subscription is not kept,
        // success and failure are only logged, and nothing here restores the items.
        if (UserRepository.getInstance().isLoginIn() && items != null && !items.isEmpty()) {
            Integer userId = UserRepository.getInstance().getUserInfo().getId();
            List<Integer> itemIds = new ArrayList<>();
            for (EditableItem<FavoriteData> item : items) {
                itemIds.add(item.getData().getManga().getId());
            }
            MassRemoveRequest request = new MassRemoveRequest();
            request.setUserId(userId);
            request.setMangaIds(itemIds);
            userApi.cancelFavorites(request)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ApiClient::toSingle)
                    .subscribe(new DisposableObserver<ExecuteResultData>() {
                        @Override
                        public void onNext(ExecuteResultData value) {
                            onExecuteSuccess(value);
                        }

                        // Not an override; only onNext calls it.
                        public void onExecuteSuccess(ExecuteResultData data) {
                            LogUtils.debug("execute success = " + data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.error("cancel favorites failed", e);
                        }

                        @Override
                        public void onComplete() {}
                    });
        }
    }
}
