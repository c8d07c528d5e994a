package com.torvovio.gp.online.ui.cartoonlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.base.mvp.MvpActivity;
import com.torvovio.gp.online.base.view.adapter.recycler.MultiItemTypeAdapter;
import com.torvovio.gp.online.base.view.adapter.recycler.BaseListAdapter;
import com.torvovio.gp.online.base.view.adapter.recycler.holder.ViewHolder;
import com.torvovio.gp.online.model.entity.SpecialTopicData;
import com.torvovio.gp.online.ui.details.CartoonDetailsActivity;
import com.torvovio.gp.online.utils.ImageLoader;
import com.torvovio.gp.online.utils.StatusBarUtils;
import com.torvovio.gp.online.utils.ToastUtils;
import com.torvovio.gp.online.widget.loadandretry.LoadRetryCallback;
import com.torvovio.gp.online.widget.loadandretry.LoadRetryHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Every manga of one home topic, three to a row. Pulling down reloads; a tap opens the manga.
 */
public class CartoonListActivity extends MvpActivity<CartoonListPresenter> implements CartoonListPresenter.TopicView {
    private static final String EXTRA_TOPIC_ID = "topic_id";
    private static final String EXTRA_TITLE = "title";

    private SmartRefreshLayout smartRefreshLayout;
    private final List<SpecialTopicData.MangasBean> mangas = new ArrayList<>();
    private BaseListAdapter<SpecialTopicData.MangasBean> adapter;
    private LoadRetryHelper loadRetryHelper;
    private int topicId;

    public static void start(Activity activity, int topicId, String title) {
        Intent intent = new Intent(activity, CartoonListActivity.class);
        intent.putExtra(EXTRA_TOPIC_ID, topicId);
        intent.putExtra(EXTRA_TITLE, title);
        activity.startActivity(intent);
    }

    @Override
    protected CartoonListPresenter createPresenter() {
        return new CartoonListPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cartoon_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter.attachView(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.title);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        topicId = getIntent().getIntExtra(EXTRA_TOPIC_ID, 0);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        toolbar.setNavigationIcon(R.drawable.icon_btn_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        StatusBarUtils.adjustForStatusBar(this, toolbar);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new BaseListAdapter<SpecialTopicData.MangasBean>(this, R.layout.layout_cartoon_list, mangas) {
            @Override
            protected void convert(ViewHolder holder, SpecialTopicData.MangasBean manga, int position) {
                holder.setText(R.id.tv_cartoon_title, manga.getTitle());
                holder.setText(R.id.tv_cartoon_content, manga.getEditor_subtitle());
                ImageLoader.load(CartoonListActivity.this, manga.getImg_url(), holder.getView(R.id.img_cartoon), R.drawable.img_list_placeholder);
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                CartoonDetailsActivity.start(CartoonListActivity.this, Integer.valueOf(mangas.get(position).getId()));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
        loadRetryHelper = LoadRetryHelper.create(smartRefreshLayout, new LoadRetryCallback() {
            @Override
            public void onRetry(View retryView) {
                retryView.findViewById(R.id.tv_retry).setOnClickListener(v -> presenter.loadTopic(topicId));
            }
        });
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> presenter.loadTopic(topicId));
        presenter.loadTopic(topicId);
    }

    @Override
    public void showLoading() {
        if (mangas.isEmpty()) {
            loadRetryHelper.showLoading();
        }
    }

    @Override
    public void showMangas(List<SpecialTopicData.MangasBean> list) {
        smartRefreshLayout.finishRefresh();
        mangas.clear();
        mangas.addAll(list);
        adapter.notifyDataSetChanged();
        if (mangas.isEmpty()) {
            loadRetryHelper.showEmpty();
        } else {
            loadRetryHelper.showContent();
        }
    }

    @Override
    public void showError() {
        smartRefreshLayout.finishRefresh();
        if (mangas.isEmpty()) {
            loadRetryHelper.showError();
        } else {
            ToastUtils.show(this, R.string.network_unavailable);
        }
    }
}
