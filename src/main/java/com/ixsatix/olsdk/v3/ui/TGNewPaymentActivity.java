/*
 * Shows a bottom payment panel filled from a JSON string in the launching intent: order text,
 * price, platform balance and a grid of payment types. onCreate binds views, hooks the close
 * button and fills the views from the JSON, and only then slides the panel in, because filling the
 * views sets bottomOffset, the distance both slide animations use. The slideInDone flag is shared
 * by the entry animation, the close button and the back key. A dismiss can start only after the
 * entry animation ends, and only once. Picking a grid entry, or the pay button when the converted
 * balance covers the order, writes the chosen type into the SDK's pay info and hands over to
 * TGPaymentActivity. Closing reports onClose to the SDK's pay callback when one is set.
 */
package com.ixsatix.olsdk.v3.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.ResourceIds;
import com.ixsatix.olsdk.v3.model.ProductInfo;
import com.ixsatix.olsdk.v3.ui.payment.PaymentAdapter;
import com.ixsatix.olsdk.v3.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TGNewPaymentActivity extends Activity {

    /**
     * Intent extra key whose value is the JSON string read by populateFromIntent; a missing extra
     * leaves every view as the layout defines it.
     */
    public static final String OBJECT_KEY_EXTRA = "object_key";

    private LinearLayout containerLayout;
    private RelativeLayout titleLayout;
    private ImageView closeImage;
    private TextView titleText;
    private LinearLayout billLayout;
    private TextView billContentText;
    private TextView buyContentText, balanceText1, balanceText2;
    private TextView billMoneyText;
    private RelativeLayout paymentLayout;
    private RecyclerView paymentList;
    private RelativeLayout rechargeButton;
    private RelativeLayout rechargeBg;
    private TextView submitText;
    private RelativeLayout balanceContainer1;
    private RelativeLayout balanceContainer2;
    private View balanceContainerLine1;
    private View balanceContainerLine2;


    private TGNewPaymentActivity activity = this;
    private Context context = this;
    private PaymentAdapter paymentAdapter;


    /**
     * Pixel distance the panel slides. adjustPaymentLayout sets it to grid height plus 128dp and
     * showBalanceRows sets it to 72dp; if neither runs it stays 0, and both slides then move
     * nothing.
     */
    private int bottomOffset = 0;

    /**
     * Gates the close button and back key so no dismiss animation starts while the entry animation
     * runs, and cleared again when one starts, so the panel is dismissed once.
     */
    private boolean slideInDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.layout_tg_newpayment);
        bindViews();
        setCloseListener();
        // Must run before slideIn because it sets bottomOffset; within it, showBalanceRows runs
        // before adjustPaymentLayout, so when a payment list exists the grid-based value is the
        // one kept.
        populateFromIntent();
        slideIn();
    }


    // The panel starts pushed below the screen and slides up by bottomOffset.
    private void slideIn() {
        // Changed before the first layout pass, so the new margin is used when the panel is first
        // laid out; the slide below moves it by the same bottomOffset.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
        lp.bottomMargin = -bottomOffset;

        AnimatorSet set = new AnimatorSet();
        // With one target value the animator starts from the current translationY, 0 here, and
        // ends at -bottomOffset after one second.
        ObjectAnimator oa = ObjectAnimator.ofFloat(containerLayout, "translationY", -(float) bottomOffset).setDuration(1000);
        set.play(oa);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only from here on do the close button and the back key start a dismiss.
                slideInDone = true;
            }
        });
        set.start();
    }

    private void bindViews() {
        containerLayout = (LinearLayout) findViewById(ResourceIds.Id.container_layout);
        titleLayout = (RelativeLayout) findViewById(ResourceIds.Id.tittle_layout);
        closeImage = (ImageView) findViewById(ResourceIds.Id.colse_image);
        billLayout = (LinearLayout) findViewById(ResourceIds.Id.bill_layout);
        billContentText = (TextView) findViewById(ResourceIds.Id.bill_content_text);
        billMoneyText = (TextView) findViewById(ResourceIds.Id.bill_money_text);
        buyContentText = (TextView) findViewById(ResourceIds.Id.buy_content);
        balanceText1 = (TextView) findViewById(ResourceIds.Id.balance_text1);
        balanceText2 = (TextView) findViewById(ResourceIds.Id.balance_text2);

        paymentLayout = (RelativeLayout) findViewById(ResourceIds.Id.payment_layout);
        paymentList = (RecyclerView) findViewById(ResourceIds.Id.payment_list);
        rechargeButton = (RelativeLayout) findViewById(ResourceIds.Id.recharge);
        rechargeBg = (RelativeLayout) findViewById(ResourceIds.Id.recharge_bg);
        submitText = (TextView) findViewById(ResourceIds.Id.submit_tv);
        balanceContainer1 = (RelativeLayout) findViewById(ResourceIds.Id.balance_container1);
        balanceContainer2 = (RelativeLayout) findViewById(ResourceIds.Id.balance_container2);
        balanceContainerLine1 = findViewById(ResourceIds.Id.balance_container_line1);
        balanceContainerLine2 = findViewById(ResourceIds.Id.balance_container_line2);
    }

    // Sizes the payment grid to one or two rows of five items.
    private void adjustPaymentLayout(int num) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) paymentLayout.getLayoutParams();
        // Five equal columns across the screen minus 30dp; for example, a 1080 px screen at
        // density 3 gives (1080 - 90) / 5 = 198 px per item, and the 40dp margin is 120 px.
        int itemsize = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 30)) / 5;
        int margin = DisplayUtils.dp2px(context, 40);
        // Counts from 0 to 5 get one row; any larger count, even above 10, gets two rows.
        if (num <= 5) {
            lp.height = itemsize + margin;
        } else {
            lp.height = itemsize * 2 + margin;
        }
        // Continuing the example with 128dp = 384 px, bottomOffset is 318 + 384 = 702 for one row
        // or 516 + 384 = 900 for two.
        bottomOffset = lp.height + DisplayUtils.dp2px(this, 128);
        // Five columns match the divisor used for itemsize.
        paymentList.setLayoutManager(new GridLayoutManager(context, 5));
    }

    private void setCloseListener() {
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until the entry animation ends; clearing the flag first stops a second
                // tap from starting another dismiss.
                if (slideInDone) {
                    slideInDone = false;
                    AnimatorSet set = new AnimatorSet();
                    // Starts from the current translationY, -bottomOffset after the entry slide,
                    // so the panel travels down twice bottomOffset.
                    ObjectAnimator oa = ObjectAnimator.ofFloat(containerLayout, "translationY", bottomOffset).setDuration(1000);
                    set.play(oa);
                    set.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            finish();
                            if (TGSDK.getInstance() != null && TGSDK.getInstance().getPayCallback() != null) {
                                TGSDK.getInstance().getPayCallback().onClose();
                            }
                        }
                    });
                    set.start();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (slideInDone) {
                slideInDone = false;
                // Here onClose fires at once, a second before finish, whereas the close button
                // reports it only after finish.
                if (TGSDK.getInstance() != null && TGSDK.getInstance().getPayCallback() != null) {
                    TGSDK.getInstance().getPayCallback().onClose();
                }
                AnimatorSet set = new AnimatorSet();
                ObjectAnimator oa = ObjectAnimator.ofFloat(containerLayout, "translationY", bottomOffset).setDuration(1000);
                set.play(oa);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        finish();
                    }
                });
                set.start();
                return true;
            }
        }
        // Every key is consumed and never passed to super, including back while an animation is
        // running.
        return true;
    }

    private void populateFromIntent() {
        Intent intent = getIntent();
        String objectKey = intent.getStringExtra(OBJECT_KEY_EXTRA);
        // Without the extra nothing is filled, the grid gets no adapter and bottomOffset stays 0.
        if (objectKey != null) {
            try {
                JSONObject object = new JSONObject(objectKey);
                // Everything down to the pay-button setup needs a form object; paymentList below
                // is read whether or not form exists.
                if (object.has("form")) {
                    JSONObject formObj = object.getJSONObject("form");
                    int num = 0;
                    double balance = 0.0d;
                    double price = 0.0d;
                    if (formObj.has("productDesc")) {
                        String productDesc = formObj.getString("productDesc");
                        if (formObj.has("productNum")) {
                            // num stays 0 unless both productDesc and productNum exist, which
                            // makes priceTotal 0 below.
                            num = formObj.getInt("productNum");
                            buyContentText.setText(productDesc + " × " + num);
                        }
                    }
                    if (formObj.has("dealPrice")) {
                        String dealPrice = formObj.getString("dealPrice");
                        // price comes from form.dealPrice, while the conversion below reads a
                        // top-level dealPrice. Double.parseDouble throws NumberFormatException for
                        // non-numeric text, and that exception is outside the JSONException
                        // handler.
                        price = Double.parseDouble(dealPrice);
                        if (object.has("currency")) {
                            String currency = object.getString("currency");
                            billMoneyText.setText(dealPrice + " " + currency);
                        }
                    }

                    if (object.has("balance")) {
                        String balanceStr = object.getString("balance");
                        // balance is kept for the conversion below even when creditName is absent
                        // and no text is set.
                        balance = Double.parseDouble(balanceStr);
                        if (object.has("creditName")) {
                            String creditName = object.getString("creditName");
                            balanceText1.setText(balanceStr + " " + creditName);
                        }
                    }

                    // Only a value of exactly 1 shows the balance rows and sets up the pay button;
                    // otherwise this method gives the button no click listener.
                    if (object.has("usePlatformCoin") && object.getInt("usePlatformCoin") == 1) {
                        showBalanceRows();
                        if (object.has("exchangeDes")) {
                            String exchangeDes = object.getString("exchangeDes");
                            balanceText2.setText(exchangeDes);
                        } else {
                            balanceText2.setVisibility(View.GONE);
                        }
                        // Without both a top-level creditPrice and a top-level dealPrice, the
                        // button also gets no listener.
                        if (object.has("creditPrice") && object.has("dealPrice")) {
                            String creditPrice = object.getString("creditPrice");
                            String dealPrice = object.getString("dealPrice");
                            Double creditPriceValue = Double.parseDouble(creditPrice);
                            Double dealPriceValue = Double.parseDouble(dealPrice);
                            // Balance converted to money, compared against the order total
                            Double balanceUse = balance * dealPriceValue / creditPriceValue;
                            Double priceTotal = price * num;
                            if (balanceUse >= priceTotal) {
                                rechargeButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Goes straight to payment with type 200, bypassing the
                                        // grid.
                                        openPaymentWithType(200);
                                    }
                                });
                            } else {
                                // When the balance is short, the button gets another background
                                // and white text, and its click listener does nothing.
                                rechargeBg.setBackgroundResource(ResourceIds.Drawable2.tg_btn_unorange);
                                submitText.setTextColor(getResources().getColor(ResourceIds.Color.white));
                                rechargeButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                            }

                        }
                    }
                }

                if (object.has("paymentList")) {
                    JSONArray payList = object.getJSONArray("paymentList");
                    if (payList != null) {
                        List<ProductInfo> plist = new ArrayList<>();
                        for (int i = 0; i < payList.length(); i++) {
                            // A JSONException from any entry skips the sizing and the adapter
                            // below, leaving the grid empty, while text already set stays.
                            JSONObject obj = payList.getJSONObject(i);
                            ProductInfo info = new ProductInfo();
                            info.fromJson(obj);
                            plist.add(info);
                        }
                        // Sized from the entry count before the adapter is attached.
                        adjustPaymentLayout(payList.length());
                        paymentAdapter = new PaymentAdapter(this, plist, null);
                        paymentAdapter.setHeader(true);
                        paymentAdapter.setListener(new PaymentAdapter.OnTypeSelectedListener() {
                            @Override
                            public void onTypeSelected(int type) {
                                openPaymentWithType(type);
                            }
                        });
                        paymentList.setAdapter(paymentAdapter);
                        paymentAdapter.notifyDataSetChanged();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void openPaymentWithType(int type) {
        // The chosen type is written into the JSONObject returned by getPayInfo; the intent itself
        // carries only the isSubmit flag.
        JSONObject object = TGSDK.getInstance().getPayInfo();
        try {
            object.put("autoSubmitPayType", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(activity, TGPaymentActivity.class);
        intent.putExtra("isSubmit", true);
        activity.startActivity(intent);
        // Closing right away plays the exit animation set in finish, and no onClose is reported on
        // this path.
        activity.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
        // Applies to every finish call, both dismiss animations and openPaymentWithType included:
        // no enter animation and slide_bottom_out as the exit.
        overridePendingTransition(0, ResourceIds.Anim.slide_bottom_out);
    }

    /**
     * Reveals both balance rows and their divider lines and sets bottomOffset to 72dp, the slide
     * distance used when no payment grid follows.
     */
    private void showBalanceRows() {
        balanceContainer1.setVisibility(View.VISIBLE);
        balanceContainer2.setVisibility(View.VISIBLE);
        balanceContainerLine1.setVisibility(View.VISIBLE);
        balanceContainerLine2.setVisibility(View.VISIBLE);
        bottomOffset = DisplayUtils.dp2px(this, 72);
    }

}
