/*
 * Shows a pay entry. After inflation, ButterKnife binds the three child views; setData then fills
 * the chapter title and the credits and balance strings from a PayInfo. Recharge button clicks go
 * to the listener set through setRechargeClickListener.
 */
package com.torvovio.gp.online.ui.read.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.ui.read.model.ReadItem.PayInfo;
import com.torvovio.gp.online.utils.LogUtils;

public class PortraitPayItemView extends RelativeLayout {
  @BindView(R.id.chapter_title_text)
  protected TextView mChapterTitle;
  @BindView(R.id.recharge_button)
  protected Button mRechargeText;
  @BindView(R.id.balance_text)
  protected TextView mBalanceText;

  private PayInfo payInfo;
  private OnClickListener rechargeListener;

  public PortraitPayItemView(Context context) {
    super(context);
  }

  public PortraitPayItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PortraitPayItemView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Binding must come after super.onFinishInflate so the children exist. setData called before
    // this point would find the view fields still null.
    ButterKnife.bind(this);
  }

  @OnClick(R.id.recharge_button)
  public void onRechargeClick(View view) {
    LogUtils.log("onRechargeClick");
    // With no listener set, the click is only logged.
    if (rechargeListener != null) {
      rechargeListener.onClick(view);
    }
  }

  public void setData(PayInfo payInfo) {
    this.payInfo = payInfo;
    bindPayInfo();
  }

  private void bindPayInfo() {
    // A null PayInfo leaves the previous text in place rather than clearing it.
    if (payInfo != null) {
      mChapterTitle.setText(payInfo.getChapterTitle());
      mRechargeText.setText(getResources().getString(R.string.recharge_credits, payInfo.getCredits()));
      mBalanceText.setText(getResources().getString(R.string.recharge_balance, payInfo.getBalance()));
    }
  }

  public void setRechargeClickListener(OnClickListener listener) {
    this.rechargeListener = listener;
  }
}
