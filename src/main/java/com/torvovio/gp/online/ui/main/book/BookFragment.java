/*
 * Shelf screen with two pages, favorites then history, in a pager under a title bar. The title
 * bar's edit button switches the current page into edit mode. While it is on, paging is locked and
 * a popup delete button sits at the bottom, clickable only while something is selected. The
 * fragment's editMode flag and each page's own edit mode are kept in step by requestEditMode, the
 * pages' data-change callbacks, page changes and onDestroyView. Confirming the delete dialog
 * removes the current page's selection and ends edit mode. handleBackPressed lets the host
 * activity use back to leave edit mode first.
 */
package com.torvovio.gp.online.ui.main.book;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnPageChange;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.base.view.BaseFragment;
import com.torvovio.gp.online.base.view.adapter.FragmentAdapter;
import com.torvovio.gp.online.ui.dialog.ConfirmDialog;
import com.torvovio.gp.online.ui.main.book.editable.AllSelectedListener;
import com.torvovio.gp.online.ui.main.book.editable.EditModeListener;
import com.torvovio.gp.online.ui.main.book.editable.EditableFragment;
import com.torvovio.gp.online.ui.main.book.favorite.FavoriteFragment;
import com.torvovio.gp.online.ui.main.book.history.HistoryFragment;
import com.torvovio.gp.online.ui.main.book.widget.BookTitleBar;
import com.torvovio.gp.online.ui.main.book.widget.BookViewPager;
import com.torvovio.gp.online.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架Fragment.
 */
public class BookFragment extends BaseFragment {

    @BindView(R.id.titleBar)
    protected BookTitleBar mTitleBar;
    @BindView(R.id.viewPager)
    protected BookViewPager mViewPager;

    /**
     * Only setEditMode changes this, together with the title bar, the pager's paging and the
     * delete popup.
     */
    private boolean editMode;
    private List<EditableFragment> editableFragments; // 包含编辑删除模式的Fragment列表
    /**
     * Indexes editableFragments, whose order matches the pager's pages.
     */
    private int currentPosition; // 当前页位置

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        initPages();
        mTitleBar.setViewPager(mViewPager);

        // 切换编辑模式
        mTitleBar.setOnEditClickListener(() -> requestEditMode(!editMode));

