// Stand-in for the Krux SDK's KruxEventAggregator (no server): keeps the config id and the tracked events, hands its (empty) segments to the callback.
package com.krux.androidsdk.aggregator;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class KruxEventAggregator {
    private static volatile String configId;
    private static final List<Pair<String, Bundle>> events = new CopyOnWriteArrayList<>();

    private KruxEventAggregator() { }

    /** trackPageView: kept with its page attributes; user attributes are not kept. */
    public static void trackPageView(String name, Bundle pageAttributes, Bundle userAttributes) { events.add(Pair.create(name, pageAttributes)); }

    /** initialize: no segments can be fetched, so the callback gets none (""). */
    public static void initialize(Context context, String id, KruxSegments segments, boolean debug) {
        configId = id;
        if (segments != null) segments.getSegments("");
    }
    public static String getConfigId() { return configId; }
}
