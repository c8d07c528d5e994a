/*
 * Puts header views before another adapter's rows by splitting the position space. Positions below
 * the header count are headers; the rest are shifted down by that count and handed to the wrapped
 * adapter. Each header gets its own view type. The wrapped adapter's change events are forwarded
 * with their positions shifted up, so the list updates the right rows.
 */
package com.torvovio.gp.online.base.view.adapter.recycler.wrapper;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps an adapter and puts header views above its rows. Positions the wrapped adapter sees in
 * onBindViewHolder leave the headers out; holder.getAdapterPosition() counts them.
 */
public class HeaderAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header view types count up from here. The wrapped adapter's own view types must not equal
     * any header type, or its rows would be given a header view.
     */
    private static final int BASE_HEADER_TYPE = 100000;

    private final SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    private final RecyclerView.Adapter innerAdapter;
    private int nextHeaderType = BASE_HEADER_TYPE;

    public HeaderAdapter(RecyclerView.Adapter adapter) {
        innerAdapter = adapter;
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Example: with two headers, a change at wrapped positions 0 to 2 is reported at
                // outer positions 2 to 4.
                notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View view) {
        // Types only ever grow, so the sorted array keeps headers in the order they were added and
        // a removed header's type is never reused.
        headerViews.put(nextHeaderType++, view);
        notifyDataSetChanged();
    }

    public void removeHeaderView(int index) {
        if (index >= 0 && index < headerViews.size()) {
            headerViews.removeAt(index);
            notifyDataSetChanged();
        }
    }

    public int getHeadersCount() {
        return headerViews.size();
    }

    private boolean isHeader(int position) {
        return position < getHeadersCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            // With headers added in order and none removed, position 1 maps to type 100001.
            return headerViews.keyAt(position);
        }
        return innerAdapter.getItemViewType(position - getHeadersCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View header = headerViews.get(viewType);
        if (header != null) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass around the
            // header view.
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders are never bound; the header view is shown exactly as it was added.
        if (!isHeader(position)) {
            innerAdapter.onBindViewHolder(holder, position - getHeadersCount());
        }
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + innerAdapter.getItemCount();
    }
}
