/*
 * Parses the store's purchase JSON once, in the constructor, and reads every field from that
 * parse; the raw JSON and the signature are kept unchanged.
 */
package com.ixsatix.olsdk.v3.util.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: its JSON data and the store's signature of that data.
 */
public class Purchase {

    private final String originalJson;
    private final String signature;
    private final JSONObject data;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        // Throws JSONException when the text is not a JSON object; verifiedPurchase turns that
        // into a rejected purchase.
        this.data = new JSONObject(originalJson);
    }

    public String getOrderId() {
        // Null, not an empty string, when the key is absent.
        return data.optString("orderId", null);
    }

    public String getSku() {
        return data.optString("productId", null);
    }

    public String getDeveloperPayload() {
        // Unlike the two getters above, an absent payload gives an empty string.
        return data.optString("developerPayload");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
