/*
 * Drives the reader screen. It loads a chapter's items through ChapterRepository, keeps the
 * current chapter data and the item under view, and pushes results to the view. Moving to a
 * neighbouring chapter first checks whether that chapter is already in the repository's list. If
 * not, a free chapter loads at once, while a paid one is checked with a payment query and then
 * either loaded or shown as a paywall item at the list edge, which payChapter later settles.
 * loadChapter and loadChapterList share the loading flag, so a second load is dropped while one is
 * in flight. Every chapter switch made through setChapterData also records reading history.
 */
package com.torvovio.gp.online.ui.read;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.base.mvp.BasePresenter;
import com.torvovio.gp.online.exception.BaseErrorInfo;
import com.torvovio.gp.online.model.entity.Chapter;
import com.torvovio.gp.online.model.entity.ExecuteResultData;
import com.torvovio.gp.online.model.entity.HistoryData;
import com.torvovio.gp.online.model.entity.QueryChapterExpendData;
import com.torvovio.gp.online.model.entity.UserInfo;
import com.torvovio.gp.online.model.repository.ChapterRepository;
import com.torvovio.gp.online.model.repository.FavoriteRepository;
import com.torvovio.gp.online.model.repository.UserRepository;
import com.torvovio.gp.online.network.ApiClient;
import com.torvovio.gp.online.network.api.PaymentApi;
import com.torvovio.gp.online.network.entity.PayRequest;
import com.torvovio.gp.online.network.entity.PayResponse;
import com.torvovio.gp.online.network.entity.QueryChapterExpendRequest;
import com.torvovio.gp.online.ui.details.PayType;
import com.torvovio.gp.online.ui.main.book.history.HistoryDataManager;
import com.torvovio.gp.online.ui.read.model.ReadChapterData;
import com.torvovio.gp.online.ui.read.model.ReadItem;
import com.torvovio.gp.online.utils.LogUtils;
import com.torvovio.gp.online.utils.NoopObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ReadPresenter extends BasePresenter<ReadContract.View> implements ReadContract.Presenter {
    /**
     * Source of chapter data and of the item list shared by the loaded chapters; its chapter start
     * indexes turn chapter-relative positions into list positions.
     */
    private ChapterRepository chapterRepository;

    /**
     * Chapter the view shows now, set only through setChapterData. It is null until the first load
     * delivers a result, and prev/next, scrollToChapter and selectItem read it without a check, so
     * they need a load first.
     */
    private ReadChapterData chapterData;

    /**
     * Set while a chapter load is in flight, and cleared on onNext, onError and onComplete, so
     * either way the load ends it is freed.
     */
    private boolean loading;

    /**
     * Item last passed to selectItem; a repeat of the same instance is ignored.
     */
    private ReadItem currentItem;

    ReadPresenter() {
        chapterRepository = new ChapterRepository();
    }

    @Override
    public void loadChapter(Integer chapterId) {
        // A call that arrives during another load is dropped, not queued.
        if (loading) {
            return;
        }

        if (chapterId == null) {
            view.showLoadError();
            return;
        }

        view.showLoading();
        loading = true;
        UserRepository userRepository = UserRepository.getInstance();
        // Guests load with a null user id.
        Integer userId = userRepository.isLoginIn() ? userRepository.getUserInfo().getId() : null;
        subscribe(chapterRepository.loadChapter(userId, chapterId, true, true), new DisposableObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleChapters((List<ReadItem>)o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.error("load error", e);
                        loading = false;
                        // Only BaseErrorInfo code 10005 shows the withdrawn page. Every other failure,
                        // including non-BaseErrorInfo throwables, shows the generic error.
                        if (e instanceof BaseErrorInfo && ((BaseErrorInfo)e).code == 10005) {
                            view.showWithdraw();
                        } else {
                            view.showLoadError();
                        }
                    }

                    @Override
                    public void onComplete() {
                       loading = false;
                    }

                    private void handleChapters(List<ReadItem> chapters) {
                        loading = false;
                        // True when the result is null or empty; the view still gets the list and
                        // the display mode in that case.
                        boolean prevChapterIsEmpty = chapters == null || chapters.isEmpty();
                        ReadChapterData chapterData = chapterRepository.getChapterData(chapterId);
                        // Shown as favorited only when the user record exists and its flag is
                        // exactly 1; any other value, or a missing record, shows it as not
                        // favorited.
                        if (chapterData.getMangaUser() != null && chapterData.getMangaUser().getFavorited() == 1) {
                            view.setFavorited(true);
                        } else {
                            view.setFavorited(false);
                        }
                        // setChapterData also saves history, so opening a chapter records it
                        // before the list is drawn.
                        setChapterData(chapterData);
                        view.showChapterList(chapters, chapterData.getChapter().getDefaultDisplayMode(), prevChapterIsEmpty);
                        if (chapters == null || chapters.isEmpty()) {
                            return;
                        }
                        // Jumps without animation to index 0 when the first item is a page,
                        // otherwise to index 1, skipping a leading item of another kind.
                        view.scrollToPage(chapters.get(0).getKind() == ReadItem.ItemType.TYPE_PAGE ? 0 : 1, false);
                    }
                });
    }

    /**
     * Builds a history record from the current manga and chapter, stamped with the current time,
     * and subscribes to the manager's write so that it runs; the result is not used here. Nothing
     * is saved while no chapter is set.
     */
    private void saveHistory() {
        if (chapterData != null) {
            HistoryData historyData = new HistoryData();
            historyData.setMangaId(chapterData.getId());
            historyData.setAuthor(chapterData.getAuthor());
            historyData.setImgUrl(chapterData.getImgUrl());
            historyData.setTitle(chapterData.getTitle());
            historyData.setChapterCount(chapterData.getChapterCount());
            HistoryData.HistoryChapter historyChapter = new HistoryData.HistoryChapter();
            historyChapter.setId(chapterData.getChapter().getId());
            historyChapter.setIsFree(chapterData.getChapter().getIsFree());
            historyChapter.setMangaPageIndex(chapterData.getChapter().getMangaPageIndex());
            historyChapter.setTitle(chapterData.getChapter().getTitle());
            historyData.setReadChapter(historyChapter);
            historyData.setUpdateTime(System.currentTimeMillis());
            HistoryDataManager.getInstance().addHistory(historyData).subscribe(new NoopObserver<>());
        }
    }

    @Override
    public List<ReadItem> getChapterItems() {
        // Positions in this list are what payChapter's itemIndex and the view's scroll targets
        // refer to.
        return chapterRepository.getPageList();
    }

    private void setChapterData(ReadChapterData chapterData) {
        this.chapterData = chapterData;
        view.showChapter(this.chapterData);
        saveHistory();
    }

    @Override
    public void selectItem(ReadItem item) {
        if (item == currentItem) {
            return;
        }

        Integer chapterId = item.getChapterId();
        if (chapterId != null && !chapterId.equals(chapterData.getChapter().getId())) {
            ReadChapterData chapterData = chapterRepository.getChapterData(chapterId);
            if (chapterData != null) {
                setChapterData(chapterData);
            }
        }
        currentItem = item;
        view.showItem(currentItem);
    }

    @Override
    public void scrollToChapter(int chapterDisplayIndex, boolean animate) {
        int start = chapterRepository.getChapterStartIndex(chapterData.getChapter().getId());
        if (start != -1) {
            this.view.scrollToPage(start + chapterDisplayIndex, animate);
            selectItem(currentItem);
        }
    }

    @Override
    public void loadPrevChapter(boolean showLoading, boolean scrollTo) {
        loadOtherChapter(chapterData.getChapter().getPrevChapter(), false, false, showLoading, scrollTo);
    }

    @Override
    public void loadNextChapter(boolean showLoading, boolean scrollTo) {
        loadOtherChapter(chapterData.getChapter().getNextChapter(), false, true, showLoading, scrollTo);
    }

    /**
     * Decides how to reach a neighbouring chapter. A missing id shows a no-chapter toast. An
     * already loaded chapter is made current only when scrollTo is set. A free chapter loads at
     * once. A paid one needs a logged-in user, and its purchase status then picks between loading
     * and a paywall. reload is passed through to the repository.
     */
    private void loadOtherChapter(final Chapter.OtherChapter otherChapter, boolean reload, final boolean isNext, boolean showLoading, boolean scrollTo) {
        if (otherChapter == null || otherChapter.getId() == null) {
            view.showToast(isNext ? R.string.no_next_chap : R.string.no_prev_chap);
            return;
        }

        int loaded = chapterRepository.getChapterStartIndex(otherChapter.getId());
        if (loaded != -1) { // chapter already loaded
            if (scrollTo) {
                loadChapterAt(otherChapter.getId(), false);
            }
            return;
        }

        // Only an isFree value of 1 counts as free; any other value takes the paid path.
        if (otherChapter.getIsFree() == 1) {
            if (showLoading) {
                // With showLoading, the view first scrolls to the end of the list for next or to
                // its start for prev, the edges where the new chapter or the paywall appears; for
                // example, a 30-item list scrolls to 29 for next.
                view.scrollToPage(isNext ? chapterRepository.getPageList().size() - 1 : 0, true);
            }
            loadChapterList(otherChapter.getId(), reload, isNext, scrollTo);
        } else {
            UserRepository userRepository = UserRepository.getInstance();
            if (!userRepository.isLoginIn()) {
                // Guests get a paywall with isEnough 0 and a zero balance, so the pay button is
                // disabled; payChapter then asks them to log in.
                insertPaywall(otherChapter, 0, 0d, isNext);
                if (showLoading) {
                    view.scrollToPage(isNext ? chapterRepository.getPageList().size() - 1 : 0, true);
                }
                return;
            }

            Integer userId = userRepository.getUserInfo().getId();
            if (showLoading) {
                view.scrollToPage(isNext ? chapterRepository.getPageList().size() - 1 : 0, true);
            }
            // The query answer goes through checkExpend, which refreshes the stored balance and
            // VIP window and maps the answer to an ExpendResult.
            subscribe(queryExpend(userId, otherChapter.getId())
                    .flatMap(ReadPresenter.this::checkExpend), new DisposableObserver() {
                        @Override
                        public void onNext(Object o) {
                            handleExpend((ExpendResult) o);
                        }

                        private void handleExpend(ExpendResult expendResult) {
                            if (expendResult.code == ExpendResult.CODE_OK) { // already paid or VIP, proceed to load
                                loadChapterList(otherChapter.getId(), reload, isNext, scrollTo);
                            } else if (expendResult.code == ExpendResult.CODE_NOT_ENOUGH) {
                                insertPaywall(otherChapter, expendResult.isEnough, expendResult.balance, isNext);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure, neither a paywall nor a load follows; a message tells of it.
                            LogUtils.error("query ExpendInfo error = " + e.toString());
                            view.showToast(R.string.network_unavailable);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Turns the item at the list edge (last for next, first for prev) into a pay item instead of
     * adding a new one, then hides loading. An item that is already a pay item is left as it is,
     * so repeated calls keep the first pay info. The list must not be empty: getFirst and getLast
     * throw NoSuchElementException on an empty LinkedList.
     */
    private void insertPaywall(Chapter.OtherChapter otherChapter, Integer enough, double balance, boolean isNext) {
        LinkedList<ReadItem> items = chapterRepository.getPageList();
        ReadItem paywallItem = isNext ? items.getLast() : items.getFirst();
        if (paywallItem.getKind() != ReadItem.ItemType.TYPE_PAY) {
            paywallItem.setKind(ReadItem.ItemType.TYPE_PAY);
            paywallItem.setPayInfo(buildPayItem(otherChapter.getId(), otherChapter.getPayCredits(), otherChapter.getTitle(),
                    enough, balance));
            view.hideLoading();
        }
    }

    /**
     * The manga is that of the current chapterData; payChapter sends its id back as manga_id.
     * isEnough must be non-null: comparing it with 1 unboxes it.
     */
    private ReadItem.PayInfo buildPayItem(Integer chapterId, Integer credits, String title,
                                          Integer isEnough, double balance) {
        ReadItem.PayInfo payInfo = new ReadItem.PayInfo();
        payInfo.setMangaId(chapterData.getId());
        payInfo.setMangaTitle(chapterData.getTitle());
        payInfo.setCredits(credits);
        payInfo.setChapterTitle(title);
        payInfo.setId(chapterId);
        // For example, isEnough 1 enables paying and 0 leaves the button disabled.
        payInfo.setEnabled(isEnough == 1);
        payInfo.setBalance(balance);
        return payInfo;
    }

    /**
     * Queries the payment service for a single chapter for this user. The call runs on the io
     * scheduler and results arrive on the main thread; ApiClient.toSingle turns each response into
     * the QueryChapterExpendData stream.
     */
    private Observable<QueryChapterExpendData> queryExpend(Integer userId, Integer chapterId) {
        QueryChapterExpendRequest request = new QueryChapterExpendRequest();
        request.setUserId(userId);
        List<Integer> chapterIds = new ArrayList<>();
        chapterIds.add(chapterId);
        request.setChapterIds(chapterIds);
        return ApiClient.getInstance()
                .createService(PaymentApi.class)
                .queryChapterExpend(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ApiClient::toSingle);
    }

    /**
     * Copies the server's balance and VIP begin and end times into the cached UserInfo and calls
     * notifyRefreshUserInfo before deciding, so the rest of the app sees the fresh balance even
     * when a paywall follows. The result is success when the user is within VIP time or the
     * chapter is already paid (isPay 1); otherwise it is not-enough, carrying isEnough and the new
     * balance. The emitter never signals completion.
     */
    private Observable<ExpendResult> checkExpend(QueryChapterExpendData data) {
        return Observable.create((ObservableOnSubscribe<ExpendResult>) e -> {
            UserInfo userInfo = UserRepository.getInstance().getUserInfo();
            QueryChapterExpendData.User user = data.getUser();
            userInfo.setCreditsBalance(user.getCreditsBalance());
            userInfo.setVipBeginTime(user.getVipBeginTime());
            userInfo.setVipEndTime(user.getVipEndTime());
            UserRepository.getInstance().notifyRefreshUserInfo();
            if (userInfo.isInVipTime() || data.getIsPay().intValue() == 1) {
                e.onNext(ExpendResult.ofSuccess());
            } else {
                e.onNext(ExpendResult.ofNotEnough(data.getIsEnough(), data.getUser().getCreditsBalance()));
            }
        });
    }

    /**
     * Loads one chapter's items into the repository's list and then positions the view. It is
     * skipped while another load runs, including when payChapter calls it during a pending load.
     */
    private void loadChapterList(Integer chapterId, boolean reload, final boolean isNext, boolean scrollTo) {
        if (loading) {
            return;
        }

        UserRepository userRepository = UserRepository.getInstance();
        Integer userId = userRepository.isLoginIn() ? userRepository.getUserInfo().getId() : null;
        loading = true;
        subscribe(chapterRepository.loadChapter(userId, chapterId, reload, isNext), new DisposableObserver() {
            @Override
            public void onNext(Object o) {
                handleChapterList((List<ReadItem>)o);
            }

            @Override
            public void onError(Throwable e) {
                view.showToast(R.string.network_unavailable);
                loading = false;
            }

            @Override
            public void onComplete() {
                loading = false;
            }

            private void handleChapterList(List<ReadItem> chapterList) {
                loading = false;
                view.hideLoading();
                // With scrollTo, the new chapter becomes current and the view scrolls smoothly to
                // its first item.
                if (scrollTo) {
                    ReadPresenter.this.loadChapterAt(chapterId, true);
                } else if (!isNext) {
                    int currentIndex = currentItem.getIndex() + chapterRepository.getChapterStartIndex(currentItem.getChapterId());
                    ChapterRepository.ChapterCacheEntry chapterCacheEntry = chapterRepository.getChapterCache(chapterId);
                    int scrollToIndex = currentIndex + chapterCacheEntry.getStartIndex() + chapterCacheEntry.getPageCount();
                    view.scrollToPage(scrollToIndex, false);
                }
            }
        });
    }

    /**
     * Switches the current chapter to the cached one, which saves history, and scrolls to its
     * first item; the flag chooses smooth or instant scrolling.
     */
    private void loadChapterAt(Integer chapterId, boolean scrollTo) {
        setChapterData(chapterRepository.getChapterData(chapterId));
        int index = chapterRepository.getChapterStartIndex(chapterId);
        view.scrollToPage(index, scrollTo);
    }

    @Override
    public void favorite() {
        Integer mangaId = chapterData == null ? null : chapterData.getId();
        if (mangaId == null) {
            view.showToast(R.string.detail_tip_collection_fail);
            return;
        }

        UserRepository userRepository = UserRepository.getInstance();
        if (!userRepository.isLoginIn()) {
            view.showLoginPrompt();
            return;
        }
        Integer userId = userRepository.getUserInfo().getId();
        Integer chapterId = chapterData.getChapter().getId();

        subscribe(FavoriteRepository.getInstance()
                .addFavorite(mangaId, userId, chapterId), new DisposableObserver() {
            @Override
            public void onNext(Object o) {
                handleResult((ExecuteResultData)o);
            }

            private void handleResult(ExecuteResultData result) {
                // A null result changes nothing and shows nothing.
                if (result == null) {
                    return;
                }
                // Codes 0 and -4 both count as favorited, -5 shows nothing, and -6 shows the limit
                // message; any other code, and onError, shows the generic failure.
                switch (result.getResultCode()) {
                    case 0:
                    case -4:
                        view.showFavoriteResult(true);
                        view.setFavorited(true);
                        break;
                    case -5:
                        break;
                    case -6:
                        view.showToast(R.string.favorite_over_limit);
                        break;
                    default:
                        view.showToast(R.string.detail_tip_collection_fail);
                        break;
                }
               }

            @Override
            public void onError(Throwable e) {
                view.showToast(R.string.detail_tip_collection_fail);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void unfavorite() {
        Integer mangaId = chapterData == null ? null : chapterData.getId();
        if (mangaId == null) {
            view.showToast(R.string.detail_tip_collection_cancel_fail);
            return;
        }

        UserRepository userRepository = UserRepository.getInstance();
        if (!userRepository.isLoginIn()) {
            view.showLoginPrompt();
            return;
        }
        Integer userId = userRepository.getUserInfo().getId();
        subscribe(FavoriteRepository.getInstance()
                .cancelFavorite(mangaId, userId), new DisposableObserver() {
            @Override
            public void onNext(Object o) {
                handleResult((ExecuteResultData)o);
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.error("cancel favorite failed", e);
                view.showToast(R.string.detail_tip_collection_cancel_fail);
            }

            @Override
            public void onComplete() {

            }

            private void handleResult(ExecuteResultData result) {
                if (result == null) {
                    return;
                }

                // Handled like favorite, except that -6 is also silent and success clears the
                // favorite state.
                switch (result.getResultCode()) {
                    case 0:
                    case -4:
                        view.showFavoriteResult(false);
                        view.setFavorited(false);
                        break;
                    case -5:
                    case -6:
                        break;
                    default:
                        view.showToast(R.string.detail_tip_collection_cancel_fail);
                        break;
                }
            }
        });
    }

    @Override
    public ReadChapterData getChapterData() {
        return chapterData;
    }

    @Override
    public void payChapter(int itemIndex) {
        if (!UserRepository.getInstance().isLoginIn()) {
            view.showLoginPrompt();
            return;
        }

        UserInfo userInfo = UserRepository.getInstance().getUserInfo();
        ReadItem item = chapterRepository.getPageList().get(itemIndex);
        final ReadItem.PayInfo payInfo = item.getPayInfo();
        if (payInfo.getCredits() > userInfo.getCreditsBalance()) {
            view.showInsufficientCredits();
            return;
        }

        view.showPayProgress();
        PayRequest payRequest = new PayRequest();
        payRequest.setUser_id(userInfo.getId());
        payRequest.setChapter_ids(new int[]{payInfo.getId()});
        payRequest.setManga_id(payInfo.getMangaId());
        payRequest.setPay_type(PayType.READ.getTypeName());

        subscribe(ApiClient.getInstance()
                .createService(PaymentApi.class)
                .payChapter(payRequest)
                .flatMap(ApiClient::toSingle), new DisposableObserver() {
                    @Override
                    public void onNext(Object o) {
                        handlePayResponse((PayResponse) o);
                    }

                    private void handlePayResponse(PayResponse response) {
                        if (response == null || response.getResultCode() != 0) {
                            view.showToast(R.string.payment_failed);
                        } else {
                            // The cached balance takes the server's value, and then the paid
                            // chapter loads without scrolling.
                            UserRepository.getInstance().getUserInfo().setCreditsBalance(response.getCreditsBalance());
                            UserRepository.getInstance().notifyRefreshUserInfo();
                            boolean isNext = item.getIndex() == -2; // sign for chapter loaded at next
                            // isNext decides which side the chapter loads on; when it is false,
                            // loadChapterList's keep-position jump runs.
                            loadChapterList(item.getChapterId(), false, isNext, false);
                        }
                        // Progress is hidden on both result branches.
                        view.hidePayProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showToast(R.string.payment_failed);
                        view.hidePayProgress();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void detachView() {
        super.detachView();
        // Besides the base detach, this clears the chapter repository's cache.
        if (chapterRepository != null) {
            chapterRepository.clearCache();
        }
    }

    /**
     * Outcome of checkExpend: CODE_OK means load the chapter, and CODE_NOT_ENOUGH carries isEnough
     * and balance for building a paywall. It extends Exception but is delivered through onNext,
     * not thrown.
     */
    private static class ExpendResult extends Exception {
        private static final int CODE_OK = 0;
        private static final int CODE_NOT_ENOUGH = 1;

        private int code;
        private Integer isEnough;
        private double balance;

        private static ExpendResult ofSuccess() {
            ExpendResult result = new ExpendResult();
            result.code = CODE_OK;
            return result;
        }

        private static ExpendResult ofNotEnough(Integer isEnough, double balance) {
            ExpendResult result = new ExpendResult();
            result.code = CODE_NOT_ENOUGH;
            result.isEnough = isEnough;
            result.balance = balance;
            return result;
        }

    }
}
