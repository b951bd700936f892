// Stand-in for the Urban Airship SDK's UAirship (no network): takeOff makes the one instance and calls onAirshipReady.
package com.urbanairship;

import android.app.Application;

import com.urbanairship.actions.ActionRegistry;
import com.urbanairship.location.UALocationManager;
import com.urbanairship.push.PushManager;

public class h0 {
    public interface b_2 { void onAirshipReady(h0 airship); }

    private static volatile h0 instance;
    private final c_2 config;
    private final ActionRegistry actionRegistry = new ActionRegistry();
    private final com.urbanairship.richpush.RichPushInbox inbox = new com.urbanairship.richpush.RichPushInbox();
    private final UALocationManager locationManager = new UALocationManager();
    private final PushManager pushManager = new PushManager();

    private h0(c_2 config) { this.config = config; }

    /** isFlying */
    public static boolean E() { return instance != null; }

    /** isTakingOff: takeOff here finishes at once, so this equals isFlying. */
    public static boolean H() { return instance != null; }

    /** shared */
    public static h0 I() {
        if (instance == null) throw new IllegalStateException("Take off must be called before shared()");
        return instance;
    }

    /** takeOff: the first call makes the instance; every call hands it to the callback. */
    public static synchronized void J(Application application, c_2 config, b_2 callback) {
        if (instance == null) instance = new h0(config);
        if (callback != null) callback.onAirshipReady(instance);
    }

    public c_2 getAirshipConfigOptions() { return config; }
    public ActionRegistry e() { return actionRegistry; }
    public com.urbanairship.richpush.RichPushInbox q() { return inbox; }
    public UALocationManager s() { return locationManager; }
    public PushManager z() { return pushManager; }
}
