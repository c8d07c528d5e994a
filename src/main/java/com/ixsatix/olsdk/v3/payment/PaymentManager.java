/*
 * Runs in-app purchases for the SDK through one shared instance. initBilling builds the SKU list
 * and starts an async IabHelper setup. On success, setupListener queries inventory, and
 * inventoryListener sends each owned, unconsumed purchase for server verification or consumes it.
 * launchPurchase starts the purchase flow with a JSON developer payload only while setupDone is
 * true; purchaseListener checks that payload, then verifyOrderWithServer sends the purchase
 * through CommandCenter and, on a Success reply, consumes it and reports to the pay callback. The
 * listeners share setupDone, pendingPurchase, orderId and extInfo, and the host activity must pass
 * its results to handleActivityResult so the flow can finish.
 */
package com.ixsatix.olsdk.v3.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.talentframework.commandcenter.Command;
import com.talentframework.commandcenter.CommandCenter;
import com.talentframework.commandcenter.CommandResult;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.appsflyer.AppsFlyerTracker;
import com.ixsatix.olsdk.v3.ui.TGDialog;
import com.ixsatix.olsdk.v3.util.ContextConfigure;
import com.ixsatix.olsdk.v3.util.SessionData;
import com.ixsatix.olsdk.v3.util.TextUtils2;
import com.ixsatix.olsdk.v3.util.TgLogger;
import com.ixsatix.olsdk.v3.util.iab.IabHelper;
import com.ixsatix.olsdk.v3.util.iab.IabResult;
import com.ixsatix.olsdk.v3.util.iab.Inventory;
import com.ixsatix.olsdk.v3.util.iab.Purchase;
import com.ixsatix.olsdk.v3.util.iab.SkuDetails;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles all in app purchases through the active {@link IabHelper}
 * and {@linkplain IabHelper.OnPurchaseFinishedListener PurchaseFinishedListeners}. 
 */
public class PaymentManager {
	
	/**
	 * Created eagerly when the class loads; getInstance always returns this object, so every
	 * caller shares the billing state below.
	 */
	private static PaymentManager INSTANCE = new PaymentManager();
	
	private static final TgLogger LOG = new TgLogger(PaymentManager.class);
	
	/**
	 * Start empty; set from a successful server reply and passed to the pay callback's onResult.
	 */
	private String orderId = "";
	private String extInfo = "";
	private IabHelper billingHelper;
	/**
	 * Set just before each server verification and cleared only by a successful consume;
	 * verifyOrderWithServer snapshots it when a call starts.
	 */
	private Purchase pendingPurchase;
	/**
	 * Filled only by initBilling and read by inventoryListener to decide which SKUs to check for
	 * leftover purchases.
	 */
	private ArrayList<String> skus;
	
	public static PaymentManager getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Gates launchPurchase. It stays false until the first inventory query completes, and is set
	 * true again after every consume result and server reply.
	 */
	private boolean setupDone = false;
	
	/**
	 * Does nothing when cachedDeviceId is empty. Otherwise the value is split on "--" into SKUs,
	 * so "a--b" yields [a, b]. A null value passes the first check and leaves the list empty but
	 * still creates the helper.
	 */
	public void  initBilling() {
		if (!"".equals(ContextConfigure.cachedDeviceId)) {
			String base64EncodedPublicKey = ContextConfigure.cachedDeviceId;
			skus = new ArrayList<String>();
			if (base64EncodedPublicKey != null && base64EncodedPublicKey.length() > 0) {
				String[] arrayStr = base64EncodedPublicKey.split("--");
				for (int i = 0; i < arrayStr.length; i++) {
					skus.add(arrayStr[i]);
				}
			}
			String defaultLang = ContextConfigure.cachedLanguage;
			// The helper is tied to the current UI activity and the cached language. startSetup
			// returns at once, and the outcome arrives later in setupListener.
			billingHelper = new IabHelper(TGSDK.getInstance().getUiActivity(), defaultLang);
			billingHelper.enableDebugLogging(TGSDK.getInstance().isDebugEnabled());
			billingHelper.startSetup(setupListener);
		}
	}
	
