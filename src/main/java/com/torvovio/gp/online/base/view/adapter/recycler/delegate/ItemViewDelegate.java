/*
 * Contract for one row type: the layout to inflate, the test that claims an item at a position,
 * and the step that binds it.
 */
package com.torvovio.gp.online.base.view.adapter.recycler.delegate;

import com.torvovio.gp.online.base.view.adapter.recycler.holder.ViewHolder;

/**
 * One row type of a multi-type adapter: its layout, which items it shows, and how it binds them.
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
