/*
 * Activity that runs one mp library payment for the order id it is launched with and logs the
 * outcome. onCreate reads the order id from the "param" bundle extra, builds a consumable
 * PaymentRequest from cached ContextConfigure values, and starts it with request code 10002.
 * onActivityResult logs the response fields and billing status, then closes the activity. The
 * outcome is only logged and is not reported to any callback.
 */
package com.ixsatix.olsdk.v3.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.util.ContextConfigure;
import com.ixsatix.olsdk.v3.util.TgLogger;

public class TGPaymentFortumoPayView extends Activity {
	private static final TgLogger log = new TgLogger(TGPaymentFortumoPayView.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log.log("onCreate").print();
		// The launching intent must carry a "param" bundle; without it, bundle is null and
		// getString throws a NullPointerException.
		Bundle bundle = getIntent().getBundleExtra("param");
		String buy = bundle.getString("orderId");
		log.log("buy:" + buy).print();
		 mp.PaymentRequest.PaymentRequestBuilder builder = new mp.PaymentRequest.PaymentRequestBuilder();
		 builder.setService(ContextConfigure.cachedCountry, ContextConfigure.cachedNickname);
		 log.log("sid appsec:" + ContextConfigure.cachedCountry+", ***").print(); 
		builder.setProductName(buy);
		builder.setConsumable(true);
		mp.PaymentRequest message = builder.build();
		// The intent is built with the SDK UI activity as its context, but because this activity
		// calls startActivityForResult, the result returns here.
		startActivityForResult(message.toIntent(TGSDK.getInstance().getUiActivity()), 10002);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		log.log("onActivityResult").print();
        if ( requestCode == 10002 ){
        	log.log(" onActivityResult REQUEST_CODE_FORTUMO "+requestCode+" + "+resultCode).print();
        	if (data == null) {
        		log.log(" Fortumo Pay data null").print();
        	}else{
                if (resultCode == RESULT_OK){
                    mp.PaymentResponse status = new mp.PaymentResponse(data);
                    log.log("BillingStatus "+status.getBillingStatus()).print();
                    log.log("CreditAmount  "+status.getCreditAmount()).print();
                    log.log("CreditName    "+status.getCreditName()).print();
                    log.log("MessageId     "+status.getMessageId()).print();
                    log.log("PaymentCode   "+status.getPaymentCode()).print();
                    log.log("PriceAmount   "+status.getPriceAmount()).print();
                    log.log("PriceCurrency "+status.getPriceCurrency()).print();
                    log.log("ProductName   "+status.getProductName()).print();
                    log.log("ServiceId     "+status.getServiceId()).print();
                    log.log("Sku           "+status.getSku()).print();
                    log.log("UserId        "+status.getUserId()).print();
                    log.log("Date          "+status.getDate()).print();
                    // Status 1, 2 and 3 select the pending, billed and failed log lines; other
                    // values log nothing more.
                    switch(status.getBillingStatus()){
                      case 1:
                        log.log(" Fortumo Pay MESSAGE_STATUS_PENDING").print();
                        break;
                      case 2:
                        log.log(" Fortumo Pay MESSAGE_STATUS_BILLED").print();
                        break;
                      case 3:
                        log.log(" Fortumo Pay MESSAGE_STATUS_FAILED").print();
                        break;
                      default:
                        break;
                    }   
                }else{
                    log.log(" Fortumo Pay Cancel").print();
                }
                // finish is reached only when the request code is 10002 and data is non-null; in
                // any other case the activity stays open.
                finish();
        	}
        }
	}
}
