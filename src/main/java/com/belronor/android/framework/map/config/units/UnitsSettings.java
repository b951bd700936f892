package com.belronor.android.framework.map.config.units;

import com.belronor.android.framework.map.config.Settings;

/**
 * Measurement units of the map: the user's choice, else the configured ones.
 */
public interface UnitsSettings extends Settings {
    /**
     * Adds a listener; it is told the five current units when added.
     */
    void addUnitsListener(UnitsListener listener);

    void removeUnitsListener(UnitsListener listener);

    DistanceUnit getDistanceUnit();

    WindSpeedUnit getWindSpeedUnit();

    TemperatureUnit getTemperatureUnit();

    HeightUnit getHeightUnit();

    PressureUnit getPressureUnit();
}
