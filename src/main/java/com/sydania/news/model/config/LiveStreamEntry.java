package com.sydania.news.model.config;

/**
 * A stream of the app config; the main screen polls the one of type "live" and shows the live
 * icon while it is on air.
 */
public class LiveStreamEntry {

    /**
     * Matched against type as given.
     */
    public static final String TYPE_LIVE = "live";

    public String type;
    /** Answers the stream's state (LiveStream). */
    public String url;
}
