// Stand-in for the Facebook SDK's AppEventsLogger (no network): keeps which app id is active.
package com.facebook.c0;

import android.content.Context;

public final class g_2 {
    private static volatile String activeAppId;

    private g_2() { }

    /** activateApp */
    public static void f(Context context, String appId) { activeAppId = appId; }
    /** deactivateApp */
    public static void g(Context context, String appId) { activeAppId = null; }
}
