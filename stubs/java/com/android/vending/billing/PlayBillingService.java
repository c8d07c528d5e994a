// Stand-in for the Google Play in-app billing service (a store's billing service, not rebuilt): it
// answers unpaid. Only a test's own call to setPurchase makes a purchase exist; it is then owned
// until consumed.
package com.android.vending.billing;

import java.util.HashMap;
import java.util.Map;

public class PlayBillingService {

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    private static final PlayBillingService INSTANCE = new PlayBillingService();

    /** A purchase a test set, handed out by the next buy of its SKU: {json, signature}. */
    private final Map<String, String[]> offered = new HashMap<String, String[]>();
    /** Owned, not yet consumed purchases by SKU: {json, signature}. */
    private final Map<String, String[]> owned = new HashMap<String, String[]>();

    public static PlayBillingService getInstance() {
        return INSTANCE;
    }

    /** A test's own call: the next buy of this SKU succeeds with this purchase data and signature. */
    public synchronized void setPurchase(String sku, String purchaseJson, String signature) {
        offered.put(sku, new String[] {purchaseJson, signature});
    }

    public synchronized void reset() {
        offered.clear();
        owned.clear();
    }

    /** The purchase data and signature, or null when nothing was paid. */
    public synchronized String[] buy(String sku) {
        String[] purchase = offered.remove(sku);
        if (purchase != null) {
            owned.put(sku, purchase);
        }
        return purchase;
    }

    public synchronized Map<String, String[]> getPurchases() {
        return new HashMap<String, String[]>(owned);
    }

    public synchronized int consume(String sku) {
        return owned.remove(sku) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}