	public void launchPurchase(Activity uiActivity, String sku) {
		// Build the developer payload from the game's pay info.
		JSONObject payInfo = new JSONObject();
		try {
			payInfo.put("orderId", TextUtils2.optString("orderId", TGSDK.getInstance().getPayInfo()));
			payInfo.put("appId", TextUtils2.optString("appId", TGSDK.getInstance().getPayInfo()));
			payInfo.put("userId", TextUtils2.optString("userId", TGSDK.getInstance().getPayInfo()));
			payInfo.put("productId", TextUtils2.optString("productId", TGSDK.getInstance().getPayInfo()));
			payInfo.put("productNum", TextUtils2.optString("productNum", TGSDK.getInstance().getPayInfo()));
			payInfo.put("dealPrice", TextUtils2.optString("dealPrice", TGSDK.getInstance().getPayInfo()));
		} catch (JSONException e) {
			// On failure, the fields added so far stay in the payload and the purchase still
			// proceeds with it.
			e.printStackTrace();
		}
		String payload = payInfo.toString();
		
		if(setupDone) {
			// The flow uses request code 10003; the activity result for that code must reach
			// handleActivityResult, or purchaseListener is never called.
			billingHelper.launchPurchaseFlow(uiActivity, sku, 10003, purchaseListener, payload);
		} else {
			// Until setup and the inventory query have finished, no purchase starts: the pay
			// callback gets onOpen and a tip dialog is shown instead.
			if (TGSDK.getInstance() != null && TGSDK.getInstance().getPayCallback() != null) {
				TGSDK.getInstance().getPayCallback().onOpen();
			}
			new TGDialog(uiActivity, "Google Play In-App Billing Setup Error. Please wait!" , TGDialog.TGDialogType.ACTION_TIP, null).show();
			SessionData.getInstance().setPaymentEnabled(false);
		}
	}
	
	/**
	 * A failed setup leaves setupDone false, so launchPurchase keeps refusing. A successful setup
	 * starts an async inventory query for skus, with details, and setupDone stays false until
	 * inventoryListener finishes.
	 */
	IabHelper.OnSetupFinishedListener setupListener = new IabHelper.OnSetupFinishedListener() {
		
		@Override
		public void onSetupFinished(IabResult result) {
			LOG.info("Setup finished.").print();
			if (!result.isSuccess()) {
				LOG.info("Problem setting up in-app billing: " + result).print();
				setupDone = false;
				SessionData.getInstance().setPaymentEnabled(false);
				return;
			}
			
			LOG.info("Setup successful. Querying inventory.").print();
			setupDone = false;
			billingHelper.queryInventoryAsync(true, skus, inventoryListener);
		}
	};
	/**
	 * Recovers purchases that are owned but not consumed for every SKU from initBilling. Verified
	 * ones go to the server, which consumes them on reply. Unverified ones are consumed here.
	 */
	IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			LOG.info("Query inventory finished.");
			// Returning here skips setting setupDone, so purchases stay blocked for this session.
			if (result.isFailure()) {
				LOG.info("Failed to query inventory: " + result).print();
				return;
			}
			LOG.info("Query inventory was successful.").print();
			for (int i = 0; i < skus.size(); i++) {// 检测所有商品是否有未通知商品
				SkuDetails skuDetail = inventory.getSkuDetails(skus.get(i));
				if (skuDetail != null) {
					LOG.info("skuDetails my:" + skuDetail).print();
				}
				Purchase purchasep = inventory.getPurchase(skus.get(i));
				if (purchasep != null) {
					LOG.info(" have not consume item" + i).print();
				   Purchase purchase = inventory.getPurchase(skus.get(i));
				    // Each server verification takes the purchase stored here when it starts.
				    pendingPurchase = purchase;
					if (verifyDeveloperPayload(purchasep)) {
						// A purchase with a null order id or SKU is neither sent nor consumed and
						// remains owned.
						if (purchase.getOrderId() != null && purchase.getSku() != null) {
							LOG.info(" have not consume item -- " + purchase.getOrderId() + " ---- " + purchase.getSku()).print();
							String oldPayload = purchase.getDeveloperPayload();
							String oldSku = purchase.getSku();
							verifyOrderWithServer(oldSku, oldPayload, purchase.getOriginalJson(), purchase.getSignature());
						}
					} else {
						billingHelper.consumeAsync(purchase, consumeListener);
					}
				}
			}
			
