/*
 * Wraps PlayBillingService in the IabHelper listener API. startSetup only sets the flag that
 * launchPurchaseFlow checks. Inventory queries run on a new thread, while purchase and consume
 * calls run on the caller's thread. Every answer is then posted to the main looper. Owned and
 * newly bought purchases both pass through verifiedPurchase, which drops any whose signature does
 * not match publicKey.
 */
package com.ixsatix.olsdk.v3.util.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.PlayBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;
import java.util.Map;

/**
 * Google Play in-app billing for the SDK: setup, owned purchases, the purchase flow and consumption.
 * A purchase counts only when the store's signature of its data checks out against the app's
 * public key. Listeners are called on the main thread.
 */
public class IabHelper {

    /**
     * Codes for IabResult: 0 is the only one isSuccess accepts, and the negative ones are produced
     * by this helper itself.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_BAD_RESPONSE = -1002;

    public interface OnSetupFinishedListener {
        void onSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * A Base64 X.509-encoded RSA public key, parsed again on every verification.
     */
    private final String publicKey;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debug;
    /**
     * Set by startSetup and never cleared; launchPurchaseFlow will not buy until it is true.
     */
    private boolean setupDone;

    public IabHelper(Context context, String base64PublicKey) {
        this.publicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debug = enable;
    }

    public void startSetup(final OnSetupFinishedListener listener) {
        // Nothing is contacted here: the flag is set and success is posted, so the listener runs
        // on the main thread after this call returns.
        setupDone = true;
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, final List<String> skus,
            final QueryInventoryFinishedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Every requested SKU gets a SkuDetails holding only its id, whether or not the
                // store knows it.
                final Inventory inventory = new Inventory();
                for (String sku : skus) {
                    inventory.skus.put(sku, new SkuDetails(sku));
                }
                // Each owned entry maps a SKU to {json, signature}; the map key, not the JSON's
                // productId, becomes the Inventory key.
                for (Map.Entry<String, String[]> owned : PlayBillingService.getInstance().getPurchases().entrySet()) {
                    Purchase purchase = verifiedPurchase(owned.getValue()[0], owned.getValue()[1]);
                    // Purchases that fail verification are left out silently, so a caller sees
                    // them as not owned.
                    if (purchase != null) {
                        inventory.purchases.put(owned.getKey(), purchase);
                    }
                }
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(
                                new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
                    }
                });
            }
        }).start();
    }

    /** Buys a SKU; the store's answer goes to the listener with the purchase, if one was paid. */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            final OnPurchaseFinishedListener listener, String developerPayload) {
        // Before setup, buy is never called and the outcome is reported like a user cancel: a null
        // answer means response 1.
        String[] bought = setupDone ? PlayBillingService.getInstance().buy(sku, developerPayload) : null;
        final IabResult result;
        Purchase purchase = null;
        if (bought == null) {
            result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
        } else {
            // A paid purchase whose signature fails gives response -1003 together with a null
            // Purchase.
            purchase = verifiedPurchase(bought[0], bought[1]);
            result = purchase == null ? new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.")
                    : new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
        }
        final Purchase delivered = purchase;
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseFinished(result, delivered);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        // The store's consume answer becomes the response code unchanged, so only 0 counts as
        // success.
        final int response = PlayBillingService.getInstance().consume(purchase.getSku());
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchase, new IabResult(response, "Consume " + purchase.getSku()));
            }
        });
    }

    /** The purchase flow answers through its listener, so no activity result is ours. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Returns a Purchase only when the SHA1withRSA signature over the UTF-8 bytes of json checks
     * out. Any exception ends in null, including bad Base64, a bad key, or JSON that Purchase
     * cannot parse.
     */
    private Purchase verifiedPurchase(String json, String signature) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(json.getBytes("UTF-8"));
            if (sig.verify(Base64.decode(signature, Base64.DEFAULT))) {
                return new Purchase(json, signature);
            }
        } catch (Exception e) {
            if (debug) {
                Log.w("IabHelper", "purchase not verified", e);
            }
        }
        return null;
    }

    /**
     * Posting even from the main thread makes every listener run after the calling method has
     * returned.
     */
    private void deliver(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
