package com.belrador.gg.pay.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases owned and not yet consumed, by product id.
 */
public class Inventory {
    final Map<String, Purchase> purchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
