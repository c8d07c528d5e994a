/*
 * Callback reporting the adapter position whose recharge control was clicked.
 */
package com.torvovio.gp.online.ui.read.widget;

public interface RechargeClickListener {

    void onRechargeClick(int position);
}
