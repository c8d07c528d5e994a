/*
 * Fills a chapter panel from a MangaSummary: header texts, a sort toggle, and a RecyclerView of
 * chapters that the repository fetches on an IO thread and that are delivered back on the main
 * thread. setData drives bindContent, which builds the adapter over the repository's item list and
 * starts loading; each sort toggle issues a new request, and each response replaces that list. The
 * current chapter is highlighted by comparing item ids with currentChapterId. One TRANSLATION_X
 * animator is shared by show and dismiss, and isShowing reads the same translation.
 */
package com.torvovio.gp.online.ui.read.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.base.view.adapter.recycler.MultiItemTypeAdapter;
import com.torvovio.gp.online.base.view.adapter.recycler.BaseListAdapter;
import com.torvovio.gp.online.base.view.adapter.recycler.holder.ViewHolder;
import com.torvovio.gp.online.model.entity.CartoonDetailsListData;
import com.torvovio.gp.online.model.repository.UserRepository;
import com.torvovio.gp.online.network.entity.CartoonDetailsListRequest;
import com.torvovio.gp.online.ui.details.CartoonListRepository;
import com.torvovio.gp.online.ui.read.model.MangaSummary;
import com.torvovio.gp.online.utils.CommonUtils;
import com.torvovio.gp.online.utils.ScreenUtils;
import com.torvovio.gp.online.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

/**
 * Side panel listing chapters that slides in and out horizontally. Its content is filled only once
 * setData has supplied a MangaSummary.
 */
public class ReadSlideView extends RelativeLayout {

    @BindView(R.id.titleText)
    protected TextView mTitleText;
    @BindView(R.id.completeStatusText)
    protected TextView mCompleteStatusText;
    @BindView(R.id.totalChapterCountText)
    protected TextView mTotalChapterCountText;
    @BindView(R.id.updateTimeText)
    protected TextView mUpdateTimeText;
    @BindView(R.id.sortText)
    protected TextView mSortText;
    @BindView(R.id.recyclerView)
    protected RecyclerView mRecyclerView;

    private ObjectAnimator slideAnimator;

    /**
     * Holds the chapter list the adapter draws from; it is created in onFinishInflate, so
     * bindContent depends on inflation having finished.
     */
    private CartoonListRepository repository;
    private BaseListAdapter<CartoonDetailsListData.ListBean> chapterAdapter;

    private MangaSummary mangaSummary;
    private Integer currentChapterId;

    private SlideListener clickListener;

    /**
     * Sort direction; it maps to the sort flag of the request in loadChapters.
     */
    private boolean ascending;

    public ReadSlideView(Context context) {
        this(context, null);
    }

    public ReadSlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReadSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views must be bound before bindContent writes to them; bindContent does nothing while
        // mangaSummary is still null.
        ButterKnife.bind(this);
        repository = new CartoonListRepository();
        bindContent();
        // Clicks on the panel itself, not consumed by a child view, are reported as a request to
        // close.
        setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onClose();
            }
        });
    }

    private void bindContent() {
        if (mangaSummary != null) {
            mTitleText.setText(mangaSummary.getTitle());
            // An isFinished value of 0 picks the serialising text; any other value picks the ended
            // text.
            int statusText = mangaSummary.getIsFinished() == 0 ? R.string.detail_item_serialing : R.string.detail_item_ended;
            mCompleteStatusText.setText(statusText);
            String countText = getResources().getString(R.string.total_chapter_count, mangaSummary.getChapterCount());
            mTotalChapterCountText.setText(countText);
            String updateTime = CommonUtils.formatDate(mangaSummary.getLatestUpdateTime(), "dd/MM/yyyy");
            mUpdateTimeText.setText(updateTime);
            // Starts every new summary in descending order and updates the sort label to match.
            setAscending(false);
            // Toggling flips the flag, and setAscending then reloads the list from the server in
            // the new order.
            mSortText.setOnClickListener(v -> setAscending(!ascending));
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            chapterAdapter = new BaseListAdapter<CartoonDetailsListData.ListBean>(getContext(), R.layout.view_read_chapters_item,
                    repository.getItems()) {
                @Override
                protected void convert(ViewHolder holder, CartoonDetailsListData.ListBean item, int position) {
                    holder.setText(R.id.text, item.getTitle());
                    // Marks the row whose id equals currentChapterId, so exactly the current
                    // chapter is selected when ids are unique.
                    holder.setSelected(R.id.text, currentChapterId.equals(item.getId()));
                }
            };
            chapterAdapter.setOnItemClickListener(new MultiItemTypeAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    if (clickListener != null) {
                        // Looks the item up in the repository list, the same list the adapter
                        // shows, so the position refers to the row that was clicked.
                        clickListener.onChapterClick(repository.getItems().get(position));
                    }
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
            mRecyclerView.setAdapter(chapterAdapter);
            loadChapters();
        }
    }

    private void loadChapters() {
        UserRepository userRepository = UserRepository.getInstance();
        Integer cartoonId = mangaSummary.getMangaId();
        // Sends the user id only while logged in; otherwise the request carries null.
        Integer userId = userRepository.isLoginIn() ? userRepository.getUserInfo().getId() : null;
        // The sort flag is 0 for ascending and 1 for descending.
        CartoonDetailsListRequest request = new CartoonDetailsListRequest(cartoonId, 1, ascending ? 0 : 1, userId);
        repository.fetchChapterList(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<CartoonDetailsListData>() {
                    @Override
                    public void onNext(CartoonDetailsListData listData) {
                        // Replaces the whole list and redraws. On error the previous list stays as
                        // it was, and a message says so.
                        repository.setItems(listData.getList());
                        chapterAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(getContext(), R.string.network_unavailable);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void setData(MangaSummary mangaSummary) {
        this.mangaSummary = mangaSummary;
        bindContent();
    }

    /**
     * Needs bindContent to have run with a summary, since chapterAdapter is only created there;
     * the redraw moves the highlight to the new id.
     */
    public void setCurrentChapterId(Integer currentChapterId) {
        this.currentChapterId = currentChapterId;
        chapterAdapter.notifyDataSetChanged();
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
        // The label and the selected state both follow the flag, so the sort text shows the
        // direction currently in use.
        mSortText.setText(ascending ? R.string.detail_item_ascend : R.string.detail_item_deascend);
        mSortText.setSelected(ascending);
        loadChapters();
    }

    public void setClickListener(SlideListener clickListener) {
        this.clickListener = clickListener;
    }

    private void createSlideAnimator() {
        slideAnimator = new ObjectAnimator();
        slideAnimator.setTarget(this);
        slideAnimator.setProperty(TRANSLATION_X);
    }

    public ObjectAnimator getShowAnimator() {
        if (slideAnimator == null) {
            createSlideAnimator();
        }
        slideAnimator.setFloatValues(getTranslationX(), 0);
        return slideAnimator;
    }

    public ObjectAnimator getDismissAnimator() {
        if (slideAnimator == null) {
            createSlideAnimator();
        }
        // Moves the panel right by the full screen width, which places it entirely off screen.
        float offset = ScreenUtils.getScreenWidth();
        slideAnimator.setFloatValues(getTranslationX(), offset);
        return slideAnimator;
    }

    public boolean isShowing() {
        // True only at exactly 0, so while the panel is part-way through either animation this
        // returns false.
        return getTranslationX() == 0;
    }

    public interface SlideListener {
        void onClose();

        void onChapterClick(CartoonDetailsListData.ListBean data);
    }
}
