/*
 * Shows a cartoon's chapter list page by page, marks locked chapters and the current reading
 * position, and starts payment for a chapter the user picks. The list itself lives in the
 * presenter's repository. The fragment only keeps the paging state (pageNo and the sort flag on
 * tvSort), the current chapter's page index and read state, and the last tapped chapter.
 * showDetails starts loading at page 1; later pages come from load more, and a sort toggle
 * restarts at page 1. After a chapter is unlocked or paid, the fragment rebinds its row and tells
 * the host activity through OnChapterChangedListener.
 */
package com.torvovio.gp.online.ui.details;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.base.mvp.MvpFragment;
import com.torvovio.gp.online.base.view.adapter.recycler.MultiItemTypeAdapter;
import com.torvovio.gp.online.base.view.adapter.recycler.BaseListAdapter;
import com.torvovio.gp.online.base.view.adapter.recycler.holder.ViewHolder;
import com.torvovio.gp.online.model.entity.CartoonDetailsData;
import com.torvovio.gp.online.model.entity.CartoonDetailsListData;
import com.torvovio.gp.online.model.repository.UserRepository;
import com.torvovio.gp.online.ui.read.ReadActivity;
import com.torvovio.gp.online.utils.CommonUtils;
import com.torvovio.gp.online.utils.ToastUtils;
import com.torvovio.gp.online.utils.ViewUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class CartoonListFragment extends MvpFragment<CartoonListPresenter> implements CartoonListContract.View {
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_sort)
    TextView tvSort;
    @BindView(R.id.rv_cartoon_list)
    RecyclerView rvCartoonList;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    /**
     * Set from the details data and sent with every chapter load and payment from this fragment.
     */
    private Integer cartoonId;
    private boolean attached;
    private ProgressDialog loadingDialog;

    /**
     * Set only when attached to a CartoonDetailsActivity and null otherwise, so every use checks
     * for null.
     */
    private OnChapterChangedListener listener;
    /**
     * manga_page_index of the chapter marked as the reading position; a row matching it is
     * highlighted when readState is not 0.
     */
    private int currentPageIndex;
    private Integer userId;
    private int pageNo = 1;
    /**
     * Last chapter tapped in the list; onPaySuccess and refreshAfterUnlock act on it.
     */
    private CartoonDetailsListData.ListBean selectedChapter;
    private int readState;
    private BaseListAdapter<CartoonDetailsListData.ListBean> adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;

        if (context instanceof CartoonDetailsActivity) {
            listener = (OnChapterChangedListener) context;
        }
    }

    protected CartoonListPresenter createPresenter() {
        return new CartoonListPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cartoon_list;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // attachView creates the presenter's repository, so it must run before getChapterList
        // below supplies the adapter's list.
        presenter.attachView(this);
        rvCartoonList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvCartoonList.setItemAnimator(new DefaultItemAnimator());
        rvCartoonList.setAdapter(adapter =
                new BaseListAdapter<CartoonDetailsListData.ListBean>(getActivity(),
                        R.layout.item_cartoon_list, presenter.getChapterList()) {
                    @Override
                    protected void convert(ViewHolder holder, CartoonDetailsListData.ListBean bean, int position) {
                        holder.setText(R.id.tv_cartoon_title, bean.getTitle());
                        holder.setText(R.id.tv_time, CommonUtils.formatDate(Long.parseLong(bean.getCreate_time()), "dd/MM/yyyy"));
                        // A chapter is locked unless it is free (is_free 1) or paid
                        // (chapter_user.is_pay 1); for example, is_free 0 with no chapter_user
                        // shows the lock icon. The lock check comes first, so a locked chapter is
                        // never highlighted as the reading position.
                        if (bean.getIs_free() != 1 && (bean.getChapter_user() == null 
                                || bean.getChapter_user().getIs_pay() != 1)) {
                            holder.setTextColor(R.id.tv_cartoon_title, getResources().getColor(R.color.color_3f3734));
                            CommonUtils.setCompoundDrawable(mContext, (TextView) holder.getView(R.id.tv_cartoon_title), R.drawable.icon_cartoon_lock, false);
                        } else if (currentPageIndex == bean.getManga_page_index() && readState != 0) { 
                            holder.setTextColor(R.id.tv_cartoon_title, getResources().getColor(R.color.colorAccent));
                            CommonUtils.setCompoundDrawable(mContext, (TextView) holder.getView(R.id.tv_cartoon_title), R.drawable.icon_look_position, false);
                        } else {
                            // The drawable is cleared because holders are reused and may still
                            // carry an icon from another row.
                            holder.setTextColor(R.id.tv_cartoon_title, getResources().getColor(R.color.color_3f3734));
                            ((TextView) holder.getView(R.id.tv_cartoon_title)).setCompoundDrawables(null, null, null, null);
                        }
                    }
                });
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Reads from the presenter's current list by adapter position.
                selectedChapter = presenter.getChapterList().get(position);
                // checkReadPermission chooses the path: onReadReady marks this chapter as the
                // reading position, and onPaidReady pays for just this chapter, whose success
                // comes back through onPaySuccess.
                CartoonDetailsActivity.checkReadPermission(getActivity(), selectedChapter, new CartoonDetailsActivity.ReadCallback() {
                    @Override
                    public void onReadReady() {
                        refreshAfterUnlock();
                    }

                    @Override
                    public void onPaidReady() {
                        presenter.payChapters(cartoonId, new int[]{selectedChapter.getId()}, PayType.READ.getTypeName());
                    }
                });
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (presenter != null) {
                    // The page advances before the request, and goes back when the request fails.
                    // The sort flag must match the one used for the earlier pages.
                    pageNo++;
                    presenter.loadChapters(cartoonId, pageNo,
                            tvSort.isSelected() ? 0 : 1, userId);
                }
            }
        });
    }

    private void showProgressDialog(@NonNull String msg) {
        // The dialog is made once and reused for later loading messages.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getContext());
        }
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    private void hideProgressDialog() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    private void refreshAfterUnlock() {
        if (selectedChapter != null) {
            // readState 1 enables the highlight, and the new page index moves it to this chapter
            // before the rows rebind.
            readState = 1;
            currentPageIndex = selectedChapter.getManga_page_index();
            adapter.notifyDataSetChanged();

            if (listener != null) {
                listener.onChapterChanged(selectedChapter);
            }
        }
    }

    @OnClick({R.id.tv_sort})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sort:
                // Toggling selection flips the order sent to the server: selected sends 0,
                // unselected sends 1.
                tvSort.setSelected(!tvSort.isSelected());
                tvSort.setText(!tvSort.isSelected() ? getString(R.string.detail_item_deascend) : getString(R.string.detail_item_ascend));
                if (presenter != null) {
                    // A new order restarts at page 1, and resetNoMoreData lets load more run again
                    // if the previous order had reached its last page.
                    pageNo = 1;
                    smartRefreshLayout.resetNoMoreData();
                    presenter.loadChapters(cartoonId,
                            pageNo, tvSort.isSelected() ? 0 : 1, userId);
                }
                break;
        }
    }
    public void showDetails(CartoonDetailsData cartoonDetailsData) {
        // Ignored before the view is made, after it is gone or when there is no current chapter,
        // so the list stays unloaded.
        if (!attached || getView() == null || cartoonDetailsData.getChapter() == null) {
            return;
        }
        currentPageIndex = cartoonDetailsData.getChapter().getManga_page_index();
        cartoonId = cartoonDetailsData.getId();
        // Read on each details load, which follows every login and logout, and kept for the
        // later pages and sorts. Null when no user is logged in: chapter loads then send none.
        userId = UserRepository.getInstance().getUserInfo() == null ? null
                : UserRepository.getInstance().getUserInfo().getId();
        // is_read of the current chapter; 0 keeps the reading position unhighlighted until
        // refreshReadState or an unlock sets 1.
        readState = cartoonDetailsData.getChapter().getIs_read();
        ViewUtils.show(tvStatus, tvSort);
        // is_finished 1 shows the ended label; otherwise the status string is formatted with
        // update_time.
        tvStatus.setText(cartoonDetailsData.getIs_finished() == 1 ? getString(R.string.detail_item_ended) :
                String.format(getString(R.string.detail_status), cartoonDetailsData.getUpdate_time()));

        if (presenter != null) {
            pageNo = 1;
            smartRefreshLayout.resetNoMoreData();
            presenter.loadChapters(cartoonId, pageNo, tvSort.isSelected() ? 0 : 1, userId);
        }
    }

    public void refreshReadState() {
        if (readState != 1) {
            readState = 1;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Pays for the given chapter id, but onPaySuccess still acts on selectedChapter, which this
     * call does not set. After a success it therefore uses the last tapped chapter, or does
     * nothing if none was tapped.
     */
    public void unlockChapter(int id) {
        if (presenter != null) {
            presenter.payChapters(cartoonId, new int[]{id}, PayType.READ.getTypeName());
        }
    }
/**
 * Called by the presenter after a page is stored in its repository, so the adapter rebinds from
 * that list.
 */
@Override
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }
    /**
     * Called on both completion and error of a chapter load; the load-more indicator closes after
     * a 500 ms delay.
     */
    @Override
    public void finishRefresh() {
        smartRefreshLayout.finishRefresh(0);
        smartRefreshLayout.finishLoadMore(500);
    }
    @Override
    public void onLoadFailed() {
        // The next load more asks for the failed page again.
        if (pageNo > 1) {
            pageNo--;
        }
    }
    @Override
    public void showToast(int strId) {
        ToastUtils.show(getActivity(), getString(strId));
    }
    @Override
    public void showEmptyView() {
    }
    /**
     * Called when a page after the first comes back empty; the layout stops offering load more
     * until resetNoMoreData.
     */
    @Override
    public void showNoMoreData() {
        smartRefreshLayout.finishLoadMoreWithNoMoreData();
    }
    @Override
    public void showLoading() {
        showProgressDialog(getString(R.string.loading));
    }
    @Override
    public void hideLoading() {
        hideProgressDialog();
    }
    @Override
    public void onPaySuccess() {
        // Marks the chapter paid in place so the next bind drops its lock. A bean without
        // chapter_user gets one.
        if (selectedChapter != null) {
            // Opens the reader for the paid chapter before updating its list row.
            ReadActivity.start(getContext(), selectedChapter.getId());
            readState = 1;
            currentPageIndex = selectedChapter.getManga_page_index(); 
            if (selectedChapter.getChapter_user() == null) {
                selectedChapter.setChapter_user(new CartoonDetailsListData.ChapterUserBean());
            }
            selectedChapter.getChapter_user().setIs_pay(1);
            adapter.notifyDataSetChanged();

            if (listener != null) {
                listener.onChapterChanged(selectedChapter);
            }
        }
    }


    /**
     * Implemented by the host activity to learn which chapter became the reading position after an
     * unlock or payment.
     */
    public interface OnChapterChangedListener {
        void onChapterChanged(CartoonDetailsListData.ListBean chapter);
    }
}
