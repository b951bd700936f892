/*
 * Supplies the units for distance, wind speed, temperature, height and pressure, where a value
 * stored in SharedPreferences wins over the default set by the XML parser. Each getter reads the
 * stored name under a key from a string resource, falls back to the parsed unit's name, and
 * converts the result with that unit's fromString. UnitsParser listens to a Units element and
 * holds its values until applyParsedValues copies them into the outer fields and reports the
 * current units to every registered listener. A listener also receives the current units once,
 * when it is first added.
 */
package com.belronor.android.framework.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.sax.Element;
import android.sax.TextElementListener;

import java.util.LinkedHashSet;
import java.util.Set;

import org.xml.sax.Attributes;

import com.sydania.news.R;
import app.core.common.base.units.MeasurementSystem;
import com.belronor.android.framework.map.config.SettingsHolder;
import com.belronor.android.framework.map.config.units.DistanceUnit;
import com.belronor.android.framework.map.config.units.HeightUnit;
import com.belronor.android.framework.map.config.units.PressureUnit;
import com.belronor.android.framework.map.config.units.TemperatureUnit;
import com.belronor.android.framework.map.config.units.UnitsListener;
import com.belronor.android.framework.map.config.units.UnitsSettings;
import com.belronor.android.framework.map.config.units.WindSpeedUnit;

/**
 * Preferences of measurement units
 */
class UnitsPreferences extends PreferencesBase implements UnitsSettings
{
    // Measurements settings
    private WindSpeedUnit windSpeedUnit;
    /**
     * Defaults set by the parser; each getter falls back to one only when no preference is stored
     * under its key.
     */
    private DistanceUnit distanceUnit;
    private TemperatureUnit temperatureUnit;
    private HeightUnit heightUnit;
    private PressureUnit pressureUnit;
    private MeasurementSystem measurementUnits;

    // Listeners
    private final Set<UnitsListener> listeners = new LinkedHashSet<UnitsListener>();

    // Preferences keys
    private final String temperatureUnitsKey;
    private final String windSpeedUnitsKey;
    private final String distanceUnitsKey;
    private final String heightUnitsKey;
    private final String pressureUnitsKey;

    /**
     * Constructor which accepts the application context
     */
    UnitsPreferences(final Context context, SettingsHolder settingsHolder, final SharedPreferences preferences)
    {
        super(context, settingsHolder, preferences);
        // Every key comes from a string resource, so each stored unit sits under that resource's
        // text.
        temperatureUnitsKey = context.getString(R.string.temperature_units);
        windSpeedUnitsKey = context.getString(R.string.wind_speed_units);
        distanceUnitsKey = context.getString(R.string.distance_units);
        heightUnitsKey = context.getString(R.string.height_units);
        pressureUnitsKey = context.getString(R.string.pressure_units);
    }

    @Override
    public void addUnitsListener(UnitsListener listener) {
        // The same lock guards adding, removing and the notification loop in applyParsedValues.
        synchronized (this.listeners) {
            boolean added = this.listeners.add(listener);

            // Set semantics: adding a listener that is already present returns false and sends
            // nothing, so each listener is sent the five current units only once on registration.
            if(added) {
                listener.onDistanceUnitChanged(getDistanceUnit());
                listener.onHeightUnitChanged(getHeightUnit());
                listener.onPressureUnitChanged(getPressureUnit());
                listener.onWindSpeedUnitChanged(getWindSpeedUnit());
                listener.onTemperatureUnitChanged(getTemperatureUnit());
            }
        }
    }

    @Override
    public void removeUnitsListener(UnitsListener listener) {
        synchronized (this.listeners){
            this.listeners.remove(listener);
        }
    }

    @Override
    public DistanceUnit getDistanceUnit() {
        final DistanceUnit distanceUnit = this.distanceUnit;
        // The parsed default becomes its name so it can act as the preference fallback; a stored
        // string wins over it, and with neither, fromString receives null.
        final String fallback = distanceUnit != null ? distanceUnit.name() : null;
        // For example, no stored entry and a parsed MILES default passes "MILES" to fromString.
        final String unitName = preferences.getString(this.distanceUnitsKey,fallback);
        return DistanceUnit.fromString(unitName);
    }

    @Override
    public WindSpeedUnit getWindSpeedUnit() {
        // Same lookup as getDistanceUnit, using the wind speed key and default; the three getters
        // below follow it too.
        final WindSpeedUnit windSpeedUnit = this.windSpeedUnit;
        final String fallback = windSpeedUnit != null ? windSpeedUnit.name() : null;
        final String unitName = preferences.getString(this.windSpeedUnitsKey,fallback);
        return WindSpeedUnit.fromString(unitName);
    }

    @Override
    public TemperatureUnit getTemperatureUnit() {
        final TemperatureUnit temperatureUnit = this.temperatureUnit;
        final String fallback = temperatureUnit != null ? temperatureUnit.name() : null;
        final String unitName = preferences.getString(this.temperatureUnitsKey,fallback);
        return TemperatureUnit.fromString(unitName);
    }

    @Override
    public HeightUnit getHeightUnit() {
        final HeightUnit heightUnit = this.heightUnit;
        final String fallback = heightUnit != null ? heightUnit.name() : null;
        final String unitName = preferences.getString(this.heightUnitsKey,fallback);
        return HeightUnit.fromString(unitName);
    }

    @Override
    public PressureUnit getPressureUnit() {
        final PressureUnit pressureUnit = this.pressureUnit;
        final String fallback = pressureUnit != null ? pressureUnit.name() : null;
        final String unitName = preferences.getString(this.pressureUnitsKey,fallback);
        return PressureUnit.fromString(unitName);
    }

