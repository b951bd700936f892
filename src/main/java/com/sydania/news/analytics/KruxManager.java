/*
 * Wraps the Krux event aggregator in static state. initialize starts the SDK and registers a
 * callback that stores the segment string. Story, slideshow and video page views are forwarded
 * only after that callback has fired. Each event carries the category, the title and a
 * comma-joined list of Reveal personas.
 */
package com.sydania.news.analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.stepleaderdigital.reveal.Reveal;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

public final class KruxManager {

    private static Bundle eventParams;
    /**
     * Set to true by the segments callback. Until then, trackEvent drops every event without
     * queuing it.
     */
    private static boolean segmentsReceived;

    private static String segments;

    /**
     * Returns an empty string when the Reveal API key is empty or there are no personas. For
     * example, personas ["a", "b"] become "a,b".
     */
    private static String getRevealPersonas() {
        String personas = "";
        if (!TextUtils.isEmpty(Reveal.getInstance().getAPIKey())) {
            List<String> personasList = Reveal.getInstance().getPersonas();
            if (!personasList.isEmpty()) personas = StringUtils.join(personasList, ",");
        }

        return personas;
    }

    private static void trackEvent(String eventName, Bundle eventProperties) {
        if (segmentsReceived) {
            com.krux.androidsdk.aggregator.KruxEventAggregator.trackPageView(eventName, eventProperties, eventParams);
        }
    }

    public static String getSegments() {
        return segments;
    }

    /**
     * Must run before any track method, because eventParams stays null until this call finishes.
     * The segments callback may fire later, so getSegments returns null until it does.
     */
    public static void initialize(Context context, String id) {

        com.krux.androidsdk.aggregator.KruxEventAggregator.initialize(context, id, new com.krux.androidsdk.aggregator.KruxSegments() {
            @Override
            public void getSegments(String segments) {
                // Raising this flag is what lets trackEvent start forwarding page views.
                segmentsReceived = true;
                Log.i("KruxManager", "Krux formatted segments: " + segments);
                KruxManager.segments = segments;
            }

        }, true);

        // A shared, empty bundle of extra parameters that is passed with every page view.
        eventParams = new Bundle();
    }

    public static void trackViewSlideshow(String category, String title) {
        Bundle data = new Bundle();
        data.putString("reveal_personas", getRevealPersonas());
        data.putString("category", category);
        data.putString("title", title);
        KruxManager.trackEvent("slideshow", data);
    }

    public static void trackViewStory(String category, String title) {
        Bundle data = new Bundle();
        data.putString("reveal_personas", getRevealPersonas());
        data.putString("category", category);
        data.putString("title", title);
        KruxManager.trackEvent("story", data);
    }

    public static void trackViewVideo(String category, String title) {
        Bundle data = new Bundle();
        data.putString("reveal_personas", getRevealPersonas());
        data.putString("category", category);
        data.putString("title", title);
        KruxManager.trackEvent("video", data);
    }
}
