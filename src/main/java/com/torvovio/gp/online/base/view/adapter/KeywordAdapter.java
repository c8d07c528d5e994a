/*
 * Lists keyword strings in a single-layout RecyclerView; the given list is the adapter's data
 * itself, so editing it and then notifying updates the rows.
 */
package com.torvovio.gp.online.base.view.adapter;

import android.content.Context;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.base.view.adapter.recycler.BaseListAdapter;
import com.torvovio.gp.online.base.view.adapter.recycler.holder.ViewHolder;

import java.util.List;

/**
 * Rows of search words, such as the search history.
 */
public class KeywordAdapter extends BaseListAdapter<String> {

    public KeywordAdapter(Context context, int layoutId, List<String> keywords) {
        super(context, layoutId, keywords);
    }

    @Override
    protected void convert(ViewHolder holder, String keyword, int position) {
        // Each row's whole text is the keyword, with no highlighting.
        holder.setText(R.id.tv_keyword, keyword);
    }
}
