/*
 * Parses a purchase JSON string once in the constructor and exposes its fields read-only. The sku
 * comes from the productId key and the token from purchaseToken.
 */
package com.belrador.gg.pay.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase, read from the billing service's purchase data.
 */
public class Purchase {
    private final String orderId;
    private final String sku;
    private final long purchaseTime;
    private final String token;
    private final String developerPayload;

    public Purchase(String purchaseData) throws JSONException {
        JSONObject o = new JSONObject(purchaseData);
        // optString and optLong give "" or 0 for a missing key instead of throwing, so only text
        // that is not a JSON object makes the constructor fail.
        orderId = o.optString("orderId");
        sku = o.optString("productId");
        purchaseTime = o.optLong("purchaseTime");
        token = o.optString("purchaseToken");
        developerPayload = o.optString("developerPayload");
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getToken() {
        return token;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        return "Purchase " + orderId + " " + sku;
    }
}
