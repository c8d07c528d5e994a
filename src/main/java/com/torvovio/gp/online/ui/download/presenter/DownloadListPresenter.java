/*
 * Presenter for the chapter download list. It loads chapters through ChapterSelector and marks
 * those the download manager already finished. It relays selection changes to the view and queues
 * selected chapters for download. Downloads stop at a network check. When any selected chapter is
 * paid, they also need a logged-in user and a cost query whose isPay must be 1 before tasks are
 * submitted. attachView and detachView pair the registration of a download listener, so a download
 * that finishes while attached marks its chapter as downloaded.
 */
package com.torvovio.gp.online.ui.download.presenter;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.MainApplication;
import com.torvovio.gp.online.base.mvp.BasePresenter;
import com.torvovio.gp.online.model.entity.DownloadChapterData;
import com.torvovio.gp.online.model.entity.DownloadData;
import com.torvovio.gp.online.model.entity.QueryChapterExpendData;
import com.torvovio.gp.online.model.repository.UserRepository;
import com.torvovio.gp.online.network.ApiClient;
import com.torvovio.gp.online.network.api.PaymentApi;
import com.torvovio.gp.online.network.entity.QueryChapterExpendRequest;
import com.torvovio.gp.online.ui.download.contract.DownloadListContract;
import com.torvovio.gp.online.ui.download.contract.DownloadListContract.DownloadListView;
import com.torvovio.gp.online.ui.download.model.ChapterItem;
import com.torvovio.gp.online.ui.download.model.ChapterSelector;
import com.torvovio.gp.online.utils.LogUtils;
import com.torvovio.gp.online.utils.NetworkUtils;
import com.torvovio.gp.online.utils.download.DownloadTaskManager;
import com.torvovio.gp.online.utils.download.entity.ChapterTaskInfo;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class DownloadListPresenter extends BasePresenter<DownloadListView>
    implements DownloadListContract.DownloadSelection {

    /**
     * The manga whose chapters this presenter shows; it may be null, and clearSelection then shows
     * the empty state.
     */
    private Integer mangaId;
    private ChapterSelector selector;
    private DownloadTaskManager downloadManager;

    public DownloadListPresenter(Integer mangaId) {
        this.mangaId = mangaId;
        selector = new ChapterSelector();
        downloadManager = DownloadTaskManager.getInstance();
    }

    @Override
    public void attachView(DownloadListView downloadView) {
        super.attachView(downloadView);
        // Any selection change hides loading, an all-selected toggle is passed to setSelectAll, and
        // count changes update the counter.
        selector.setListener(new ChapterSelector.SelectionListener() {
            @Override
            public void onSelectionChanged() {
                view.hideLoading();
            }

            @Override
            public void onAllSelectedChanged(boolean selected) {
                view.setSelectAll(selected);
            }

            @Override
            public void onSelectedCountChanged(int selected) {
                view.setSelectedCount(selected);
            }
        });
        // Registered per manga; detachView removes this same instance, so the pair must stay
        // balanced.
        downloadManager.addChapterListener(mangaId, selectionListener);
    }

    @Override
    public void detachView() {
        super.detachView();
        downloadManager.removeChapterListener(mangaId, selectionListener);
    }

    /**
     * Only finish events matter here; a successful finish flips the matching item to downloaded,
     * which also triggers onSelectionChanged and hides loading.
     */
    private DownloadTaskManager.TaskListener selectionListener = new DownloadTaskManager.TaskListener() {
        @Override
        public void onChanged(Integer chapterId) {

        }

        @Override
        public void onProgress(Integer chapterId, int total, int succeeded) {

        }

        @Override
        public void onFinished(Integer chapterId, boolean success) {
            if (success) {
                selector.setItemDownloadedById(chapterId, true);
            }
        }
    };

    /**
     * Despite its name, this reloads the chapter list. The reload resets every selection and
     * download mark, then reapplies download marks from the stored tasks before handing the data
     * to the view.
     */
    @Override
    public void clearSelection() {
        if (mangaId == null) {
            view.showEmptyState();
        } else {
            view.showLoading();
            // markDownloaded runs after the selector's flatMaps, so it operates on the freshly
            // built items on the main thread.
            subscribe(selector.loadChapters(mangaId).map(this::markDownloaded)
                    , new DisposableObserver<List<ChapterItem>>() {
                        @Override
                        public void onNext(List<ChapterItem> chapters) {
                            view.showDownloadInfo(selector.getDownloadData(),
                                chapters == null || chapters.isEmpty());
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.error("load download info error", e);
                            // Any failure in the request, unwrapping or marking ends in the empty
                            // state, and the error is only logged.
                            view.showEmptyState();
                        }

                        @Override
                        public void onComplete() {
                            // no-op
                        }
                    });
        }
    }

    /**
     * A chapter counts as downloaded when every image finished and none failed. For example, 20
     * images with 20 finished and 20 succeeded counts; 20 finished with 19 succeeded does not. The
     * result is always the selector's own item list, not the argument.
     */
    private List<ChapterItem> markDownloaded(List<ChapterItem> chapter) {
        if (chapter == null || chapter.isEmpty()) {
            return selector.getItems();
        }
        final List<ChapterTaskInfo> chapterTasks =
            downloadManager.loadChapterTasks(mangaId);
        if (chapterTasks != null
            && !chapterTasks.isEmpty()) {
            for (ChapterTaskInfo info : chapterTasks) {
                final Integer imageCount = info.getImageCount();
                final Integer finishedCount = info.getFinishedCount();
                final Integer succeededCount = info.getSucceededCount();
                if (finishedCount >= imageCount && succeededCount >= finishedCount) {
                    selector.setItemDownloadedById(info.getChapterId(), true);
                }
            }
        }
        return  selector.getItems();
    }

    /**
     * Returns every item, selected or not, because it passes getItems through.
     */
    @Override
    public List<ChapterItem> getSelectedChapters() {
        return selector.getItems();
    }

    @Override
    public void setChapterSelected(int position, boolean selected) {
        selector.setItemSelected(position, selected);
    }

    @Override
    public boolean isAllSelected() {
        return selector.isAllSelected();
    }

    @Override
    public void setAllSelected(boolean selected) {
        selector.setAllSelected(selected);
    }

    /**
     * The download flow runs in this order: check the network, collect selected chapters not yet
     * downloaded, then start at once when all are free. Otherwise it requires login and asks the
     * server whether the user has paid before starting.
     */
    @Override
    public void download() {
        if (!NetworkUtils.isNetworkAvailable(MainApplication.getContext())) {
            view.showMessage(R.string.network_unavailable);
            return;
        }
        final DownloadData downloadData = selector.getDownloadData();
        // Null means no items are loaded; an empty list means nothing eligible is selected. Both
        // return without any message to the view.
        final List<ChapterItem> chapters = selector.getSelectableItems();
        if (chapters == null || chapters.isEmpty()) {
            return;
        }
        final List<DownloadChapterData> downloads = new ArrayList<>();
        final List<Integer> chapterIds = new ArrayList<>();

        // 是否全部为免费章节
        boolean isFreeDownload = true;
        for (ChapterItem item : chapters) {
            // A single chapter whose isFree is 0 makes the whole batch paid, which routes it
            // through the login and cost check.
            if (item.getChapterData().getIsFree() == 0) {
                isFreeDownload = false;
            }
            downloads.add(item.getChapterData());
            chapterIds.add(item.getChapterData().getId());
        }

        // 全部是免费下载的，则直接下载
        if (isFreeDownload) {
            startDownload(downloadData, downloads);
            return;
        }

        // 校验登录状态
        final UserRepository userRepository = UserRepository.getInstance();

        // Paid chapters need a user id for the cost query, so the flow stops at the login prompt
        // when the user is not logged in.
        if (!userRepository.isLoginIn()) {
            view.showLoginRequired();
            return;
        }

        final Integer userId = userRepository.getUserInfo().getId();

        // The dialog is closed in both onError and handleExpend, so every outcome of the query
        // hides it.
        view.showChapterCostDialog();
        subscribe(queryChapterExpend(userId, chapterIds), new DisposableObserver<QueryChapterExpendData>() {
            @Override
            public void onNext(QueryChapterExpendData data) {
                // 检查结果
                handleExpend(data);
            }

            @Override
            public void onError(Throwable e) {
                view.hideDialog();
                view.showMessage(R.string.network_unavailable);
            }

            @Override
            public void onComplete() {

            }

            public void handleExpend(QueryChapterExpendData data) {
                view.hideDialog();
                // Only an isPay of exactly 1 starts the download; any other value just closes the
                // dialog without a message.
                if (data.getIsPay() == 1) {
                    startDownload(downloadData, downloads);
                }
            }
        });
    }

    private void startDownload(DownloadData downloadData, List<DownloadChapterData> downloads) {
        final DownloadTaskManager downloadManager = DownloadTaskManager.getInstance();
        // Submits all chapters as one batch, together with the manga's DownloadData.
        downloadManager.submitTask(downloadData, downloads);
        // 已添加下载任务
        view.setDownloadedCount(downloadData.getId());
    }

    /**
     * The request runs on the io scheduler and is delivered on the main thread. ApiClient.toSingle
     * unwraps the response body before it reaches the observer in download.
     */
    private Observable<QueryChapterExpendData> queryChapterExpend(
        Integer userId, List<Integer> chapterIds) {
        PaymentApi api = ApiClient.getInstance().createService(PaymentApi.class);
        QueryChapterExpendRequest request = new QueryChapterExpendRequest();
        request.setUserId(userId);
        request.setChapterIds(chapterIds);
        return api.queryChapterExpend(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(ApiClient::toSingle);
    }
}
