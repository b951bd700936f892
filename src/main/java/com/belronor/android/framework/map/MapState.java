package com.belronor.android.framework.map;

/**
 * The map's state, configured by a settings registry.
 */
public interface MapState {
    void setPreferencesMode(int mode);
}
