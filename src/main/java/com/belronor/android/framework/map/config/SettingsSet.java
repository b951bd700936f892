package com.belronor.android.framework.map.config;

/**
 * A set of settings sections with its own id.
 */
public interface SettingsSet {
    String getId();
}
