/*
 * Keeps a process-wide Facebook app id and forwards app activation and deactivation to
 * AppEventsLogger. Both calls do nothing until a non-empty id has been set through
 * setFacebookAppId.
 */
package com.sydania.news.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;

public final class FacebookTracker {

    private static FacebookTracker instance = new FacebookTracker();
    /**
     * Stays null until setFacebookAppId runs. A null or empty value keeps both track methods
     * silent.
     */
    private String appId = null;

    private FacebookTracker() {
    }

    public static FacebookTracker getInstance() {
        return instance;
    }

    public void setFacebookAppId(String appId) {
        this.appId = appId;
    }

    public void trackAppActivation(Context context) {
        if (!TextUtils.isEmpty(appId)) {
            AppEventsLogger.activateApp(context, appId);
        }
    }

    public void trackAppDeactivation(Context context) {
        if (!TextUtils.isEmpty(appId)) {
            AppEventsLogger.deactivateApp(context, appId);
        }
    }
}