    @Override
    public SettingsParser createParser() {
        return new UnitsParser();
    }

    /**
     * Holds parsed units in fields that shadow the outer ones; nothing outside the parser changes
     * until applyParsedValues.
     */
    private class UnitsParser extends XmlSectionParser<String>
    {
        private WindSpeedUnit windSpeedUnit;
        private DistanceUnit distanceUnit;
        private TemperatureUnit temperatureUnit;
        private HeightUnit heightUnit;
        private PressureUnit pressureUnit;
        private MeasurementSystem measurementUnits;

        private void parseUnits(final Element unitsChild)
        {
            unitsChild.getChild("TemperatureUnit").setTextElementListener(new TextElementListener()
            {
                @Override
                public void start(Attributes attributes)
                {
                    temperatureUnit = null;
                }

                @Override
                public void end(String data)
                {
                    temperatureUnit = TemperatureUnit.fromString(data);
                }
            });
            unitsChild.getChild("WindUnit").setTextElementListener(new TextElementListener()
            {
                @Override
                public void start(Attributes attributes)
                {
                    windSpeedUnit = null;
                }

                @Override
                public void end(String data)
                {
                    windSpeedUnit = WindSpeedUnit.fromString(data);
                }
            });
            unitsChild.getChild("MeasurementUnits").setTextElementListener(new TextElementListener()
            {
                @Override
                public void start(Attributes attributes)
                {
                    // A MeasurementUnits element first clears every held unit. Its end then sets
                    // all five from the system, overriding any single-unit element that came
                    // before it.
                    temperatureUnit = null;
                    windSpeedUnit = null;
                    distanceUnit = null;
                    heightUnit = null;
                    pressureUnit = null;
                    measurementUnits = null;
                }

                @Override
                public void end(String data)
                {
                    final MeasurementSystem measurementUnits = MeasurementSystem.fromString(data);
                    // Only ENGLISH selects the imperial set; any other result of fromString, null
                    // included, selects the metric set.
                    if (MeasurementSystem.ENGLISH == measurementUnits)
                    {
                        // For example, ENGLISH gives F, MPH, MILES, FEET and INCHES.
                        temperatureUnit = TemperatureUnit.F;
                        windSpeedUnit = WindSpeedUnit.MPH;
                        distanceUnit = DistanceUnit.MILES;
                        heightUnit = HeightUnit.FEET;
                        pressureUnit = PressureUnit.INCHES;
                    }
                    else
                    {
                        temperatureUnit = TemperatureUnit.C;
                        windSpeedUnit = WindSpeedUnit.KPH;
                        distanceUnit = DistanceUnit.KM;
                        heightUnit = HeightUnit.METER;
                        pressureUnit = PressureUnit.MILLIBARS;
                    }
                    // Qualified because the local variable of the same name shadows the field.
                    UnitsParser.this.measurementUnits = measurementUnits;
                }
            });
            unitsChild.getChild("DistanceUnit").setTextElementListener(new TextElementListener()
            {
                @Override
                public void start(Attributes attributes)
                {
                    // A DistanceUnit element after MeasurementUnits replaces only the distance;
                    // with ENGLISH set first, the other four units stay imperial.
                    UnitsParser.this.distanceUnit = null;
                }

                @Override
                public void end(String data)
                {
                    UnitsParser.this.distanceUnit = DistanceUnit.fromString(data);
                }
            });
            unitsChild.getChild("HeightUnit").setTextElementListener(new TextElementListener()
            {
                @Override
                public void start(Attributes attributes)
                {
                    UnitsParser.this.heightUnit = null;
                }

                @Override
                public void end(String data)
                {
                    UnitsParser.this.heightUnit = HeightUnit.fromString(data);
                }
            });
            unitsChild.getChild("PressureUnit").setTextElementListener(new TextElementListener()
            {
                @Override
                public void start(Attributes attributes)
                {
                    UnitsParser.this.pressureUnit = null;
                }

                @Override
                public void end(String data)
                {
                    UnitsParser.this.pressureUnit = PressureUnit.fromString(data);
                }
            });
        }

        @Override
        protected String getChildName()
        {
            // Makes the base class attach to a Units child of the element it receives, not to that
            // element itself.
            return "Units";
        }

        @Override
        protected void parseSection(final Element unitsChild)
        {
            parseUnits(unitsChild);
        }

        @Override
        public void applyParsedValues() {
            // Copies every held unit, so a unit that no element set writes null over the outer
            // default.
            UnitsPreferences.this.windSpeedUnit = windSpeedUnit;
            UnitsPreferences.this.temperatureUnit = temperatureUnit;
            UnitsPreferences.this.distanceUnit = distanceUnit;
            UnitsPreferences.this.heightUnit = heightUnit;
            UnitsPreferences.this.pressureUnit = pressureUnit;
            UnitsPreferences.this.measurementUnits = measurementUnits;
            // Registered listeners are told the units now in force.
            synchronized (listeners) {
                for (UnitsListener listener : listeners) {
                    listener.onDistanceUnitChanged(getDistanceUnit());
                    listener.onHeightUnitChanged(getHeightUnit());
                    listener.onPressureUnitChanged(getPressureUnit());
                    listener.onWindSpeedUnitChanged(getWindSpeedUnit());
                    listener.onTemperatureUnitChanged(getTemperatureUnit());
                }
            }
        }
    }
}
