/*
 * Title bar for the book screens. It shows a tab strip for a ViewPager and, in edit mode, an edit
 * container with a select-all toggle. editMode and allSelected hold the view's state. The setters
 * change them only when the value differs, then call updateViews to show or hide the container and
 * pick the select-all label. Clicks are not acted on here: they go only to the registered
 * listeners, so state changes come only through setEdit or setAllSelected.
 */
package com.torvovio.gp.online.ui.main.book.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.utils.ScreenUtils;
import com.torvovio.gp.online.utils.StatusBarUtils;
import com.torvovio.gp.online.widget.smarttablelayout.SmartTabLayout;

public class BookTitleBar extends RelativeLayout {

    @BindView(R.id.viewPagerTab)
    protected SmartTabLayout mTabLayout;

    @BindView(R.id.editContainer)
    protected RelativeLayout mEditContainer;

    @BindView(R.id.leftButtonText)
    protected TextView mLeftButtonText;

    @BindView(R.id.editButton)
    protected ImageView mEditButton;

    private OnEditClickListener editClickListener;
    private OnAllSelectedClickListener allSelectedClickListener;

    /**
     * Edit mode shows the edit container; leaving it also clears allSelected.
     */
    private boolean editMode;
    private boolean allSelected;

    public BookTitleBar(Context context) {
        super(context);
    }

    public BookTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views must be bound before updateViews touches them. updateViews then applies the
        // starting state: container hidden and label set to check all.
        ButterKnife.bind(this);
        StatusBarUtils.adjustForStatusBar(getContext(), this);
        updateViews();
    }

    public void setEdit(boolean edit) {
        if (editMode != edit) {
            editMode = edit;
            // Clearing the selection on exit means the next edit session starts with the check-all
            // label.
            if (!edit) {
                allSelected = false;
            }
            updateViews();
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setAllSelected(boolean allSelected) {
        if (this.allSelected != allSelected) {
            this.allSelected = allSelected;
            updateViews();
        }
    }

    public void showEditButton() {
        mEditButton.setVisibility(VISIBLE);
    }

    public void hideEditButton() {
        mEditButton.setVisibility(GONE);
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    /**
     * Only notifies the listener; allSelected stays as it is until setAllSelected is called.
     */
    @OnClick(R.id.leftButtonContainer)
    protected void onAllSelectedClick() {
        if (allSelectedClickListener != null) {
            allSelectedClickListener.onAllSelected();
        }
    }

    /**
     * The edit and cancel buttons both land here; the listener decides through setEdit whether to
     * enter or leave edit mode.
     */
    @OnClick({R.id.cancelButton, R.id.editButton})
    protected void onEditClick() {
        if (editClickListener != null) {
            editClickListener.onEdit();
        }
    }

    private void centerTabsWithTwoTabs() {
        View tabA = mTabLayout.getTabAt(0);
        View tabB = mTabLayout.getTabAt(1);

        int aWidth = ScreenUtils.getViewWidth(tabA);
        int bWidth = ScreenUtils.getViewWidth(tabB);

        int tabLayoutLeft = ScreenUtils.getScreenWidth() / 2 - bWidth / 2 - aWidth;
        MarginLayoutParams lp = (MarginLayoutParams) mTabLayout.getLayoutParams();
        lp.leftMargin = tabLayoutLeft;
    }

    private void centerTab() {
        // Left margin that centres the tab strip on the screen. For a 1080 px screen and a 400 px
        // strip it is (1080 - 400) / 2 = 340.
        int tabLayoutLeft = (ScreenUtils.getScreenWidth() - ScreenUtils.getViewWidth(mTabLayout)) / 2;
        MarginLayoutParams lp = (MarginLayoutParams) mTabLayout.getLayoutParams();
        lp.leftMargin = tabLayoutLeft;
    }

    public void setViewPager(ViewPager pager) {
        mTabLayout.setViewPager(pager);
        // Centring comes after the tabs are attached, because the margin depends on the strip's
        // width.
        centerTab();
    }

    private void updateViews() {
        mEditContainer.setVisibility(editMode ? VISIBLE : GONE);
        // allSelected switches the label between cancel-all and check-all.
        mLeftButtonText.setText(allSelected ? R.string.cancel_check_all : R.string.check_all);
    }

    public void setOnEditClickListener(OnEditClickListener onEditClickListener) {
        this.editClickListener = onEditClickListener;
    }

    public void setOnAllSelectedClickListener(OnAllSelectedClickListener onAllSelectedClickListener) {
        this.allSelectedClickListener = onAllSelectedClickListener;
    }

    public interface OnEditClickListener {

        void onEdit();
    }

    public interface OnAllSelectedClickListener {

        void onAllSelected();
    }
}
