/*
 * Turns MultiItemTypeAdapter's delegates into a single-layout adapter: one delegate accepts every
 * item and forwards binding to the subclass.
 */
package com.torvovio.gp.online.base.view.adapter.recycler;

import android.content.Context;

import com.torvovio.gp.online.base.view.adapter.recycler.delegate.ItemViewDelegate;
import com.torvovio.gp.online.base.view.adapter.recycler.holder.ViewHolder;

import java.util.List;

/**
 * An adapter whose rows all use one layout; subclasses bind each row in convert.
 */
public abstract class BaseListAdapter<T> extends MultiItemTypeAdapter<T> {

    public BaseListAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Because it accepts every item, this delegate is the first match for every row,
                // so the view type is always 0.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                BaseListAdapter.this.convert(holder, t, position);
            }
        });
    }

    /**
     * position is the holder's adapter position at bind time.
     */
    protected abstract void convert(ViewHolder holder, T t, int position);
}
