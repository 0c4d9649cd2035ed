// Stand-in for the AppsFlyer attribution SDK (an analytics service that can't be reached here):
// records the customer id and each event it is given.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    public final List<String> events = new ArrayList<>();
    public String customerUserId;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void logEvent(Context context, String name, Map<String, Object> values) {
        events.add(name + " " + values);
        System.out.println("AppsFlyer event <- " + name + " " + values);
    }
}
