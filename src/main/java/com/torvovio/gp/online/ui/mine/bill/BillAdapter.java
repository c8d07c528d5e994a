/*
 * Shows bill rows by giving MultiItemTypeAdapter two delegates chosen by each item's type. Type 2
 * items use a placeholder layout with nothing bound, and all other items use a BillItemView row
 * filled from the BillData. The two isForViewType tests are exact opposites, so each item matches
 * exactly one delegate.
 */
package com.torvovio.gp.online.ui.mine.bill;

import android.content.Context;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.base.view.adapter.recycler.MultiItemTypeAdapter;
import com.torvovio.gp.online.base.view.adapter.recycler.delegate.ItemViewDelegate;
import com.torvovio.gp.online.base.view.adapter.recycler.holder.ViewHolder;
import com.torvovio.gp.online.model.entity.BillData;

import java.util.List;

public class BillAdapter extends MultiItemTypeAdapter<BillData> {

    public BillAdapter(Context context, List<BillData> data) {
        super(context, data);
        addItemViewDelegate(new BillItemDelegate());
        addItemViewDelegate(new NoDataDelegate());
    }

    private class BillItemDelegate implements ItemViewDelegate<BillData> {

        @Override
        public int getItemViewLayoutId() {
            return (R.layout.view_item_bill);
        }

        @Override
        public boolean isForViewType(BillData item, int position) {
            // getType() is unboxed here, so an item with a null type throws.
            return item.getType().intValue() != 2;
        }

        @Override
        public void convert(ViewHolder holder, BillData billData, int position) {
            // The cast holds only while view_item_bill's root is a BillItemView.
            BillItemView billItemView = (BillItemView) holder.getItemView();
            billItemView.setData(billData);
        }
    }

    private class NoDataDelegate implements ItemViewDelegate<BillData> {

        @Override
        public int getItemViewLayoutId() {
            return (R.layout.view_item_no);
        }

        @Override
        public boolean isForViewType(BillData item, int position) {
            return item.getType().intValue() == 2;
        }

        /**
         * The placeholder has no data to bind, so convert does nothing.
         */
        @Override
        public void convert(ViewHolder holder, BillData billData, int position) {
        }
    }
}
