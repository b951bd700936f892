/*
 * Callbacks, one per unit kind; UnitsSettings calls all five with the current units as soon as a
 * listener is added.
 */
package com.belronor.android.framework.map.config.units;

/**
 * Told the current measurement units.
 */
public interface UnitsListener {
    void onDistanceUnitChanged(DistanceUnit unit);

    void onHeightUnitChanged(HeightUnit unit);

    void onPressureUnitChanged(PressureUnit unit);

    void onWindSpeedUnitChanged(WindSpeedUnit unit);

    void onTemperatureUnitChanged(TemperatureUnit unit);
}
