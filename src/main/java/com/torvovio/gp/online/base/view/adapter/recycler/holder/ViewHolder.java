/*
 * Inflates a row layout and serves its child views by id. Each view is looked up with findViewById
 * on first use and then cached, so later binds skip the tree search. The set* helpers return the
 * holder so calls chain, e.g. holder.setText(titleId, s).setVisible(iconId, false).
 */
package com.torvovio.gp.online.base.view.adapter.recycler.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A row's holder that finds its child views once and keeps them by id.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * Cache of found child views keyed by view id; it lives as long as the holder and is never
     * cleared.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    public ViewHolder(View itemView) {
        super(itemView);
        convertView = itemView;
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        // A cached null reads as a miss, so an id absent from the row is searched again on every
        // call.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked: the caller's target type decides V, so asking for the wrong view class fails
        // with ClassCastException at the call site.
        return (V) view;
    }

    /**
     * The row's root view.
     */
    public View getConvertView() {
        return convertView;
    }

    public View getItemView() {
        return convertView;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView textView = getView(viewId);
        textView.setTextColor(color);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setSelected(int viewId, boolean selected) {
        getView(viewId).setSelected(selected);
        return this;
    }
}
