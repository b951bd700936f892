package com.belronor.android.framework.map.config.inrix;

import com.belronor.android.framework.map.config.Settings;

/**
 * Inrix and Tessera settings, and the Inrix device id.
 */
public interface InrixSettings extends Settings {
    /**
     * Stores the device id unless one is already stored.
     */
    void setDeviceId(String deviceId);

    String getDeviceId();

    /**
     * Clears the device id when it is older than an hour.
     *
     * @return true if it was cleared.
     */
    boolean resetDeviceIdIfExpired();

    /**
     * @return the Inrix config, or null while Inrix is disabled.
     */
    InrixConfig getActiveInrixConfig();

    /**
     * @return the Tessera config, or null while Tessera is disabled.
     */
    TesseraConfig getActiveTesseraConfig();
}
