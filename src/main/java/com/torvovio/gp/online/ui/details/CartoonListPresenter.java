/*
 * Loads chapter pages into a CartoonListRepository and pays for chapters, reporting results to the
 * chapter list view. attachView creates the repository and detachView releases it, so
 * loadChapters, payChapters and getChapterList work only between those two calls. Page 1 replaces
 * the stored chapters and later pages are appended. A successful payment updates the cached user's
 * credits balance before the view is told.
 */
package com.torvovio.gp.online.ui.details;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.base.mvp.BasePresenter;
import com.torvovio.gp.online.model.entity.CartoonDetailsListData;
import com.torvovio.gp.online.model.repository.UserRepository;
import com.torvovio.gp.online.network.BaseResponse;
import com.torvovio.gp.online.network.entity.CartoonDetailsListRequest;
import com.torvovio.gp.online.network.entity.PayRequest;
import com.torvovio.gp.online.network.entity.PayResponse;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import java.util.List;

public class CartoonListPresenter extends BasePresenter<CartoonListContract.View> implements CartoonListContract.Presenter {
    private CartoonListRepository repository;

    @Override
    public void attachView(CartoonListContract.View view) {
        super.attachView(view);
        repository = new CartoonListRepository();
    }

    @Override
    public void loadChapters(Integer cartoonId, Integer pageNo, Integer order, Integer userId) {
        CartoonDetailsListRequest request = new CartoonDetailsListRequest(cartoonId, pageNo, order,userId);
        Observable<CartoonDetailsListData> observable = repository.fetchChapterList(request);
        subscribe(observable, new CartoonListObserver());
    }

    @Override
    public void payChapters(int mangaId, int[] chapterIds, String payType) {
        // The loading dialog opens before the request, and PayObserver closes it on either
        // outcome.
        view.showLoading();
        PayRequest request = new PayRequest();
        // The payer is the cached user, not a parameter.
        request.setUser_id(UserRepository.getInstance().getUserInfo().getId());
        request.setManga_id(mangaId);
        request.setChapter_ids(chapterIds);
        request.setPay_type(payType);
        Observable<BaseResponse<PayResponse>> observable = repository.payChapters(request);
        subscribe(observable, new PayObserver());
    }

    /**
     * Returns the repository's list, which the fragment's adapter binds.
     */
    public List<CartoonDetailsListData.ListBean> getChapterList() {
        return repository.getItems();
    }

    private class CartoonListObserver extends DisposableObserver {
        @Override
        public void onNext(Object data) {
            CartoonDetailsListData listData = (CartoonDetailsListData) data;

            handleChapterPage(listData);
        }

        public void handleChapterPage(CartoonDetailsListData listData) {
            // The page number comes from the response, not the request, and decides between
            // replacing and appending.
            int pageNo = listData.getPage_no();
            List<CartoonDetailsListData.ListBean> chapterList = listData.getList();
            if (chapterList != null && chapterList.size() > 0) {
                if (pageNo == 1) {
                    repository.setItems(chapterList);
                } else {
                    repository.appendItems(chapterList);
                }
                view.notifyDataChanged();
            } else {
                // An empty page 1 means no chapters; an empty later page, for example page 4 after
                // three full pages, ends load more.
                if (pageNo > 1) {
                    view.showNoMoreData();
                } else {
                    view.showEmptyView();
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            // onLoadFailed lets the view step back its page counter, so the same page is requested
            // again.
            view.showToast(R.string.network_unavailable);
            view.onLoadFailed();
            view.finishRefresh();
        }

        @Override
        public void onComplete() {
            // Runs after onNext for a successful load and closes the refresh indicators.
            view.finishRefresh();
        }
    }

    private class PayObserver extends DisposableObserver {

        @Override
        public void onNext(Object o) {
            handlePayResponse((BaseResponse<PayResponse>) o);
        }

        public void handlePayResponse(BaseResponse<PayResponse> result) {
            // The dialog closes before the result is checked, so it also closes on failure.
            view.hideLoading();
            // Payment counts as done only when data is present and both the response code and the
            // nested result code are 0.
            if (result.getCode() == 0 
                    && result.getData() != null
                    && result.getData().getResultCode() == 0) {
                UserRepository.getInstance().getUserInfo().setCreditsBalance(result.getData().getCreditsBalance());
                UserRepository.getInstance().notifyRefreshUserInfo();

                view.onPaySuccess();
                view.showToast(R.string.payment_success);
            } else {
                view.showToast(R.string.payment_failed);
            }
        }

        @Override
        public void onError(Throwable e) {
            view.showToast(R.string.payment_failed);
            view.hideLoading();
        }

        @Override
        public void onComplete() {

        }
    }

    @Override
    public void detachView() {
        super.detachView();
        repository.release();
    }
}
