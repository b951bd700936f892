/*
 * Base for settings providers that share a Context, a SettingsHolder and one SharedPreferences
 * store, all passed in through the constructor. Subclasses must also act as ParserProviders.
 */
package com.belronor.android.framework.map;

import android.content.Context;
import android.content.SharedPreferences;

import com.belronor.android.framework.map.config.Settings;
import com.belronor.android.framework.map.config.SettingsHolder;

/**
 * A base class for preferences operations
 */
public abstract class PreferencesBase implements ParserProvider, Settings {
    protected final Context context;
    protected final SettingsHolder settingsHolder;
    protected final SharedPreferences preferences;
    protected final String className;

    PreferencesBase(Context context, SettingsHolder settingsHolder, SharedPreferences preferences) {
        // getClass returns the runtime subclass, so className is, for example, "UnitsPreferences"
        // for that subclass.
        className = getClass().getSimpleName();
        this.context = context;
        this.settingsHolder = settingsHolder;
        this.preferences = preferences;
    }

    /**
     * A null value removes the key instead of storing null; either way the edit is written with
     * apply, which saves asynchronously.
     */
    void putOrRemove(final String key, final String value) {
        final SharedPreferences.Editor edit = value != null ? this.preferences.edit().putString(key,
                value) : this.preferences.edit().remove(key);
        edit.apply();
    }

    public void onLoaded() {

    }
}
