/*
 * Binds full search results, cover image and title, and reuses BlurResultAdapter.highlight so the
 * search word is marked the same way as in the suggestions.
 */
package com.torvovio.gp.online.base.view.adapter;

import android.content.Context;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.base.view.adapter.recycler.BaseListAdapter;
import com.torvovio.gp.online.base.view.adapter.recycler.holder.ViewHolder;
import com.torvovio.gp.online.model.entity.SearchResultData;
import com.torvovio.gp.online.utils.ImageLoader;

import java.util.List;

/**
 * The titles a full search found: cover and title, the search word marked.
 */
public class SearchResultAdapter extends BaseListAdapter<SearchResultData.ListBean> {
    private String keyword;

    public SearchResultAdapter(Context context, int layoutId, List<SearchResultData.ListBean> items) {
        super(context, layoutId, items);
    }

    /**
     * Read at bind time; with no keyword set, the titles show plain.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(ViewHolder holder, SearchResultData.ListBean item, int position) {
        holder.setText(R.id.tv_cartoon_title, BlurResultAdapter.highlight(mContext, item.getTitle(), keyword));
        // The cover URL is loaded into img_cartoon, with img_list_placeholder passed as the
        // placeholder.
        ImageLoader.load(mContext, item.getImg_url(), holder.getView(R.id.img_cartoon), R.drawable.img_list_placeholder);
    }
}
