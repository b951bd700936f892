// Stand-in for the Urban Airship SDK's UAirship (no network): takeOff makes the one instance and calls onAirshipReady.
package com.urbanairship;

import android.app.Application;

import com.urbanairship.actions.ActionRegistry;
import com.urbanairship.location.UALocationManager;
import com.urbanairship.push.PushManager;

public class UAirship {
    public interface OnReadyCallback { void onAirshipReady(UAirship airship); }

    private static volatile UAirship instance;
    private final AirshipConfigOptions config;
    private final ActionRegistry actionRegistry = new ActionRegistry();
    private final com.urbanairship.richpush.RichPushInbox inbox = new com.urbanairship.richpush.RichPushInbox();
    private final UALocationManager locationManager = new UALocationManager();
    private final PushManager pushManager = new PushManager();

    private UAirship(AirshipConfigOptions config) { this.config = config; }

    public static boolean isFlying() { return instance != null; }

    /** takeOff here finishes at once, so this equals isFlying. */
    public static boolean isTakingOff() { return instance != null; }

    public static UAirship shared() {
        if (instance == null) throw new IllegalStateException("Take off must be called before shared()");
        return instance;
    }

    /** The first call makes the instance; every call hands it to the callback. */
    public static synchronized void takeOff(Application application, AirshipConfigOptions config, OnReadyCallback callback) {
        if (instance == null) instance = new UAirship(config);
        if (callback != null) callback.onAirshipReady(instance);
    }

    public AirshipConfigOptions getAirshipConfigOptions() { return config; }
    public ActionRegistry getActionRegistry() { return actionRegistry; }
    public com.urbanairship.richpush.RichPushInbox getInbox() { return inbox; }
    public UALocationManager getLocationManager() { return locationManager; }
    public PushManager getPushManager() { return pushManager; }
}
