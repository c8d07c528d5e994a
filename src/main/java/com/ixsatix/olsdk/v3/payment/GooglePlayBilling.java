/*
 * Runs the Google Play In-App Billing flow: it sets up the helper, replays owned purchases that
 * were never consumed, launches new purchases, and has a game server verify each one before it is
 * consumed. init() builds the SKU list and the IabHelper and starts setup. setupListener then
 * queries the inventory, and inventoryListener passes each verified owned purchase to
 * sendToServer. pay() launches a purchase only while ready is true. purchaseListener checks the
 * payload and forwards the purchase to sendToServer, whose command callback consumes
 * pendingPurchase and reports to the SDK pay callback on the UI thread. The shared ready flag is
 * cleared when a purchase starts and set again when a server reply, a consume or the inventory
 * query finishes.
 */
package com.ixsatix.olsdk.v3.payment;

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

public class GooglePlayBilling {
	private static GooglePlayBilling instance = new GooglePlayBilling();

	public static GooglePlayBilling getInstance() {
		return instance;
	}

	// Tag for logging.
	private static final TgLogger log = new TgLogger(GooglePlayBilling.class);
	/**
	 * Stays null until init runs with a non-empty cachedDeviceId; handleActivityResult and the
	 * listeners require it to exist.
	 */
	private IabHelper billingHelper;

	private ArrayList<String> skuList;

	// Has to consume purchase
	private Purchase pendingPurchase;

	/**
	 * Hold the data of the last accepted server reply and the extInfo from pay info, which are
	 * passed together to the pay callback.
	 */
	private String serverData = "";
	private String extInfo = "";

	// isReady
	private boolean ready = false;

	public void init() {
		// A null cachedDeviceId also passes this check, and the null test below then leaves
		// skuList empty.
		if (!"".equals(ContextConfigure.cachedDeviceId)) {
			String publicKey = ContextConfigure.cachedDeviceId;
			skuList = new ArrayList<String>();
			if(publicKey != null && publicKey.length()>0) {
				// For example, "gold--gems" gives the SKUs gold and gems; a value without "--"
				// gives a single SKU.
				String[] skuArray = publicKey.split("--");
				for (int i = 0; i < skuArray.length; i++) {
					skuList.add(skuArray[i]);
				}
			}
			
			// cachedLanguage is handed to IabHelper as its public key.
			String base64EncodedPublicKey = ContextConfigure.cachedLanguage;
			billingHelper = new IabHelper(TGSDK.getInstance().getUiActivity(),
					base64EncodedPublicKey);
			// enable debug logging (for a production application, you should
			// set this to false).
			billingHelper.enableDebugLogging(TGSDK.getInstance()
					.isDebugEnabled());
			// Setup is asynchronous; ready stays false until setupListener and then
			// inventoryListener have run.
			billingHelper.startSetup(setupListener);
		}
	}

