package com.belronor.android.framework.map;

/**
 * Versions of settings sets, by set id.
 */
public interface SettingsVersions {
    void setVersion(String settingsSetId, int version);
}
