// Stand-in for the Facebook SDK's FacebookSdk (no network): keeps the application id and reports initialization.
package com.facebook;

import android.content.Context;

public final class h_2 {
    public interface InitializeCallback { void onInitialized(); }

    private static volatile String applicationId;
    private static volatile boolean initialized;

    private h_2() { }

    /** setApplicationId */
    public static void x(String id) { applicationId = id; }
    public static String getApplicationId() { return applicationId; }

    /** sdkInitialize */
    public static void w(Context context, InitializeCallback callback) {
        initialized = true;
        if (callback != null) callback.onInitialized();
    }
}
