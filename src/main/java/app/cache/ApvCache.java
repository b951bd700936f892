package app.cache;

import android.util.Log;

import app.model.ResponseSettings;
import app.url.WidgetRequest;

import java.util.HashMap;

/**
 *
 * Stores the apv status of widgets
 *
 */
public class ApvCache {

    private static final HashMap<String, Boolean> apvMap = new HashMap<>();

    /**
     * Checks if a widgetRequest
     * has the apv property
     * @param wr
     * @return
     */
    public static boolean checkApv(WidgetRequest wr) {
        // Idx 0 marks a new page load, so the url's flag is reset to false before being read.
        if (wr.getIdx() == 0) {
            apvMap.put(wr.getUrl(), false);
        }
        // A url with no entry yet (never loaded at idx 0) has no apv.
        return Boolean.TRUE.equals(apvMap.get(wr.getUrl()));
    }

    /**
     * Caches the apv status of a url
     * @param responseSettings
     * @param widgetRequest
     */
    public static void updateApvCache(ResponseSettings responseSettings, WidgetRequest widgetRequest) {
        final String url = widgetRequest.getUrl();

        // if the widget's apv is true, don't do anything
        if (Boolean.TRUE.equals(apvMap.get(widgetRequest.getUrl()))) {
            return;
        }

        // if the request's url is null, log an error and do nothing
        if (url == null) {
            Log.e("OBSDK", "updateAPVCacheForResponse - url is null...");
            return;
        }

        // The flag only goes from false to true here; only an idx 0 request resets it.
        if (responseSettings.isApv()) { // if the response enables apv, set the url's apv to true
            apvMap.put(widgetRequest.getUrl(), true);
        }
    }
}
