/*
 * Keeps Settings providers in a map keyed by class, along with one SharedPreferences store and a
 * provider-class list that subclasses supply. The constructor calls the abstract createPreferences
 * and createProviderClasses, so subclass overrides run before the subclass's own field
 * initialisers. Providers are added with registerProvider and fetched by class; a second
 * registration for the same class replaces the first.
 */
package com.belronor.android.framework.map;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.belronor.android.framework.map.config.Settings;
import com.belronor.android.framework.map.config.SettingsSet;

/**
 * Settings providers registration entry point
 * Contains known settings providers
 */
public abstract class SettingsRegistry implements SettingsSet {
    protected final Context context;

    private final SharedPreferences preferences;
    private final List<Class<? extends Settings>> providerClasses;

    private final Map<Class<? extends Settings>, Settings> providers
            = new HashMap<Class<? extends Settings>, Settings>();

    SettingsRegistry(Context context) {
        this.context = context;
        // createPreferences receives a fixed 0 here; preferenceMode is a separate value, handed
        // only to MapState and MapDefaults.
        this.preferences = createPreferences(0);
        this.providerClasses = createProviderClasses();
    }

    void registerProvider(Class<? extends Settings> clazz, Settings provider) {
        providers.put(clazz, provider);
    }

    protected int preferenceMode() {
        return 1;
    }

    List<Class<? extends Settings>> getProviderClasses() {
        return providerClasses;
    }

    /**
     * The cast holds only if each class was registered with an instance of that class, which
     * registerProvider does not check; an unregistered class returns null.
     */
    @SuppressWarnings({"unchecked"})
    <T extends Settings> T getProvider(final Class<T> providerClass) {
        return (T) providers.get(providerClass);
    }

    Collection<Settings> getAllProviders() {
        return providers.values();
    }

    protected abstract SharedPreferences createPreferences(final int mode);

    SharedPreferences getPreferences() {
        return preferences;
    }

    void configureState(MapState state) {
        state.setPreferencesMode(preferenceMode());
    }

    void configureDefaults(MapDefaults defaults) {
        defaults.setPreferencesMode(preferenceMode());
    }

    protected abstract List<Class<? extends Settings>> createProviderClasses();

    void configureVersions(SettingsVersions versions){
        versions.setVersion(getId(), 1);
    }

    <T extends Settings> boolean hasProvider(final Class<T> providerClass) {
        // Checks the key only, so a class registered with a null provider still counts as present.
        return providers.containsKey(providerClass);
    }
}
