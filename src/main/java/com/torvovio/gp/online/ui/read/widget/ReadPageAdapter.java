/*
 * Binds reader items to one of three page layouts: image pages, chapter-loading placeholders and
 * pay pages. Each inner delegate claims items of exactly one ReadItem kind through isForViewType,
 * names its layout and fills the recycled view in convert. The pay delegate routes recharge taps
 * to the one RechargeClickListener held by the adapter, passing the adapter position.
 */
package com.torvovio.gp.online.ui.read.widget;

import android.content.Context;
import android.widget.ImageView;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.base.view.adapter.recycler.MultiItemTypeAdapter;
import com.torvovio.gp.online.base.view.adapter.recycler.delegate.ItemViewDelegate;
import com.torvovio.gp.online.base.view.adapter.recycler.holder.ViewHolder;
import com.torvovio.gp.online.ui.read.model.ReadItem;
import com.torvovio.gp.online.utils.ImageLoader;
import com.torvovio.gp.online.utils.ScreenUtils;

import java.util.List;

public class ReadPageAdapter extends MultiItemTypeAdapter<ReadItem> {

    /**
     * Shared by every pay page; it stays null until setRechargeListener is called, and taps made
     * before then are dropped.
     */
    private RechargeClickListener rechargeListener;

    public ReadPageAdapter(Context context, List<ReadItem> data) {
        super(context, data);

        // All three delegates are registered here, one per ReadItem kind, so the kinds do not
        // overlap.
        addItemViewDelegate(new ImagePageDelegate());
        addItemViewDelegate(new LoadingPageDelegate());
        addItemViewDelegate(new PayPageDelegate());
    }

    /**
     * The listener is read when a tap happens, not when a page is bound, so pages that are already
     * showing pick up a replacement.
     */
    public void setRechargeListener(RechargeClickListener listener) {
        this.rechargeListener = listener;
    }

    private class ImagePageDelegate implements ItemViewDelegate<ReadItem> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.view_read_portrait_image_page;
        }

        @Override
        public boolean isForViewType(ReadItem item, int position) {
            return item.getKind() == ReadItem.ItemType.TYPE_PAGE;
        }

        @Override
        public void convert(ViewHolder holder, ReadItem item, int position) {
            ImageView imageView = (ImageView) holder.getView(R.id.imageView);
            // Forces each image page to the full screen height, so one page fills the viewport
            // whatever the bitmap's own height.
            imageView.getLayoutParams().height = ScreenUtils.getScreenHeight();
            // CENTER_INSIDE scales an image down to fit the view but never scales a smaller image
            // up.
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            // Passes the item's URL along with its image and stated size to ImageLoader; the 30 is
            // passed through unchanged.
            ImageLoader.load(mContext, item.getImageUrl(), imageView, 30, item.getImage(), item.getImageWidth(), item.getImageHeight());
        }
    }

    private class LoadingPageDelegate implements ItemViewDelegate<ReadItem> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.view_read_portrait_loading_page;
        }

        @Override
        public boolean isForViewType(ReadItem item, int position) {
            return item.getKind() == ReadItem.ItemType.TYPE_CHAPTER;
        }

        /**
         * The loading layout is static, so binding sets nothing on it.
         */
        @Override
        public void convert(ViewHolder holder, ReadItem item, int position) {

        }
    }

    private class PayPageDelegate implements ItemViewDelegate<ReadItem> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.view_read_portrait_pay_page;
        }

        @Override
        public boolean isForViewType(ReadItem item, int position) {
            return item.getKind() == ReadItem.ItemType.TYPE_PAY;
        }

        @Override
        public void convert(ViewHolder holder, ReadItem item, int position) {
            // The cast requires the pay layout's root view to be a PortraitPayItemView; any other
            // root throws ClassCastException here.
            PortraitPayItemView payItemView = (PortraitPayItemView) holder.getConvertView();
            payItemView.setData(item.getPayInfo());
            // A new click listener is set on each bind, replacing the one from the item this
            // recycled view showed before.
            payItemView.setRechargeClickListener(view -> {
                if (rechargeListener != null) {
                    // Reports the position captured at bind time, so it can be stale if items are
                    // inserted or removed before the view is bound again.
                    rechargeListener.onRechargeClick(position);
                }
            });
        }
    }
}
