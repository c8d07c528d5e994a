/*
 * Row view for one favourite comic on the bookshelf, showing cover, title and read progress, with
 * a mask and a check icon for edit mode. setData stores an EditableItem and redraws the row from
 * it. Outside edit mode a click on the row opens the comic's details; inside it, the click toggles
 * selection. The mask is shown only in edit mode and also toggles selection. Selection changes are
 * reported to the listener and are not written into the item.
 */
package com.torvovio.gp.online.ui.main.book.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.model.entity.FavoriteData;
import com.torvovio.gp.online.ui.details.CartoonDetailsActivity;
import com.torvovio.gp.online.ui.main.book.editable.EditableItem;
import com.torvovio.gp.online.ui.main.book.editable.OnSelectedChangedListener;
import com.torvovio.gp.online.utils.CommonUtils;
import com.torvovio.gp.online.utils.ImageLoader;

public class FavoriteItemView extends RelativeLayout {

    @BindView(R.id.imageView)
    protected ImageView mIconImageView;

    @BindView(R.id.title)
    protected TextView mTitleTextView;

    @BindView(R.id.readProgress)
    protected TextView mReadProgressTextView;

    @BindView(R.id.maskView)
    protected RelativeLayout mMaskViewContainer;

    @BindView(R.id.checkedIcon)
    protected ImageView mCheckedImageView;

    private OnSelectedChangedListener selectedChangedListener;
    /**
     * Null until setData runs; clicks do nothing while it is null.
     */
    private EditableItem<FavoriteData> data;

    public FavoriteItemView(Context context) {
        super(context);
    }

    public FavoriteItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavoriteItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(EditableItem<FavoriteData> data) {
        this.data = data;
        bindData();
    }

    private void bindData() {
        if (this.data != null) {
            // The favourite's manga and latest chapter are used without checks, so both must be
            // present.
            String imgUrl = this.data.getData().getManga().getImgUrl();
            ImageLoader.load(getContext(), imgUrl, mIconImageView, R.drawable.img_list_placeholder, R.drawable.img_list_placeholder);

            mTitleTextView.setText(this.data.getData().getManga().getTitle());

            String chapterUnit = CommonUtils.getString(getContext(), R.string.bookshelf_chapter);
            int latestChapterIndex = this.data.getData().getLatestChapter().getMangaPageIndex();

            FavoriteData.FavoriteChapter readChapter = this.data.getData().getReadChapter();
            // -1 marks a missing read chapter, which selects the unread label.
            int readChapterIndex = readChapter == null ? -1 : readChapter.getMangaPageIndex();
            String label = readChapterIndex == -1 ? CommonUtils.getString(getContext(), R.string.book_favorite_item_unread) : (readChapterIndex) + chapterUnit;
            // For example, read index 5 and latest 12 give "5" + unit + "/12" + unit; an unread
            // item gives the unread text followed by "/12" and the unit.
            label += ("/" + latestChapterIndex + chapterUnit);

            mReadProgressTextView.setText(label);

            // The mask covers the row only in edit mode, and the check icon's selected state
            // follows the item's flag.
            mMaskViewContainer.setVisibility(this.data.isEditMode() ? VISIBLE : GONE);
            mCheckedImageView.setSelected(this.data.isSelected());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        setOnClickListener((v) -> {
            if (data != null) {
                // In edit mode the row acts as a checkbox instead of opening the details screen.
                if (this.data.isEditMode()) {
                    toggleSelection();
                } else {
                    int mangaId = this.data.getData().getManga().getId();
                    CartoonDetailsActivity.start(getContext(), mangaId);
                }
            }
        });
    }

    @OnClick(R.id.maskView)
    public void onMaskViewClick() {
        toggleSelection();
    }

    private void toggleSelection() {
        boolean selected = false;
        // The new state is the inverse of the item's stored flag. This method changes only the
        // icon and leaves the item to whoever handles the listener call.
        if (!this.data.isSelected()) {
            selected = true;
        }

        mCheckedImageView.setSelected(selected);
        if (selectedChangedListener != null) {
            selectedChangedListener.onSelectedChanged(selected);
        }
    }

    public void setOnSelectedChangedListener(OnSelectedChangedListener listener) {
        this.selectedChangedListener = listener;
    }
}
