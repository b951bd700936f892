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
    public interface IdsAvailableHandler { void idsAvailable(String userId, String registrationId); }

    /** startInit's Builder */
    public static class Builder {
        private u1.b0 openedHandler;

        /** setNotificationOpenedHandler */
        public Builder d(u1.b0 handler) { openedHandler = handler; return this; }
        /** setNotificationReceivedHandler: no push arrives here, so it is never called. */
        public Builder c(u1.c0 handler) { return this; }
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) { return this; }
        /** unsubscribeWhenNotificationsAreDisabled */
        public Builder e(boolean set) { return this; }
        public void init() { OneSignal.openedHandler = openedHandler; }
    }

    private static String userId, registrationId;
    private static IdsAvailableHandler pendingIdsHandler;
    private static u1.b0 openedHandler;
    private static boolean subscribed = true;
    private static final Map<String, String> tags = new HashMap<>();

    public static void Z0(boolean set) { }

    /** init: makes this device's user id and push token once and keeps them. */
    public static synchronized void init(Context context, String googleProjectNumber, String oneSignalAppId) {
        if (userId == null) { userId = UUID.randomUUID().toString(); registrationId = UUID.randomUUID().toString(); }
        if (pendingIdsHandler != null) { pendingIdsHandler.idsAvailable(userId, registrationId); pendingIdsHandler = null; }
    }

    public static void setLogLevel(LOG_LEVEL logCatLevel, LOG_LEVEL visualLevel) { }

    /** startInit */
    public static Builder V() { return new Builder(); }

    /** idsAvailable: answers at once after init, else when init runs. */
    public static synchronized void idsAvailable(IdsAvailableHandler handler) {
        if (userId != null) handler.idsAvailable(userId, registrationId);
        else pendingIdsHandler = handler;
    }

    /** setSubscription */
    public static void v1(boolean enable) { subscribed = enable; }

    /** sendTag */
    public static synchronized void o1(String key, String value) { tags.put(key, value); }
    /** deleteTag */
    public static synchronized void G(String key) { tags.remove(key); }
    /** sendTags */
    public static synchronized void p1(JSONObject keyValues) {
        for (Iterator<String> it = keyValues.keys(); it.hasNext(); ) { String k = it.next(); tags.put(k, keyValues.optString(k)); }
    }

    /** A notification with this additional data was opened: the open handler gets it. For runs and tests. */
    public static void handleNotificationOpened(JSONObject additionalData) {
        b1 result = new b1();
        result.a.a.e = additionalData;
        if (openedHandler != null) openedHandler.notificationOpened(result);
    }
}
