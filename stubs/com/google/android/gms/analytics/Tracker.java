// Stand-in for the Google Analytics tracker: records each hit it is sent.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
    public final String trackingId;
    public final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * Fields from set and setScreenName are not added to the hit here, unlike the real tracker.
     */
    public void send(Map<String, String> hit) {
        hits.add(hit);
        System.out.println("Analytics <- " + hit);
    }

    public final Map<String, String> fields = new java.util.HashMap<>();

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public void setScreenName(String name) {
        fields.put("&cd", name);
    }

    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }
}