        // 是否全选
        mTitleBar.setOnAllSelectedClickListener(() -> {
            // Select-all toggles from the page's own state: if every item is already selected, the
            // tap clears the selection and disables delete.
            EditableFragment fragment = editableFragments.get(currentPosition);
            boolean selectAll = !fragment.isAllSelected();
            fragment.setAllSelected(selectAll);
            mTitleBar.setAllSelected(selectAll);
            setDeleteButtonEnabled(selectAll);
        });
    }

    /**
     * This returns false, and changes nothing, when the mode is already set or the page is empty.
     * handleBackPressed relies on that to decide whether the key was consumed.
     */
    private boolean requestEditMode(boolean mode) {
        EditableFragment fragment = editableFragments.get(currentPosition);
        boolean success = false;
        if (editMode != mode && fragment != null && !fragment.isEmpty()) {
            fragment.setEditMode(mode);
            setEditMode(mode);
            success = true;
        }
        return success;
    }

    private void initPages() {
        FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager());
        String[] tabTitles = getResources().getStringArray(R.array.book_tab_titles);
        editableFragments = new ArrayList<>();
        favoriteFragment = new FavoriteFragment();
        historyFragment = new HistoryFragment();

        // Both pages share these listeners, so either page can update the title bar and delete
        // button.
        AllSelectedListener selectAllListener = selectAll -> mTitleBar.setAllSelected(selectAll);
        EditModeListener editModeListener = edit -> setDeleteButtonEnabled(edit);

        favoriteFragment.setSelectAllListener(selectAllListener);
        favoriteFragment.setEditModeListener(editModeListener);
        // Each page reports itself, so onFragmentEditChanged can tell whether the change came from
        // the page on screen.
        favoriteFragment.setDataChangedListener(() -> onFragmentEditChanged(favoriteFragment));

        historyFragment.setSelectAllListener(selectAllListener);
        historyFragment.setEditModeListener(editModeListener);
        historyFragment.setDataChangedListener(() -> onFragmentEditChanged(historyFragment));

        editableFragments.add(favoriteFragment);
        editableFragments.add(historyFragment);
        adapter.setFragments(tabTitles, editableFragments);

        // With a limit of 2, both pages stay alive while either one is shown.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(adapter);
        currentPosition = 0;
    }

    private void onFragmentEditChanged(EditableFragment fragment) {
        if (fragment != null) {
            // A page that becomes empty is forced out of edit mode. Otherwise the delete button
            // follows whether anything is selected.
            if (fragment.isEmpty()) {
                fragment.setEditMode(false);
                setEditMode(false);
            } else {
                setDeleteButtonEnabled(fragment.hasSelection());
            }
        }

        // 更新标题行按钮
        if (fragment == editableFragments.get(currentPosition)) {
            updateTitleBar(fragment);
        }
    }

    private void updateTitleBar(EditableFragment fragment) {
        // The edit button shows only when the page exists and has items.
        if (fragment != null && !fragment.isEmpty()) {
            mTitleBar.showEditButton();
        } else {
            mTitleBar.hideEditButton();
        }
    }

    private FavoriteFragment favoriteFragment;
    private HistoryFragment historyFragment;

    @Override
    public void onResume() {
        super.onResume();
        // The edit button is refreshed on resume, because the current page may have become empty
        // while hidden.
        updateTitleBar(editableFragments.get(currentPosition));
    }

    // 设置界面为编辑模式,显示删除按钮
    private void setEditMode(boolean mode) {
        // A repeated call with the same mode changes nothing, so the popup is not shown twice or
        // dismissed twice.
        if (mode != editMode) {
            editMode = mode;
            mTitleBar.setEdit(mode);
            // Locking paging keeps currentPosition on the page whose items are being selected.
            mViewPager.setPagingEnable(!mode);
            if (mode) {
                showDeleteButton();
            } else {
                hideDeleteButton();
            }
        }
    }

    // 处理物理Back键，若当前是编辑模式，返回非编辑模式
    public boolean handleBackPressed() {
        // Returns false outside edit mode, so the activity goes on to its own back handling.
        return editMode && requestEditMode(false);
    }

    @OnPageChange(R.id.viewPager)
    protected void onPageSelected(int position) {
        // 切换到下一个页面时，取消编辑删除模式
        favoriteFragment.setEditMode(false);
        historyFragment.setEditMode(false);
        // Updated before updateTitleBar reads it.
        currentPosition = position;
        updateTitleBar(editableFragments.get(currentPosition));
    }

    private PopupWindow deleteButtonPopup; // 删除按钮
    private RelativeLayout deleteButtonContainer; // 按钮容器
    private TextView deleteButtonText; // 删除按钮文字

    private void showDeleteButton() {
        if (deleteButtonPopup == null) {
            createDeleteButton();
        }
        // Anchored to the pager's window, at the bottom edge with no offset.
        deleteButtonPopup.showAtLocation(mViewPager, Gravity.BOTTOM, 0, 0);
    }

    private void hideDeleteButton() {
        if (deleteButtonPopup != null) {
            // Disabled before dismissing, so the next time it shows it starts disabled.
            setDeleteButtonEnabled(false);
            deleteButtonPopup.dismiss();
        }
    }

    private void createDeleteButton() {
        // No parent is passed because the popup window becomes the view's container.
        View parentView = getLayoutInflater().inflate(R.layout.view_book_delete_button, null);
        deleteButtonContainer = (RelativeLayout) parentView.findViewById(R.id.deleteButtonContainer);
        deleteButtonText = (TextView) parentView.findViewById(R.id.deleteButtonText);
        deleteButtonContainer.setOnClickListener(v -> onDeleteClick());

        int height = getResources().getDimensionPixelSize(R.dimen.book_delete_button_height);
        // The popup spans the full screen width at a fixed height taken from resources.
        int width = ScreenUtils.getScreenWidth();
        deleteButtonPopup = new PopupWindow(parentView, width, height);
        // The click listener made the container clickable: it starts disabled until something is
        // selected.
        setDeleteButtonEnabled(false);
    }

    /**
     * Until the popup is first created this does nothing, so listener calls before the first edit
     * mode are ignored.
     */
    private void setDeleteButtonEnabled(boolean enabled) {
        if (deleteButtonPopup != null) {
            deleteButtonContainer.setClickable(enabled);
            deleteButtonContainer.setFocusable(enabled);
            deleteButtonText.setEnabled(enabled);
        }
    }

    private ConfirmDialog deleteDialog;

    private void onDeleteClick() {
        // Built once and reused until onDestroyView drops it.
        if (deleteDialog == null) {
            createDeleteDialog();
        }
        deleteDialog.show();
    }

    private void createDeleteDialog() {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getActivity());
        builder.setMessage(R.string.book_delete_tip).setPositiveButton(R.string.yes, (dialog, which) -> {
            // Deletes on the page at currentPosition, which cannot change while paging is locked
            // in edit mode.
            editableFragments.get(currentPosition).deleteSelected();
            setEditMode(false);
            dialog.dismiss();
        }).setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss());
        deleteDialog = builder.create();
    }

    @Override
    public void onDestroyView() {
        // Edit mode ends with the view: the delete button's window goes, and the page and the
        // recreated view start out of edit mode.
        editableFragments.get(currentPosition).setEditMode(false);
        setEditMode(false);
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
        // Dropped so the next delete builds a new dialog from the current activity.
        deleteDialog = null;
        super.onDestroyView();
    }
}
