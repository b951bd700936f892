package com.belronor.android.framework.map;

/**
 * The map's defaults, configured by a settings registry.
 */
public interface MapDefaults {
    void setPreferencesMode(int mode);
}
