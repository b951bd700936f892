package com.outbrain.OBSDK;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.cache.ApvCache;
import app.cache.ResponseCache;
import app.http.HttpClientHolder;
import app.model.ApiResponse;
import app.model.SdkSettings;
import app.sdk.SdkManager;
import app.url.UrlBuilder;
import app.url.WidgetRequest;
import com.google.gson.Gson;
import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;
import com.outbrain.OBSDK.Viewability.OBTextView;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Entry point of the recommendations SDK: registration, fetching a widget's recommendations,
 * a recommendation's url and the header binding.
 */
public class Outbrain {

    private static final SdkSettings settings = new SdkSettings();
    private static final ResponseCache responseCache = new ResponseCache();
    /**
     * Uses settings and responseCache, so it must stay below both; static fields initialise in
     * textual order, and moved above them it would receive null.
     */
    private static final UrlBuilder urlBuilder = new UrlBuilder(settings, responseCache);
    /** One worker, so the caches are only read and written on one thread. */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so every listener callback runs on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Context appContext;

    /**
     * Registers the app; only the first non-empty key is kept. Throws SdkException for an empty
     * or null key.
     */
    public static void register(Context context, String partnerKey) {
        // The application context outlives any activity passed in, so holding it statically keeps
        // no activity alive.
        appContext = context.getApplicationContext();
        SdkManager.getInstance().setSettings(settings);
        SdkManager.getInstance().setPartnerKey(partnerKey);
    }

    /**
     * Fetches the widget's recommendations in the background and hands the result or the failure
     * to the listener on the main thread.
     */
    public static void fetchRecommendations(final WidgetRequest request, final RecommendationsListener listener) {
        worker.execute(() -> {
            try {
                Request httpRequest = new Request.Builder().url(urlBuilder.buildUrl(appContext, request)).build();
                ApiResponse apiResponse;
                // try-with-resources closes the response and its body on every path, including the
                // IOException thrown below.
                try (Response response = HttpClientHolder.getClient(appContext).newCall(httpRequest).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("Recommendations request failed: HTTP " + response.code());
                    }
                    // The whole body is read into memory; Gson returns null for an empty body, and
                    // the next line then throws into the catch.
                    apiResponse = new Gson().fromJson(response.body().string(), ApiResponse.class);
                }
                // Attached here because the field is transient and never comes from the JSON.
                apiResponse.setRequest(request);
                // Caches are written on this single worker before the listener is posted, so the
                // listener runs after they hold this response.
                ApvCache.updateApvCache(apiResponse.getResponse().getSettings(), request);
                responseCache.storeResponse(apiResponse);
                // apiResponse is assigned exactly once, so it is effectively final and the lambda
                // may capture it.
                mainHandler.post(() -> listener.onOutbrainRecommendationsSuccess(apiResponse.getResponse()));
            } catch (Exception e) {
                // Any exception, from building the url to storing the response, reaches the
                // listener here; a fetch gets either this call or the success call.
                mainHandler.post(() -> listener.onOutbrainRecommendationsFailure(e));
            }
        });
    }

    /**
     * The url a click on the recommendation opens.
     */
    public static String getUrl(OBRecommendation recommendation) {
        return recommendation.getUrl();
    }

    /**
     * Binds the widget's header view to the widget and page it belongs to (kept as its tag).
     */
    public static void registerOBTextView(OBTextView textView, String widgetId, String url) {
        // Only url and widget id are set, so idx stays 0 and the other fields stay null.
        WidgetRequest widget = new WidgetRequest();
        widget.setUrl(url);
        widget.setWidgetId(widgetId);
        // Replaces any tag the view already had.
        textView.setTag(widget);
    }
}
