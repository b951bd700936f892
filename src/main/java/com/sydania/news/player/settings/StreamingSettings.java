package com.sydania.news.player.settings;

import com.sydania.news.util.Prefs;

/**
 * The video player's settings.
 */
public final class StreamingSettings {

    private StreamingSettings() {
    }

    /** Whether streams play with adaptive bitrate for that app id; on unless turned off. */
    public static boolean isAbrStreamingEnabled(String appId) {
        // One key per app id: app id "12" reads "abr_streaming_enabled_12".
        return Prefs.getPref("abr_streaming_enabled_" + appId, true);
    }
}
