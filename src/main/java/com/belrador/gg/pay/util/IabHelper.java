/*
 * Wraps an InAppBillingService instance. startSetup must run first, since every later call uses
 * the service it fetches. Each operation calls the service synchronously on the caller's thread
 * and builds an IabResult, then posts the listener, so the callback always arrives after the
 * method has returned. Purchase data from buy and getPurchases goes through verify against the
 * app's public key before any Purchase reaches a listener.
 */
package com.belrador.gg.pay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Google Play in-app billing: setup, purchase, owned purchases and consumption. Each listener is
 * called on the main thread.
 */
public class IabHelper {
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private InAppBillingService service;
    private final String base64PublicKey;
    private boolean debug;

    public IabHelper(Context context, String base64PublicKey) {
        // The application context is kept rather than the one passed in, so the helper does not
        // hold an activity alive.
        this.context = context.getApplicationContext();
        this.base64PublicKey = base64PublicKey;
    }

    /** Whether signature (base64) is the app key's SHA1withRSA signature of data; no key or signature fails. */
    boolean verify(String data, String signature) {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) return false;
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            // The key is a base64 X.509 public key decoded into an RSA key. A malformed key or
            // signature throws, is logged, and gives false.
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT))));
            // The signature covers the exact UTF-8 bytes of the JSON string, so data must be
            // passed exactly as the service returned it, not re-serialised.
            sig.update(data.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            log("signature check failed: " + e);
            return false;
        }
    }

    public void enableDebugLogging(boolean enable) {
        debug = enable;
    }

    private void log(String msg) {
        if (debug) Log.d("IabHelper", msg);
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Later calls use this field, so calling them before startSetup throws a
        // NullPointerException.
        service = InAppBillingService.getInstance();
        // Asked synchronously: 0 means in-app billing is supported and becomes a successful
        // IabResult, and any other code becomes a failure.
        final int response = service.isBillingSupported(context.getPackageName(), "inapp");
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(response, response == 0 ? "Setup successful." : "Billing unavailable."));
            }
        });
    }

    public boolean subscriptionsSupported() {
        return service != null;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, final OnIabPurchaseFinishedListener listener,
                                   String extraData) {
        Bundle r = service.buy(context.getPackageName(), sku, extraData);
        // A bundle with no response code is read as IABHELPER_UNKNOWN_ERROR, so it counts as a
        // failure.
        final int response = r.getInt("RESPONSE_CODE", IABHELPER_UNKNOWN_ERROR);
        Purchase purchase = null;
        IabResult result = new IabResult(response, response == 0 ? "Success" : "Purchase not completed.");
        if (response == 0) {
            try {
                // Parsed before the check, so malformed JSON leaves purchase null and is reported
                // as -1002. A parsed purchase whose signature fails is dropped as
                // IABHELPER_VERIFICATION_FAILED, so on every failure the listener gets a null
                // purchase.
                purchase = new Purchase(r.getString("INAPP_PURCHASE_DATA"));
                if (!verify(r.getString("INAPP_PURCHASE_DATA"), r.getString("INAPP_DATA_SIGNATURE"))) {
                    purchase = null;
                    result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + sku);
                }
            } catch (Exception e) {
                result = new IabResult(-1002, "Bad response received");
            }
        }
        log("purchase " + sku + ": " + result);
        final IabResult finalResult = result;
        final Purchase finalPurchase = purchase;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(finalResult, finalPurchase);
            }
        });
    }

    /** Purchases finish without a separate screen here, so no activity result is ours. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory();
        IabResult result = new IabResult(0, "Inventory refresh successful.");
        try {
            Bundle owned = service.getPurchases(context.getPackageName());
            ArrayList<String> list = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // Each purchase pairs with the signature at the same index; a missing or shorter
            // signature list gives null, which verify rejects. A failing entry is skipped and
            // marks the whole result as a verification failure, while entries that pass are still
            // returned.
            for (int i = 0; i < list.size(); i++) {
                if (!verify(list.get(i), signatures == null || i >= signatures.size() ? null : signatures.get(i))) {
                    result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for a purchase");
                    continue;
                }
                Purchase p = new Purchase(list.get(i));
                // Keyed by sku, so if two owned purchases share a product only the later one is
                // kept.
                inventory.purchases.put(p.getSku(), p);
            }
        } catch (Exception e) {
            result = new IabResult(-1002, "Bad response received");
        }
        final IabResult finalResult = result;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(finalResult, inventory);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        // Consumption is by purchase token, and the service's code is reported as is, 0 meaning
        // success.
        final int response = service.consumePurchase(context.getPackageName(), purchase.getToken());
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchase, new IabResult(response,
                        response == 0 ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku()));
            }
        });
    }

    /** Ends a failed asynchronous operation; each one here ends by itself once its listener is called. */
    public void flagEndAsync() {
    }
}
