/*
 * Starts a consumable purchase through the mp payment library for a given order id and logs the
 * outcome once the result comes back. pay() posts to the UI thread of the SDK's activity, builds a
 * PaymentRequest from cached ContextConfigure values and the order id, and launches it with
 * request code 10002. The host activity must forward its onActivityResult calls to
 * handleActivityResult, which ignores any other request code. The outcome is only written to the
 * log and is not reported to any callback.
 */
package com.ixsatix.olsdk.v3.payment;

import android.app.Activity;
import android.content.Intent;

import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.util.ContextConfigure;
import com.ixsatix.olsdk.v3.util.TgLogger;

public class FortumoPayment {

	private static FortumoPayment instance = new FortumoPayment();

	public static FortumoPayment getInstance() {
		return instance;
	}

	// Tag for logging.
	private static final TgLogger log = new TgLogger(FortumoPayment.class);
	
	/**
	 * Starts a Fortumo payment for the given order on the UI thread.
	 */
	public void pay(final String orderId) {
		 log.log("fortumoPay").print();
		 
		 // The request is built and launched later on the UI thread, so pay returns before the
		 // payment screen opens.
		 TGSDK.getInstance().getUiActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				 log.log("buy:" + orderId).print();
				 mp.PaymentRequest.PaymentRequestBuilder builder = new mp.PaymentRequest.PaymentRequestBuilder();
				 // cachedCountry and cachedNickname are passed to setService as they stand; the
				 // log line prints the first and masks the second.
				 builder.setService(ContextConfigure.cachedCountry, ContextConfigure.cachedNickname);
				 log.log("sid appsec:" + ContextConfigure.cachedCountry+", ***").print(); 
				builder.setProductName(orderId);
				builder.setConsumable(true);
				mp.PaymentRequest message = builder.build();
				// The result is delivered to the SDK UI activity's onActivityResult, so 10002 must
				// match the check in handleActivityResult.
				TGSDK.getInstance().getUiActivity().startActivityForResult(message.toIntent(TGSDK.getInstance().getUiActivity()), 10002);
			}
		});
		
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		log.log("onActivityResult").print();
        if ( requestCode == 10002 ){
        	log.log(" onActivityResult REQUEST_CODE_FORTUMO " + requestCode + " + "+resultCode).print();
        	if (data == null) {
        		log.log(" Fortumo Pay data null").print();
        	}else{
                // A non-OK result code with non-null data is logged as a cancel; null data is
                // logged separately above.
                if (resultCode == Activity.RESULT_OK){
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
                    // Status 1, 2 and 3 select the pending, billed and failed log lines; any other
                    // value logs nothing more.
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
        	}
        }
	}
}
