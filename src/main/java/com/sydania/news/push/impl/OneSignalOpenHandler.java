/*
 * Handles OneSignal notification callbacks. Receipt does nothing. An open reads the payload's
 * additional data, starts LauncherActivity in a new task with the story URL and category as
 * extras, and then records an analytics open event that carries the app's foreground state.
 */
package com.sydania.news.push.impl;

import android.content.Intent;

import com.sydania.news.App;
import com.sydania.news.activity.LauncherActivity;
import com.sydania.news.analytics2.AnalyticsTracker;
import com.sydania.news.util.AppInfo;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.onesignal.OSNotification;

import org.json.JSONObject;

public class OneSignalOpenHandler implements OneSignal.NotificationReceivedHandler, OneSignal.NotificationOpenedHandler {

    @Override
    public void notificationReceived(OSNotification notification) {

    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        JSONObject data = result.notification.payload.additionalData;
        if (data != null) {
            // optString supplies "unknown" when a key is absent, so both extras are always set
            // whenever there is additional data.
            String storyUrl = data.optString("story_url", "unknown");
            String category = data.optString("category", "unknown");

            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context rather than from an activity.
            Intent newIntent = LauncherActivity.newIntent(App.getContext(), true,
                    3, "push_type_rich", null, null)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("story_url", storyUrl)
                    .putExtra("category", category);
            App.getContext().startActivity(newIntent);
        }

        // Runs whether or not there was additional data, so an open without data is still tracked
        // but starts no activity.
        AnalyticsTracker.instance.trackPushNotificationsOpen(AppInfo.isAppForegrounded());
    }


}
