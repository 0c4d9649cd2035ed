// Stand-in for Google Analytics' ecommerce product action.
package com.google.android.gms.analytics.ecommerce;

/**
 * Holds only action and transaction id, unlike the library.
 */
public class ProductAction {
    public static final String ACTION_PURCHASE = "purchase";
    private final String action;
    private String transactionId;

    public ProductAction(String action) {
        this.action = action;
    }

    public ProductAction setTransactionId(String transactionId) {
        this.transactionId = transactionId;
        return this;
    }

    @Override
    public String toString() {
        return action + " " + transactionId;
    }
}
