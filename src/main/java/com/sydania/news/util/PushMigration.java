package com.sydania.news.util;

import com.sydania.news.notifications.PushManager;

/**
 * Carries the push setting of the app's earlier (Raycom) versions over to the current setting.
 */
public final class PushMigration {

    private static final String RAYCOM_PUSH_ENABLED = "raycom_push_notifications_enabled";
    private static final String MIGRATED = "raycom_push_settings_migrated";

    private PushMigration() {
    }

    /** Once: a push setting the earlier versions saved becomes the enable-notification setting. */
    public static void checkRaycomMigrationPushNotificationSettings() {
        // The MIGRATED flag makes this run once, so a notification setting changed after the first
        // run is not overwritten from the old key on later launches.
        if (Prefs.exists(RAYCOM_PUSH_ENABLED) && !Prefs.getPref(MIGRATED, false)) {
            Prefs.setPref(PushManager.ENABLE_NOTIFICATION_KEY, Prefs.getPref(RAYCOM_PUSH_ENABLED, true));
            Prefs.setPref(MIGRATED, true);
        }
    }
}
