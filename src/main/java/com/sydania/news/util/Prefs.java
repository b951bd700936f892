/*
 * Static helpers that read and write booleans and strings in the app's default shared preferences,
 * fetched from the application context on each call; values are looked up by key with a
 * caller-given default when the key is absent.
 */
package com.sydania.news.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sydania.news.App;

/**
 * The app's key/value settings: the default shared preferences, which the settings screen uses
 * too.
 */
public final class Prefs {

    private Prefs() {
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext());
    }

    public static boolean exists(String key) {
        return prefs().contains(key);
    }

    public static boolean getPref(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static String getPref(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void setPref(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after a set sees the new value.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void setPref(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
