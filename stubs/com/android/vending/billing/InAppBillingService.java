// Stand-in for Google Play's in-app billing service (a billing service that can't be reached here):
// nobody pays through it, so every purchase comes back cancelled and nothing is owned.
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class InAppBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    private static final InAppBillingService instance = new InAppBillingService();
    private static boolean paid;
    private final Map<String, String> owned = new LinkedHashMap<>(); // purchase token -> purchase data

    public static InAppBillingService getInstance() {
        return instance;
    }

    public int isBillingSupported(String packageName, String type) {
        return RESULT_OK;
    }

    /** Buys sku: RESPONSE_CODE, and on success INAPP_PURCHASE_DATA (JSON) of the new purchase. */
    public synchronized Bundle buy(String packageName, String sku, String developerPayload) {
        Bundle result = new Bundle();
        if (!paid) {
            result.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
            return result;
        }
        String token = UUID.randomUUID().toString();
        JSONObject data = new JSONObject();
        try {
            data.put("orderId", "GPA." + token.substring(0, 8)).put("packageName", packageName).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseToken", token)
                    .put("developerPayload", developerPayload);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        owned.put(token, data.toString());
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putString("INAPP_PURCHASE_DATA", data.toString());
        return result;
    }

    /** The purchases owned and not yet consumed, under INAPP_PURCHASE_DATA_LIST. */
    public synchronized Bundle getPurchases(String packageName) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned.values()));
        return result;
    }

    public synchronized int consumePurchase(String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}
