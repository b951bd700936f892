package com.sydania.news.notifications;

import android.util.Log;

import com.sydania.news.App;
import com.sydania.news.analytics2.AnalyticsTracker;
import com.sydania.news.network.api2.ParseApi;
import com.sydania.news.network.client2.ApiClients;
import com.sydania.news.network.request.WeatherSubscriptionRequest;
import com.sydania.news.network2.AffiliateHelper;
import com.sydania.news.user.User;
import com.sydania.news.user2.UserManager;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Subscribes the user to severe-weather push on the platform, the way ClosingPushHelper does for
 * closings: the user's weather preference holds the push categories, and an empty list unsubscribes.
 */
public final class WeatherPushSubscriptions {

    private static final String TAG = "WeatherPushSubscriptions";
    /** The push category of severe-weather alerts. */
    private static final String SEVERE_WEATHER = "severe_weather";

    private WeatherPushSubscriptions() {
    }

    public static void subscribeSevereWeatherPush() {
        // Replaces the user's weather categories with severe weather alone.
        updateSubscription(Collections.singletonList(SEVERE_WEATHER));
    }

    /**
     * @param track whether to report the change to analytics, as for a change the user made
     */
    public static void unSubscribeSevereWeatherPush(boolean track) {
        // An empty list clears the categories, which unsubscribes.
        updateSubscription(Collections.<String>emptyList());
        if (track) {
            // Reported at once, not when the server answers, so it is tracked even if the request
            // fails or the user can't be read.
            AnalyticsTracker.instance.trackSevereWeatherNotificationsSubscribe(false);
        }
    }

    private static void updateSubscription(List<String> categories) {
        try {
            // Reading the user can throw IOException; then no request is sent.
            User user = UserManager.getInstance(App.getContext()).getUser();
            // Asynchronous: this returns before the request completes, and callers get no result
            // either way.
            ApiClients.getClient("frankly_platform").create(ParseApi.class)
                    .subscribeSevereWeatherPushNotification(AffiliateHelper.getAffiliateHost(), user.getId(),
                            new WeatherSubscriptionRequest(categories))
                    .enqueue(new Callback<Object>() {
                        @Override
                        public void onResponse(Response<Object> response, Retrofit retrofit) {
                            // Called for any HTTP answer, error statuses included; only network or
                            // conversion failures reach onFailure.
                            Log.d(TAG, "Severe weather push subscription updated");
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            Log.e(TAG, "Failed to update severe weather push subscription", throwable);
                        }
                    });
        } catch (IOException e) {
            // No request is sent without a user.
            Log.e(TAG, "Failed to get User", e);
        }
    }
}
