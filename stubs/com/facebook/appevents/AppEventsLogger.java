// Stand-in for the Facebook SDK (a sign-in and sharing service that can't be reached here).
// Records every event it is given in events, as "name {params}".
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import com.facebook.GraphRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    public static final List<String> events = new ArrayList<>();
    public static String userId;

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void setUserID(String id) {
        userId = id;
    }

    public static void updateUserProperties(Bundle properties, GraphRequest.Callback callback) {
        record("user_properties", properties);
    }

    public static void activateApp(Context context) {
        record("activate_app", null);
    }

    public static void deactivateApp(Context context) {
        record("deactivate_app", null);
    }

    public void logEvent(String name) {
        record(name, null);
    }

    public void logEvent(String name, Bundle params) {
        record(name, params);
    }

    public void logPurchase(BigDecimal amount, Currency currency) {
        logPurchase(amount, currency, null);
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle params) {
        record("fb_mobile_purchase " + amount + " " + currency, params);
    }

    /**
     * Events are only kept in events and printed, unlike the SDK, which sends them to Facebook.
     * The callback given to updateUserProperties is never called.
     */
    private static void record(String name, Bundle params) {
        StringBuilder line = new StringBuilder(name);
        if (params != null) {
            line.append(" {");
            for (String key : new java.util.TreeSet<>(params.keySet())) line.append(key).append('=').append(params.get(key)).append(' ');
            line.append('}');
        }
        synchronized (events) {
            events.add(line.toString());
        }
        System.out.println("Facebook event <- " + line);
    }
}