	public void pay(String paySku) {
		if (!"".equals(ContextConfigure.cachedDeviceId)
				&& !"".equals(ContextConfigure.cachedLanguage)) {
			// The payload copies six fields from pay info; verifyPurchase later reads appId and
			// userId back out of it.
			JSONObject orderJson = new JSONObject();
			try {
				orderJson.put("orderId", TextUtils2.optString("orderId",
						TGSDK.getInstance().getPayInfo()));
				orderJson.put("appId", TextUtils2.optString("appId",
						TGSDK.getInstance().getPayInfo()));
				orderJson.put("userId", TextUtils2.optString("userId",
						TGSDK.getInstance().getPayInfo()));
				orderJson.put("productId", TextUtils2.optString("productId",
						TGSDK.getInstance().getPayInfo()));
				orderJson.put("productNum", TextUtils2.optString("productNum",
						TGSDK.getInstance().getPayInfo()));
				orderJson.put("dealPrice", TextUtils2.optString("dealPrice",
						TGSDK.getInstance().getPayInfo()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String payload = orderJson.toString();
			// ready is cleared right after launching, so a second pay before the server reply or
			// consume shows the wait dialog instead of opening another purchase flow.
			if (ready) {
				billingHelper.launchPurchaseFlow(TGSDK.getInstance()
						.getUiActivity(), paySku, 100001, purchaseListener,
						payload);
				ready = false;
			} else {
				new TGDialog(
						TGSDK.getInstance().getUiActivity(),
						"Google Play In-App Billing Setup Error. Please wait!",TGDialog.TGDialogType.ACTION_TIP, null)
						.show();
				SessionData.getInstance().setPaymentEnabled(false);
			}
		} else {
			new TGDialog(
					TGSDK.getInstance().getUiActivity(),
					"Google Play In-App Billing parameters empty, Please contact to GM!",TGDialog.TGDialogType.ACTION_TIP,null)
					.show();
		}
	}

	private void sendToServer(String productId, String developerPayload,
			String originalJson, String signature) {
		log.log(" Print By jdoe ---- sendReqToGameServ:" + productId
				+ ", payload:" + developerPayload).print();

		// The server is asked to verify the purchase from the product id, payload, original
		// purchase JSON and signature.
		Command command = new Command(
				"ITGPaymentModule",
				"verifyOrderForGooglePlay", productId,
				developerPayload, originalJson, signature);
		command.setCallback(new Command.Callback() {
			@Override
			public void onResult(CommandResult result) {
				log.log(" Print By Jdoe ---- ITGPaymentModule ---- onCommandResult ---- Start ---- ---- ----").print();
				log.log(" Print By Jdoe ---- ResultType " + result.getType()).print();
				log.log(" Print By Jdoe ---- ResultObj " + result.getData().toString()).print();

				JSONObject json = (JSONObject) result.getData();

				log.log(" Print By Jdoe ---- ITGPaymentModule ---- onCommandResult ----  End  ---- ---- ----").print();
				
				switch (result.getType()) {
				case Success: {
					String code = TextUtils2.optString("code", json);
					// Only code "0" counts as accepted; both branches consume pendingPurchase, but
					// only this one calls onResult and tracks the purchase, while the other calls
					// onClose.
					if ("0".equals(code)) {
						serverData = TextUtils2.optString("data", json);
						extInfo = TextUtils2.optString("extInfo", TGSDK
								.getInstance().getPayInfo());
						TGSDK.getInstance().getUiActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								
								if (pendingPurchase != null) {
									billingHelper.consumeAsync(pendingPurchase,
											consumeListener);
								}
								if (TGSDK.getInstance().getPayCallback() != null) {
									TGSDK.getInstance().getPayCallback()
											.onResult(serverData, extInfo);
									AppsFlyerTracker.getInstance().trackPurchase();
								}
							}
						});
						
					} else {
						TGSDK.getInstance().getUiActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if (pendingPurchase != null) {
									billingHelper.consumeAsync(pendingPurchase,
											consumeListener);
								}
								if (TGSDK.getInstance().getPayCallback() != null) {
									TGSDK.getInstance().getPayCallback()
											.onClose();
								}
							}
						});
						
					}
					break;
				}
				// On a failed command, pendingPurchase is not consumed and stays set; the pay
				// callback only receives onClose.
				case Failed: {
					TGSDK.getInstance().getUiActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							if (TGSDK.getInstance().getPayCallback() != null) {
								TGSDK.getInstance().getPayCallback()
										.onClose();
							}
						}
					});
					break;
				}
				default:
					break;
				}
				// This runs on the command callback's thread for every result type, often before
				// the UI-thread consume has finished.
				ready = true;
				SessionData.getInstance().setPaymentEnabled(false);
			}
		});
		CommandCenter.getInstance().execute(command);
	}

	public static void handleArgs(String[] args) {

	}

	/**
	 * Example: the payload {"appId":"7","userId":"u1"} passes when the SDK appId is "7" and fails
	 * when it is "8"; userId only has to be non-blank and is never compared with the SDK's userId.
	 */
	private static boolean verifyPurchase(Purchase p) {
		log.log("p.getDeveloperPayload(): " + p.getDeveloperPayload()).print();
		if (p.getDeveloperPayload() == null
				|| "".equals(p.getDeveloperPayload())) {
			return false;
		}
		JSONObject tPayLoadObj = TextUtils2.parseJson(p
				.getDeveloperPayload());
		String tAppId = TextUtils2.optString("appId", tPayLoadObj);
		String tUserId = TextUtils2.optString("userId", tPayLoadObj);
		log.log(" Print By jdoe ---- verifyDeveloperPayload ---- ")
				.print();
		log.log(" Print By jdoe ---- tAppId: ---- " + tAppId).print();
		log.log(
				" Print By jdoe ---- appId: ---- "
						+ TGSDK.getInstance().getAppId()).print();
		log.log(" Print By jdoe ---- tUserId: ---- " + tUserId)
				.print();
		log.log(
				" Print By jdoe ---- userId: ---- "
						+ TGSDK.getInstance().getUserId()).print();
		log.log(" Print By jdoe ---- verifyDeveloperPayload ---- ")
				.print();
		if (tAppId == null 
				|| "".equals(tAppId.trim())
				|| tUserId == null
				|| "".equals(tUserId.trim())) {
			return false;
		}
		if (!tAppId.equals(TGSDK.getInstance().getAppId())) {
			return false;
		}
		return true;
	}

	// Called when the billing setup has finished
	IabHelper.OnSetupFinishedListener setupListener = new IabHelper.OnSetupFinishedListener() {
		@Override
		public void onSetupFinished(IabResult result) {
			log.log("Setup finished.").print();

			if (!result.isSuccess()) {
				// Oh noes, there was a problem.
				log.log("Problem setting up in-app billing: " + result).print();
				ready = false;
				SessionData.getInstance().setPaymentEnabled(false);
				return;
			}

			// Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
			log.log("Setup successful. Querying inventory.").print();
			// ready stays false while the inventory is queried, so pay shows the wait dialog until
			// inventoryListener finishes.
			ready = false;
			billingHelper.queryInventoryAsync(true, skuList, inventoryListener);
		}
	};

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			log.log("Query inventory finished.");
			// Returning here skips the code below, so ready is never set to true on this path.
			if (result.isFailure()) {
				log.log("Failed to query inventory: " + result).print();
				return;
			}

			log.log("Query inventory was successful.").print();
			// pendingPurchase holds one purchase, so when several SKUs qualify, each later one
			// replaces the earlier one.
			for (int i = 0; i < skuList.size(); i++) {
				SkuDetails skuDetails = inventory.getSkuDetails(skuList.get(i));
				if (skuDetails != null) {
					log.log("skuDetails my:" + skuDetails).print();
				}
				Purchase purchase = inventory.getPurchase(skuList.get(i));
				if (purchase != null && verifyPurchase(purchase)) {
					log.log(" have not consume item" + i).print();

					Purchase purchaseVerify = inventory.getPurchase(skuList.get(i));

					if (purchaseVerify.getOrderId() != null && purchaseVerify.getSku()!=null) {
						pendingPurchase = purchaseVerify;

						log.log(" have not consume item -- " + purchaseVerify.getOrderId() + " ---- " + purchaseVerify.getSku()).print();
						String payload = purchaseVerify.getDeveloperPayload();
						String sku = purchaseVerify.getSku();
						sendToServer(sku, payload, purchaseVerify.getOriginalJson(), purchaseVerify.getSignature());
					}
				}
			}
			// ready is set even if sendToServer calls started above have not yet replied.
			ready = true;
			SessionData.getInstance().setPaymentEnabled(false);
			log.log("Initial inventory query finished; enabling main UI.").print();
		}
	};


	// Callback for when a purchase is finished
	IabHelper.OnPurchaseFinishedListener purchaseListener = new IabHelper.OnPurchaseFinishedListener() {
		@Override
		public void onPurchaseFinished(IabResult result, Purchase purchase) {
			log.log("Purchase finished: " + result + ", purchase: " + purchase);

			if (result.isFailure()) {
				log.log("Error purchasing: " + result).print();
				return;
			}
			if (!verifyPurchase(purchase)) {
				log.log("Error purchasing. Authenticity verification failed.").print();
				return;
			}

			log.log("Purchase successful.").print();
			// A purchase without an order id or SKU is neither sent to the server nor stored as
			// pending.
			if (purchase.getOrderId() == null || purchase.getSku()==null) {
				return;
			}
			pendingPurchase = purchase;
			String payload = pendingPurchase.getDeveloperPayload();
			String sku = purchase.getSku();
			sendToServer(sku, payload, purchase.getOriginalJson(), purchase.getSignature());
		}
	};
	
	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			log.log("Consumption finished. Purchase: " + purchase + ", result: " + result);

			// Only a successful consume clears pendingPurchase; on failure it stays set, but ready
			// is restored either way.
			if (result.isSuccess()) {
				log.log("Consumption successful. Provisioning.").print();
				pendingPurchase = null;
			} else {
				log.log("Error while consuming: " + result).print();
			}
			log.log("End consumption flow.").print();
			ready = true;
			SessionData.getInstance().setPaymentEnabled(false);
		}
	};
	
	
	/**
	 * Passes an activity result on to the billing helper.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		billingHelper.handleActivityResult(requestCode, resultCode, data);
	}
}
