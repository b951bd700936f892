// Stand-in for Google Analytics' GoogleAnalytics (no network): one instance with one client id; makes trackers.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.UUID;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final String clientId = UUID.randomUUID().toString();

    private GoogleAnalytics() { }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public Tracker newTracker(String trackingId) { return new Tracker(trackingId, clientId); }

    /** getInstance finishes setting up, so an instance is initialized. */
    public boolean isInitialized() { return true; }

    /** Sent hits are already kept by their trackers; there is nowhere to dispatch them. */
    public void dispatchLocalHits() { }
}
