/*
 * Shows one reading-history entry as a row with a cover, a title, read and update chapter texts, a
 * check image and a right-hand button. setData stores an EditableItem and binds it, and each bind
 * also calls setEditStatus, which slides the check image and both containers along TRANSLATION_X
 * into or out of edit layout. Clicks reach a caller-set OnItemClickListener only through the right
 * container. The bound view fields are filled by ButterKnife in onFinishInflate, so setData must
 * not run before inflation has finished.
 */
package com.torvovio.gp.online.ui.main.book.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.model.entity.HistoryData;
import com.torvovio.gp.online.ui.main.book.editable.EditableItem;
import com.torvovio.gp.online.utils.ImageLoader;
import com.torvovio.gp.online.utils.ScreenUtils;

public class HistoryItemView extends RelativeLayout {

    /**
     * Length in milliseconds of each edit-mode animator set.
     */
    private static final long ANIMATION_DURATION = 150;

    @BindView(R.id.title_text) protected TextView mTitleText;
    @BindView(R.id.image) protected ImageView mImage;
    @BindView(R.id.read_chapter_text) protected TextView mReadChapterText;
    @BindView(R.id.update_chapter_text) protected TextView mUpdateChapterText;
    @BindView(R.id.checked_image) protected ImageView mCheckedImage;
    @BindView(R.id.right_container) protected RelativeLayout mRightContainer;
    @BindView(R.id.continue_text) protected TextView mContinueText;
    @BindView(R.id.content_container) protected RelativeLayout mContentContainer;

    /**
     * Null until setData runs; until then bindData does nothing and isEditing reports false.
     */
    private EditableItem<HistoryData> item;
    private OnItemClickListener clickListener;

    public HistoryItemView(Context context) {
        super(context);
    }

    public HistoryItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.bind(this);
    }

    /**
     * A click with no listener set is dropped, and the item passed on is null if setData was never
     * called.
     */
    @OnClick(R.id.right_container)
    protected void onClick() {
        if (clickListener != null) {
            clickListener.onItemClick(item);
        }
    }

    public void setData(EditableItem<HistoryData> editableItem) {
        this.item = editableItem;
        bindData();
    }

    /**
     * The edit-state animation runs on every bind, even when the mode has not changed; since each
     * animator starts from the view's current translation, an unchanged mode moves nothing. The
     * same list placeholder serves as both image fallbacks.
     */
    private void bindData() {
        if (item != null) {
            setEditStatus(item.isEditMode());
            ImageLoader.load(getContext(), item.getData().getImgUrl(), mImage, R.drawable.img_list_placeholder,
                    R.drawable.img_list_placeholder);
            mTitleText.setText(item.getData().getTitle());

            // The read text is the history_read_to string formatted with the page index of the
            // read chapter.
            Integer mangaPageIndex = item.getData().getReadChapter().getMangaPageIndex();
            String form = getResources().getString(R.string.history_read_to, mangaPageIndex);
            mReadChapterText.setText(form);

            mCheckedImage.setSelected(item.isSelected());
            mContinueText.setText(R.string.book_history_continue);

            String chapterCount = getResources().getString(R.string.history_update_to, item.getData().getChapterCount());
            mUpdateChapterText.setText(chapterCount);
        }
    }

    /**
     * The current mode is not checked, so calling this twice with the same value replays the same
     * animation from wherever the views now are.
     */
    public void setEditStatus(boolean isEditMode) {
        if (isEditMode) enterEditMode();
        else exitEditMode();
    }

    /**
     * Edit layout: the check image slides to translation 0, the content container right by the 50
     * offset and the right container by 50 + 84, all three at once over ANIMATION_DURATION. Each
     * animator starts from the view's current translation, so a switch during a running animation
     * continues from the present position instead of jumping.
     */
    private void enterEditMode() {
        int checkTranslationOffset = ScreenUtils.dp2px(getContext(), 50);
        int containerTranslationOffset = ScreenUtils.dp2px(getContext(), 50 + 84);

        ObjectAnimator translateCheck = new ObjectAnimator();
        translateCheck.setTarget(mCheckedImage);
        translateCheck.setProperty(View.TRANSLATION_X);
        translateCheck.setFloatValues(mCheckedImage.getTranslationX(), 0);

        ObjectAnimator translateContainer1 = new ObjectAnimator();
        translateContainer1.setTarget(mContentContainer);
        translateContainer1.setProperty(View.TRANSLATION_X);
        translateContainer1.setFloatValues(mContentContainer.getTranslationX(), checkTranslationOffset);

        ObjectAnimator translateContainer2 = new ObjectAnimator();
        translateContainer2.setTarget(mRightContainer);
        translateContainer2.setProperty(View.TRANSLATION_X);
        translateContainer2.setFloatValues(mRightContainer.getTranslationX(), containerTranslationOffset);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(ANIMATION_DURATION);
        animatorSet.playTogether(translateCheck, translateContainer1, translateContainer2);
        animatorSet.start();
    }

    /**
     * Reverses enterEditMode: the check image goes to minus the 50 offset and both containers
     * return to 0, again starting from their current translations.
     */
    private void exitEditMode() {
        int checkTranslationOffset = ScreenUtils.dp2px(getContext(), 50);

        ObjectAnimator translateCheck = new ObjectAnimator();
        translateCheck.setTarget(mCheckedImage);
        translateCheck.setProperty(View.TRANSLATION_X);
        translateCheck.setFloatValues(mCheckedImage.getTranslationX(), -1 * checkTranslationOffset);

        ObjectAnimator translateContainer1 = new ObjectAnimator();
        translateContainer1.setTarget(mContentContainer);
        translateContainer1.setProperty(View.TRANSLATION_X);
        translateContainer1.setFloatValues(mContentContainer.getTranslationX(), 0);

        ObjectAnimator translateContainer2 = new ObjectAnimator();
        translateContainer2.setTarget(mRightContainer);
        translateContainer2.setProperty(View.TRANSLATION_X);
        translateContainer2.setFloatValues(mRightContainer.getTranslationX(), 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(ANIMATION_DURATION);
        animatorSet.playTogether(translateCheck, translateContainer1, translateContainer2);
        animatorSet.start();
    }

    /**
     * False whenever no item is bound.
     */
    public boolean isEditing() {
        return item != null && item.isEditMode();
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the bound item when the right container is tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(EditableItem<HistoryData> item);
    }
}
