/*
 * Tests the units provider of a MapSettingsExample registry. It parses Units sections and reads
 * back the five units in a fixed order. It checks that a measurement system sets all five units
 * and that later single units override it. It also checks that values the user stored in
 * SharedPreferences win over the config, and that listeners get all five units when added and
 * after each parse.
 */
package com.belronor.android.framework.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.belronor.android.framework.map.config.units.DistanceUnit;
import com.belronor.android.framework.map.config.units.HeightUnit;
import com.belronor.android.framework.map.config.units.PressureUnit;
import com.belronor.android.framework.map.config.units.TemperatureUnit;
import com.belronor.android.framework.map.config.units.UnitsListener;
import com.belronor.android.framework.map.config.units.UnitsSettings;
import com.belronor.android.framework.map.config.units.WindSpeedUnit;
import com.sydania.news.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnitsPreferencesTest {
    private Context context;
    private MapSettingsExample registry;
    private UnitsSettings units;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        registry = new MapSettingsExample(context, true, true);
        // The same provider instance is read after every parse, so each test sees the effect of
        // its latest section.
        units = registry.getSettings(UnitsSettings.class);
    }

    /**
     * Each call parses a whole new Units section, which replaces the units set by the one before.
     */
    private void parseUnits(String elements) throws Exception {
        registry.parse("<Settings><Units>" + elements + "</Units></Settings>");
    }

    /**
     * The order is temperature, wind, distance, height, pressure, which the expected lists follow.
     */
    private List<Object> current() {
        return Arrays.asList(units.getTemperatureUnit(), units.getWindSpeedUnit(), units.getDistanceUnit(),
                units.getHeightUnit(), units.getPressureUnit());
    }

    @Test
    public void measurementUnitsSetAllFiveAndLaterSingleUnitsOverride() throws Exception {
        // English gives F, MPH, MILES, FEET and INCHES. The WindUnit after it then turns MPH into
        // KPH.
        parseUnits("<MeasurementUnits>English</MeasurementUnits><WindUnit>kph</WindUnit>");
        assertEquals(Arrays.asList(TemperatureUnit.F, WindSpeedUnit.KPH, DistanceUnit.MILES, HeightUnit.FEET,
                PressureUnit.INCHES), current());

        // A single unit before MeasurementUnits is discarded; an unknown system gives metric.
        parseUnits("<TemperatureUnit>F</TemperatureUnit><MeasurementUnits>Imperial</MeasurementUnits>");
        assertEquals(Arrays.asList(TemperatureUnit.C, WindSpeedUnit.KPH, DistanceUnit.KM, HeightUnit.METER,
                PressureUnit.MILLIBARS), current());

        // A new section replaces every unit, so the ones it leaves out become null.
        parseUnits("<HeightUnit>FEET</HeightUnit><PressureUnit>bogus</PressureUnit>");
        // "FEET" matches, and the unknown "bogus" pressure leaves null like the units that were
        // never named.
        assertEquals(Arrays.asList(null, null, null, HeightUnit.FEET, null), current());
    }

    @Test
    public void userStoredUnitWinsOverConfig() throws Exception {
        parseUnits("<MeasurementUnits>Metric</MeasurementUnits>");
        // The keys are the resource strings for distance and temperature, so only those two units
        // change. The other three keep their Metric values.
        registry.getPreferences().edit().putString(context.getString(R.string.distance_units), "MILES")
                .putString(context.getString(R.string.temperature_units), "F").apply();

        assertEquals(Arrays.asList(TemperatureUnit.F, WindSpeedUnit.KPH, DistanceUnit.MILES, HeightUnit.METER,
                PressureUnit.MILLIBARS), current());
    }

    @Test
    public void listenerIsToldAllFiveUnitsWhenAddedAndAfterEachParse() throws Exception {
        parseUnits("<MeasurementUnits>English</MeasurementUnits>");
        final List<Object> told = new ArrayList<Object>();
        final UnitsListener listener = new UnitsListener() {
            @Override public void onDistanceUnitChanged(DistanceUnit unit) { told.add(unit); }
            @Override public void onHeightUnitChanged(HeightUnit unit) { told.add(unit); }
            @Override public void onPressureUnitChanged(PressureUnit unit) { told.add(unit); }
            @Override public void onWindSpeedUnitChanged(WindSpeedUnit unit) { told.add(unit); }
            @Override public void onTemperatureUnitChanged(TemperatureUnit unit) { told.add(unit); }
        };

        units.addUnitsListener(listener);
        // Adding the same listener a second time gives no second round of calls, and the counts
        // below show it was registered once.
        units.addUnitsListener(listener);
        // Callbacks arrive in the order distance, height, pressure, wind, temperature, which is
        // not the order used by current().
        assertEquals(Arrays.asList(DistanceUnit.MILES, HeightUnit.FEET, PressureUnit.INCHES, WindSpeedUnit.MPH,
                TemperatureUnit.F), told);

        // A parse tells a registered listener the new units.
        parseUnits("<MeasurementUnits>Metric</MeasurementUnits>");
        assertEquals(Arrays.asList(DistanceUnit.KM, HeightUnit.METER, PressureUnit.MILLIBARS, WindSpeedUnit.KPH,
                TemperatureUnit.C), told.subList(5, 10));

        // After removal the English parse tells nothing. Re-adding reports the current units once,
        // so the list holds 5 + 5 + 5 = 15 entries.
        units.removeUnitsListener(listener);
        parseUnits("<MeasurementUnits>English</MeasurementUnits>");
        units.addUnitsListener(listener);
        assertEquals(15, told.size());
    }

    @Test
    public void unitNamesMatchIgnoringCaseElseNull() {
        // Matching ignores case, and an unknown name or null gives null.
        assertEquals(DistanceUnit.KM, DistanceUnit.fromString("km"));
        assertEquals(PressureUnit.INCHES, PressureUnit.fromString("INCHES"));
        assertNull(HeightUnit.fromString("yards"));
        assertNull(WindSpeedUnit.fromString(null));
    }
}
