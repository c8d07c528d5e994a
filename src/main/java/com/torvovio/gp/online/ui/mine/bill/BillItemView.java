/*
 * Row view for one bill entry. Its three text views are bound once inflation finishes, and setData
 * then stores a BillData and writes the date, title and credit change into them. Type 1 builds a
 * recharge title from the commodity's money and currency, and type 3 builds a purchase title from
 * the manga title and the chapter's page index. Any other type, or a missing commodity, manga or
 * chapter, leaves the title empty.
 */
package com.torvovio.gp.online.ui.mine.bill;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.model.entity.BillData;
import com.torvovio.gp.online.utils.CommonUtils;

public class BillItemView extends LinearLayout {

    @BindView(R.id.title_text)
    protected TextView mTitleText;
    @BindView(R.id.time_text)
    protected TextView mTimeText;
    @BindView(R.id.value_text)
    protected TextView mValueText;

    public BillItemView(Context context) {
        super(context);
    }

    public BillItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BillItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private BillData data;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding waits for onFinishInflate because the child views exist only after inflation.
        ButterKnife.bind(this);
    }

    public void setData(BillData data) {
        this.data = data;
        updateViews();
    }

    private void updateViews() {
        // With null data, the views keep whatever text they already had.
        if (data != null) {
            mTimeText.setText(CommonUtils.formatDate(data.getOperateTime(), "dd/MM/yyyy"));
            String title = "";
            switch (data.getType().intValue()) {
                case 1:
                    if (data.getCommodity() != null) {
                        String currency = CommonUtils.formatCurrency(getContext(), data.getCommodity().getCurrency());
                        title = getResources().getString(R.string.recharge_earn, data.getCommodity().getMoney(), currency);
                    }
                    break;
                case 3:
                    if (data.getManga() != null && data.getManga().getChapter() != null) {
                        title = getResources().getString(R.string.purchase_manga_cost
                                , data.getManga().getTitle()
                                , data.getManga().getChapter().getMangaPageIndex());
                    }
                    break;
            }
            mTitleText.setText(title);
            // A missing change counts as 0. intValue truncates toward zero, so 12.7 shows as 12
            // and -3.5 shows as -3.
            Double changes = data.getCreditsChangeDetail() != null ? data.getCreditsChangeDetail() : 0d;
            mValueText.setText(String.valueOf(changes.intValue()));
        }
    }
}
