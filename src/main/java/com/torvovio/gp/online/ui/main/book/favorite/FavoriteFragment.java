/*
 * Shows the user's favorites in a three-column grid inside a pull-to-refresh layout, whose
 * content, empty, error and logged-out states are switched by a LoginStateLayout. The presenter
 * owns the item list; the adapter is built over the list the presenter returns and is redrawn on
 * every data or edit-mode change. Item clicks open the details screen, and selection changes
 * reported by each item view go to the presenter. Pulling to refresh or resuming the fragment
 * reloads favorites through the presenter.
 */
package com.torvovio.gp.online.ui.main.book.favorite;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.base.view.adapter.recycler.MultiItemTypeAdapter;
import com.torvovio.gp.online.base.view.adapter.recycler.BaseListAdapter;
import com.torvovio.gp.online.base.view.adapter.recycler.holder.ViewHolder;
import com.torvovio.gp.online.event.EventBusHelper;
import com.torvovio.gp.online.event.entity.GoHomeEvent;
import com.torvovio.gp.online.model.entity.FavoriteData;
import com.torvovio.gp.online.ui.details.CartoonDetailsActivity;
import com.torvovio.gp.online.ui.login.view.LoginActivity;
import com.torvovio.gp.online.ui.main.book.editable.EditableFragment;
import com.torvovio.gp.online.ui.main.book.editable.EditableItem;
import com.torvovio.gp.online.ui.main.book.widget.FavoriteItemView;
import com.torvovio.gp.online.utils.CommonUtils;
import com.torvovio.gp.online.utils.LogUtils;
import com.torvovio.gp.online.utils.ToastUtils;
import com.torvovio.gp.online.widget.loadandretry.loginandunlogin.LoginStateLayout;
import com.torvovio.gp.online.widget.loadandretry.loginandunlogin.LoginStateProvider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

/**
 * Favorites grid with login-dependent states.
 */
public class FavoriteFragment extends EditableFragment<FavoritePresenter> implements FavoriteContract.FavoriteView {
    @BindView(R.id.recyclerView)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    protected SmartRefreshLayout mRefreshLayout;
    private BaseListAdapter<EditableItem<FavoriteData>> adapter;
    private LoginStateLayout stateManager;
    /**
     * Supplies the state layouts and wires their buttons: the login button opens LoginActivity,
     * retry reloads through the presenter, and the home button posts a GoHomeEvent.
     */
    private LoginStateProvider loginStateProvider = new LoginStateProvider() {
        @Override
        public int getLoginEmptyLayoutId() {
            return R.layout.view_favorite_login_empty;
        }

        @Override
        public int getUnloginLayoutId() {
            return R.layout.view_favorite_unlogin;
        }

        @Override
        public void bindLoginButton(View view) {
            view.findViewById(R.id.toLogin).setOnClickListener(v -> CommonUtils.startActivity(getActivity(), LoginActivity.class));
        }

        @Override
        public void bindRetryButton(View view) {
            view.findViewById(R.id.tv_retry).setOnClickListener((v) -> presenter.loadData());
        }

        @Override
        public void bindHomeButton(View view) {
            view.findViewById(R.id.toMain).setOnClickListener((v) -> EventBusHelper.post(new GoHomeEvent()));
        }
    };

    @Override
    protected FavoritePresenter createPresenter() {
        return new FavoritePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_favorite;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The presenter must be attached before loadData below so its callbacks reach this
        // fragment, and the state manager must exist before any show call arrives.
        presenter.attachFavoriteView(this);
        stateManager = LoginStateLayout.create(mRefreshLayout, loginStateProvider);

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Built over the list from presenter.getItems(); rows are refreshed with
        // notifyDataSetChanged rather than by handing the adapter a new list.
        this.adapter = new BaseListAdapter<EditableItem<FavoriteData>>(getActivity(), R.layout.item_favorite, presenter.getItems()) {
            @Override
            protected void convert(ViewHolder holder, EditableItem<FavoriteData> data, int position) {
                FavoriteItemView view = (FavoriteItemView) holder.getItemView();
                view.setData(data);
                // The position captured at bind time is sent to the presenter, and the repository
                // ignores it unless edit mode is on.
                view.setOnSelectedChangedListener((isSelected) -> presenter.setItemSelected(position, isSelected));
            }
        };

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {

                // Looks up the item in the presenter's current list at click time and opens
                // details by the manga's id.
                EditableItem<FavoriteData> item = presenter.getItems().get(position);
                FavoriteData favoriteData = item.getData();

                Integer mangaId = favoriteData.getManga().getId();

                CartoonDetailsActivity.start(getActivity(), mangaId);
            }

            @Override
            public boolean onItemLongClick(View view, android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        mRecyclerView.setAdapter(adapter);
        // A pull clears the selection by reloading favorites in refreshing mode; hideLoading then
        // ends the refresh animation.
        mRefreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) (refreshLayout) -> {
            presenter.clearSelection();
        });
        presenter.loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when favorites or history were marked as changed.
        presenter.refreshOnResume();
    }

    @Override
    public void showEmpty() {
        stateManager.showLoading();
    }

    @Override
    public void showLoading() {
        stateManager.showError();
    }

    @Override
    public void showItems(List<EditableItem<FavoriteData>> items, boolean isEmpty) {
        if(isEmpty) {
            stateManager.showEmpty();
        } else {
            stateManager.showContent();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLoginRequired() {
        stateManager.showUnlogin();
    }

    @Override
    public void hideLoading() {
        mRefreshLayout.finishRefresh();
    }

    @Override
    public void showToast(String toast) {
        ToastUtils.show(getContext(), toast);
    }

    @Override
    public void onEditModeChanged(boolean isEditMode) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Deleting the last item switches to the empty layout.
     */
    @Override
    public void onDataChanged() {
        if (presenter.isEmpty()) stateManager.showEmpty();
        else stateManager.showContent();
        LogUtils.log("on Data changed");
        adapter.notifyDataSetChanged();
    }
}
