// Stand-in for Google Analytics' Tracker (no network): keeps its parameters and records every hit it is sent.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tracker {
    private final Map<String, String> params = new HashMap<>();
    private final List<Map<String, String>> sentHits = new CopyOnWriteArrayList<>();

    Tracker(String trackingId, String clientId) {
        params.put("&tid", trackingId);
        params.put("&cid", clientId);
    }

    /** Advertising id and automatic screen tracking are not available here. */
    public void enableAdvertisingIdCollection(boolean enabled) { }
    public void enableAutoActivityTracking(boolean enabled) { }

    public synchronized String get(String key) { return params.get(key); }
    public synchronized void set(String key, String value) { params.put(key, value); }
    public String getScreenName() { return get("&cd"); }
    public void setScreenName(String name) { set("&cd", name); }

    /** The hit is the tracker's parameters overlaid with the given map, as the real tracker sends it. */
    public synchronized void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(params);
        sent.putAll(hit);
        sentHits.add(sent);
    }

    /** Every hit sent so far, oldest first. For runs and tests. */
    public List<Map<String, String>> getSentHits() { return sentHits; }
}
