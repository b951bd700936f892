// Stand-in for the OneSignal SDK's OneSignal (no server): init makes the ids, idsAvailable hands them over, tags and subscription are kept, opens go to the open handler.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class OneSignal {
    public enum LOG_LEVEL { NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE }
    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }
    public interface NotificationOpenedHandler { void notificationOpened(OSNotificationOpenResult result); }
    public interface NotificationReceivedHandler { void notificationReceived(OSNotification notification); }
    public interface IdsAvailableHandler { void idsAvailable(String userId, String registrationId); }

    /** The init Builder, as getCurrentOrNewInitBuilder hands it out. */
    public static class Builder {
        private NotificationOpenedHandler openedHandler;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) { openedHandler = handler; return this; }
        /** setNotificationReceivedHandler: no push arrives here, so it is never called. */
        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) { return this; }
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) { return this; }
        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) { return this; }
        /**
         * This only sets the open handler here, while the SDK's Builder init also runs init, so
         * ids wait for the static init call.
         */
        public void init() { OneSignal.openedHandler = openedHandler; }
    }

    private static String userId, registrationId;
    private static IdsAvailableHandler pendingIdsHandler;
    private static NotificationOpenedHandler openedHandler;
    private static boolean subscribed = true;
    private static final Map<String, String> tags = new HashMap<>();

    public static void provideUserConsent(boolean set) { }

    /** init: makes this device's user id and push token once and keeps them. */
    public static synchronized void init(Context context, String googleProjectNumber, String oneSignalAppId) {
        if (userId == null) { userId = UUID.randomUUID().toString(); registrationId = UUID.randomUUID().toString(); }
        if (pendingIdsHandler != null) { pendingIdsHandler.idsAvailable(userId, registrationId); pendingIdsHandler = null; }
    }

    public static void setLogLevel(LOG_LEVEL logCatLevel, LOG_LEVEL visualLevel) { }

    /**
     * This is always a fresh Builder here, unlike the SDK, which hands back the current one.
     */
    public static Builder getCurrentOrNewInitBuilder() { return new Builder(); }

    /** idsAvailable: answers at once after init, else when init runs. */
    public static synchronized void idsAvailable(IdsAvailableHandler handler) {
        if (userId != null) handler.idsAvailable(userId, registrationId);
        else pendingIdsHandler = handler;
    }

    public static void setSubscription(boolean enable) { subscribed = enable; }

    public static synchronized void sendTag(String key, String value) { tags.put(key, value); }
    public static synchronized void deleteTag(String key) { tags.remove(key); }
    public static synchronized void sendTags(JSONObject keyValues) {
        for (Iterator<String> it = keyValues.keys(); it.hasNext(); ) { String k = it.next(); tags.put(k, keyValues.optString(k)); }
    }

    /** A notification with this additional data was opened: the open handler gets it. For runs and tests. */
    public static void handleNotificationOpened(JSONObject additionalData) {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification.payload.additionalData = additionalData;
        if (openedHandler != null) openedHandler.notificationOpened(result);
    }
}
