package com.belronor.android.framework.map.config;

/**
 * Gives access to the settings sections and to the feature flags they depend on.
 */
public interface SettingsHolder {
    /**
     * @return the section registered for the given type, or null.
     */
    <T extends Settings> T getSettings(Class<T> settingsClass);

    /**
     * MapSettingsExample returns itself here, with flags fixed when it is constructed.
     */
    Features getFeatures();

    /**
     * Feature flags; a disabled feature's config is not handed out.
     */
    interface Features {
        boolean isTesseraEnabled();

        boolean isInrixEnabled();
    }
}
