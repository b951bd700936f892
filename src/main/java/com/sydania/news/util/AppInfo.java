package com.sydania.news.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.sydania.news.App;

/**
 * Facts about the running app and device.
 */
public final class AppInfo {

    private AppInfo() {
    }

    /** Whether the app is a debuggable build. */
    public static boolean isDebug() {
        // FLAG_DEBUGGABLE follows the manifest's debuggable attribute, which debug builds set.
        return (App.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The debugging aids (e.g. uncached config requests) are on in debug builds. */
    public static boolean isDebugFeaturesEnabled() {
        return isDebug();
    }

    public static boolean isTablet() {
        // Smallest width doesn't change with rotation, so a device stays a tablet or not in both
        // orientations.
        return App.getContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean hasLollipopApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static int dpToPx(int dp, Context context) {
        // Rounded, not truncated: 16 dp at density 2.625 gives 42 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The version of the app framework, as the config service and analytics know it. */
    public static String getFrameworkVersion() {
        return "3.14.0";
    }

    public static String getAppName() {
        return App.getContext().getApplicationInfo().loadLabel(App.getContext().getPackageManager()).toString();
    }

    /** Whether the app's process is in the foreground, i.e. the user sees one of its screens. */
    public static boolean isAppForegrounded() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        // Reads the state of this process only.
        ActivityManager.getMyMemoryState(info);
        // Only IMPORTANCE_FOREGROUND counts; a process that is visible but not in front is not
        // foregrounded.
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