			// Set as soon as the work is dispatched; the server replies and consumes started above
			// may still be pending.
			setupDone = true;
			SessionData.getInstance().setPaymentEnabled(false);
			LOG.info("Initial inventory query finished; enabling main UI.").print();
		}
	};
	
	/**
	 * A failed purchase closes through the pay callback. A payload that fails verification is
	 * consumed only while some pendingPurchase is held, and no callback is made. A verified
	 * purchase is sent to the server.
	 */
	IabHelper.OnPurchaseFinishedListener purchaseListener = new IabHelper.OnPurchaseFinishedListener() {
		@Override
		public void onPurchaseFinished(IabResult result, Purchase purchase) {
			LOG.info("Purchase finished: " + result + ", purchase: " + purchase);
			if (result.isFailure()) {
				LOG.info("Error purchasing: " + result).print();
				SessionData.getInstance().setPaymentEnabled(false);
				if (TGSDK.getInstance().getPayCallback() != null) {
					TGSDK.getInstance().getPayCallback().onClose();
				}
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				LOG.info("Error purchasing. Authenticity verification failed.").print();
				if (pendingPurchase != null) {
					billingHelper.consumeAsync(purchase, consumeListener);
				}
				return;
			}
			LOG.info("Purchase successful.").print();
			if (purchase.getOrderId() != null && purchase.getSku() != null) {
				// Stored before the call because verifyOrderWithServer reads the purchase from
				// this field rather than from its arguments.
				pendingPurchase = purchase;
				String oldPayload = purchase.getDeveloperPayload();
				String oldSku = purchase.getSku();
				verifyOrderWithServer(oldSku, oldPayload, purchase.getOriginalJson(), purchase.getSignature());
			}
		}
	};
	
	/**
	 * The progress dialog blocks the UI during the server call and is dismissed when the result
	 * arrives.
	 */
	private void verifyOrderWithServer(String sku, String payLoad, String orderData, String signature) {
		LOG.info(" Print By jdoe ---- sendReqToGameServ:" + sku + ", payload:" + payLoad).print();
		// Shown on the calling thread; each branch below dismisses it from a runnable posted to
		// the UI thread.
		final ProgressDialog dialog = ProgressDialog.show(TGSDK.getInstance().getUiActivity(), "", "Loading...");
		// Captured so that a later verification overwriting pendingPurchase cannot change which
		// purchase this reply consumes.
		final Purchase purchase = pendingPurchase;
		Command command = new Command("ITGPaymentModule", "verifyOrderForGooglePlay", sku, payLoad, orderData, signature);
		command.setCallback(new Command.Callback() {
			@Override
			public void onResult(CommandResult commandResult) {
				LOG.info(" Print By Jdoe ---- ITGPaymentModule ---- onCommandResult ---- Start ---- ---- ----").print();
				LOG.info(" Print By Jdoe ---- ResultType " + commandResult.getType()).print();
				LOG.info(" Print By Jdoe ---- ResultObj " + commandResult.getData().toString()).print();
				JSONObject jsonObject = (JSONObject) commandResult.getData();
				LOG.info(" Print By Jdoe ---- ITGPaymentModule ---- onCommandResult ----  End  ---- ---- ----").print();
                switch (commandResult.getType()) {
                    case Success:
                    	// A "0" code means the order was accepted: orderId comes from "data", and
                    	// extInfo from the pay info's "extInfo" or "" when there is no pay info.
                    	// The purchase is consumed, then onResult is reported and tracked.
                    	String pCode = TextUtils2.optString("code", jsonObject);
                      	if ("0".equals(pCode)) {
                      		orderId = TextUtils2.optString("data", jsonObject);
                      		extInfo = TGSDK.getInstance().getPayInfo() == null ? "" : TextUtils2.optString("extInfo", TGSDK.getInstance().getPayInfo());
							TGSDK.getInstance().getUiActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dialog.dismiss();
									if (purchase != null) {
										billingHelper.consumeAsync(purchase, consumeListener);
									}
									
									 if (TGSDK.getInstance().getPayCallback() != null) {
                      					TGSDK.getInstance().getPayCallback().onResult(orderId, extInfo);
                      					AppsFlyerTracker.getInstance().trackPurchase();
                              	     }
								}
							});
                      	} else {
							// A non-zero code still consumes the purchase, but the game only gets
							// onClose.
							TGSDK.getInstance().getUiActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dialog.dismiss();
									if (purchase != null) {
										billingHelper.consumeAsync(purchase, consumeListener);
									}
									
									 if (TGSDK.getInstance().getPayCallback() != null) {
										 TGSDK.getInstance().getPayCallback().onClose();
                             	     }
								}
							});
                      	}
                        break;
                    case Failed:
						// A Failed result does not consume, so the purchase stays owned and
						// inventoryListener picks it up again on a later initBilling.
						TGSDK.getInstance().getUiActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								 if (TGSDK.getInstance().getPayCallback() != null) {
									 TGSDK.getInstance().getPayCallback().onClose();
                         	     }
							}
						});
                        break;
                    default:
                        break;
                }
				// Runs for every result type, right after the UI runnables are posted and not
				// after they execute.
				setupDone = true;
				SessionData.getInstance().setPaymentEnabled(false);
			}
		});
		CommandCenter.getInstance().execute(command);
	}
	
	/**
	 * Returns true only when the payload is non-empty JSON whose appId and userId are both
	 * non-blank and whose appId equals the SDK app id; userId is not compared. For example,
	 * {"appId":"7","userId":"u1"} passes when the app id is "7" and fails for "8" or when userId
	 * is blank.
	 */
	private static boolean verifyDeveloperPayload(Purchase p) {
		LOG.info("p.getDeveloperPayload(): " + p.getDeveloperPayload()).print();
		if (p.getDeveloperPayload() != null && !"".equals(p.getDeveloperPayload())) {
			JSONObject jsonObject = TextUtils2.parseJson(p.getDeveloperPayload());
			String tAppId = TextUtils2.optString("appId", jsonObject);
			String tUserId = TextUtils2.optString("userId", jsonObject);
			LOG.info(" Print By jdoe ---- verifyDeveloperPayload ---- ").print();
			LOG.info(" Print By jdoe ---- tAppId: ---- "+ tAppId).print();   
			LOG.info(" Print By jdoe ---- appId: ---- " + TGSDK.getInstance().getAppId()).print();
			LOG.info(" Print By jdoe ---- tUserId: ---- " + tUserId).print();
			LOG.info(" Print By jdoe ---- userId: ---- " + TGSDK.getInstance().getUserId()).print();
			LOG.info(" Print By jdoe ---- verifyDeveloperPayload ---- ").print();
			if(tAppId != null && !"".equals(tAppId.trim()) && tUserId != null && !"".equals(tUserId.trim())) {// the payload's app id must match the current app
				if(tAppId.equals(TGSDK.getInstance().getAppId())) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * A successful consume clears pendingPurchase. Either way, setupDone becomes true so the next
	 * launchPurchase can proceed.
	 */
	IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			LOG.info("Consumption finished. Purchase: " + purchase + ", result: " + result);
			if (result.isSuccess()) {
				LOG.info("Consumption successful. Provisioning.").print();
				pendingPurchase = null;
			} else {
				LOG.info("Error while consuming: " + result).print();
			}
			LOG.info("End consumption flow.").print();
			setupDone = true;
			SessionData.getInstance().setPaymentEnabled(false);
		}
	};
	
	/**
	 * Needs initBilling to have created billingHelper; the helper matches the request code itself.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
		billingHelper.handleActivityResult(requestCode, resultCode, intent);
	}
	
	public static void main(String[] args) {
	}
}
