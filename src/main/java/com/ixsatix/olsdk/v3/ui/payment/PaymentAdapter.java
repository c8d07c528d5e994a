/*
 * A RecyclerView adapter that shows payment types as square tiles, five per row, sized from the
 * screen width. Each tile loads a logo through Glide from a URL built from its pay type and
 * reports taps to the listener. An optional header at position 0 shifts everything by one:
 * getItemCount adds a row, getItemViewType marks position 0, binding reads items at position - 1,
 * and a span lookup stretches the header across the row. setHeader(true) must be called before the
 * adapter is attached, because the span lookup is installed only in onAttachedToRecyclerView.
 */
package com.ixsatix.olsdk.v3.ui.payment;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.GridLayoutManager.LayoutParams;
import android.support.v7.widget.GridLayoutManager.SpanSizeLookup;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixsatix.olsdk.v3.ResourceIds;
import com.ixsatix.olsdk.v3.model.ProductInfo;
import com.ixsatix.olsdk.v3.util.DisplayUtils;

import java.util.List;

public class PaymentAdapter extends RecyclerView.Adapter<ViewHolder> {
    /**
     * Only distinctness matters; the values are compared only between getItemViewType and
     * onCreateViewHolder.
     */
    private final int TYPE_HEADER = 10;
    private final int TYPE_ITEM = 11;

    private boolean showHeader = false;
    Context context;
    List<ProductInfo> items;
    OnTypeSelectedListener listener;

    public PaymentAdapter(Activity activity, List<ProductInfo> items, OnTypeSelectedListener listener) {
        this.context = activity;
        this.listener = listener;
        this.items = items;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        // Every type other than the header gets the tile layout.
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.Layout.payment_item_header_layout, parent, false);
            holder = new HeaderHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.Layout.payment_item_layout, parent, false);
            holder = new ItemHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        int size;
        if (showHeader) {
            // With a header, position 0 is the header holder, which needs no binding.
            if (position != 0) {
                ItemHolder holder = (ItemHolder) viewHolder;
                // 5 is number column and 30 is padding left + right
                size = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 30)) / 5;
                // The cast requires root to be the item's top view inside a RecyclerView laid out
                // by a GridLayoutManager.
                LayoutParams layoutParams = (LayoutParams) holder.root.getLayoutParams();
                layoutParams.height = size;
                layoutParams.width = size;
                holder.root.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) holder.paymentImage.getLayoutParams();
                // For a 198 px tile, the image is 198 - 49 = 149 px square.
                int imageSize = size - (size / 4); // divide 1/4 for padding left + right
                imageParams.height = imageParams.width = imageSize;
                // Position 1 maps to items[0], since the header occupies position 0.
                final Integer payType = items.get(position - 1).getPayType();
                // The same default drawable shows while loading and if loading fails.
                RequestOptions options = new RequestOptions().placeholder(ResourceIds.Drawable2.pay_default).error(ResourceIds.Drawable2.pay_default);

                Glide.with(context).load(buildLogoUrl(payType)).apply(options)
                        .into(holder.paymentImage);

                // payType is captured per bind. The listener is checked at tap time, so a later
                // setListener(null) silences taps.
                holder.root.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onTypeSelected(payType);
                        }
                    }
                });
            }

        } else {
            // Without a header, adapter positions and list indexes match.
            ItemHolder holder = (ItemHolder) viewHolder;
            // 5 is number column and 30 is padding left + right
            size = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 30)) / 5;
            LayoutParams layoutParams = (LayoutParams) holder.root.getLayoutParams();
            layoutParams.height = size;
            layoutParams.width = size;
            holder.root.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) holder.paymentImage.getLayoutParams();
            int imageSize = size - (size / 4); // divide 1/4 for padding left + right
            imageParams.height = imageParams.width = imageSize;
            final Integer payType = items.get(position).getPayType();
            RequestOptions options = new RequestOptions().placeholder(ResourceIds.Drawable2.pay_default).error(ResourceIds.Drawable2.pay_default);

            Glide.with(context).load(buildLogoUrl(payType)).apply(options)
                    .into(holder.paymentImage);


            holder.root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTypeSelected(payType);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header.
        if (showHeader)
            return items.size() + 1;
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The lookup is installed only with a header. Otherwise the grid's default lookup gives
        // every tile one span.
        if (showHeader) {
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof GridLayoutManager) {
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) lm;
                gridLayoutManager.setSpanSizeLookup(new SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (getItemViewType(position) == TYPE_HEADER) {
                            // With 5 columns, the header takes all 5 spans and each tile takes 1.
                            return gridLayoutManager.getSpanCount();
                        }
                        return 1;
                    }
                });
            }
        }
    }

    public boolean hasHeader() {
        return showHeader;
    }

    @Override
    public int getItemViewType(int position) {
        // Both conditions are needed: position 0 without a header is an ordinary tile.
        return position == 0 && showHeader ? TYPE_HEADER : TYPE_ITEM;
    }

    public class ItemHolder extends ViewHolder {
        public RelativeLayout root;
        public ImageView paymentImage;

        public ItemHolder(View view) {
            super(view);
            root = (RelativeLayout) view.findViewById(ResourceIds.Id.root_item_layout);
            paymentImage = (ImageView) view.findViewById(ResourceIds.Id.payment_im);
        }
    }

    public class HeaderHolder extends ViewHolder {
        public RelativeLayout root;

        public HeaderHolder(View view) {
            super(view);
            root = (RelativeLayout) view.findViewById(ResourceIds.Id.root_item_layout);
        }
    }


    /**
     * Changes the count, view types and index mapping. Set it before attaching so the span lookup
     * is installed.
     */
    public void setHeader(boolean b) {
        this.showHeader = b;
    }

    /**
     * The pay type is placed between a fixed prefix and suffix, so type 3 gives a name ending in
     * paytype_3_logo.png.
     */
    private String buildLogoUrl(int payType) {
        return "http://pay.example/platform/resources/images/paytype_" + payType + "_logo.png";
    }

    public interface OnTypeSelectedListener {
        void onTypeSelected(int payType);
    }

    public void setListener(OnTypeSelectedListener listener) {
        this.listener = listener;
    }

}
