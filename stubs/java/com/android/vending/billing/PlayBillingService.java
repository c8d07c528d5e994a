// Stand-in for the Google Play in-app billing service (a store's billing service, not rebuilt): it
// answers unpaid. Only a test's own call to setPurchase makes the next buy of a SKU paid; that
// purchase is signed with the store's key for this app, and owned until consumed.
package com.android.vending.billing;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PlayBillingService {

    public static final int RESULT_OK = 0;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    private static final PlayBillingService INSTANCE = new PlayBillingService();

    private final KeyPair keys;
    private final Set<String> paid = new HashSet<String>();
    /** Owned, not yet consumed purchases by SKU: {json, signature}. */
    private final Map<String, String[]> owned = new HashMap<String, String[]>();

    /**
     * A fresh RSA pair is made on each run, so purchases verify only against this run's
     * getPublicKey; the real store signs all of an app's purchases with one fixed key.
     */
    private PlayBillingService() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static PlayBillingService getInstance() {
        return INSTANCE;
    }

    /** The app's licence key as the store gives it to the developer (base64 X.509). */
    public String getPublicKey() {
        return java.util.Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    /** A test's own call: the next buy of this SKU is paid. */
    public synchronized void setPurchase(String sku) {
        paid.add(sku);
    }

    /** The signed purchase data {json, signature}, or null when nothing was paid. */
    public synchronized String[] buy(String sku, String developerPayload) {
        if (!paid.remove(sku)) {
            return null;
        }
        try {
            JSONObject purchase = new JSONObject();
            purchase.put("orderId", "GPA." + UUID.randomUUID());
            purchase.put("productId", sku);
            purchase.put("purchaseTime", System.currentTimeMillis());
            purchase.put("purchaseToken", UUID.randomUUID().toString());
            purchase.put("developerPayload", developerPayload);
            String json = purchase.toString();
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(keys.getPrivate());
            signature.update(json.getBytes("UTF-8"));
            String[] signed = {json, java.util.Base64.getEncoder().encodeToString(signature.sign())};
            owned.put(sku, signed);
            return signed;
        } catch (JSONException | GeneralSecurityException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized Map<String, String[]> getPurchases() {
        return new HashMap<String, String[]>(owned);
    }

    public synchronized int consume(String sku) {
        return owned.remove(sku) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}
