/*
 * Tests LayerInfoImpl against a stub LayerSettings with the key "radar". The stub's value map,
 * multi-layer flag, raw value and playback modes are all set per call. The tests check the display
 * value, the resolution of the raw value as an Android resource name, and the mapping from
 * settings playback modes to LoopMode.
 */
package com.belronor.android.framework.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belronor.android.framework.map.config.layers.LayerPlaybackMode;
import com.belronor.android.framework.map.config.layers.LayerSettings;
import com.belronor.android.framework.map.config.units.UnitsSettings;
import com.sydania.news.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayerInfoImplTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a layer from a stub whose whole behaviour comes from these arguments. The registry is
     * created with both feature flags on.
     */
    private LayerInfoImpl layer(final Map<String, String> values, final boolean multiLayer, final String value,
            final LayerPlaybackMode... modes) {
        final LayerSettings settings = new LayerSettings() {
            @Override public String getKey() { return "radar"; }
            @Override public String getName(Context context) { return "Radar"; }
            // The value set returns the given map as is, so a test can pass null here as well as
            // an empty map.
            @Override public ValueSet getValueSet() { return () -> values; }
            @Override public String getValue(UnitsSettings unitsSettings) { return value; }
            @Override public boolean isMultiLayer() { return multiLayer; }
            @Override public Set<LayerPlaybackMode> getPlaybackModes() { return new HashSet<>(Arrays.asList(modes)); }
        };
        return new LayerInfoImpl(context, settings, new MapSettingsExample(context, true, true));
    }

    @Test
    public void layerDisplayValueResourceIdAndPlaybackMode() {
        // The display value comes from the single map entry, "Rain". The raw value
        // "string/inrix_device_id" is looked up as a resource name and yields
        // R.string.inrix_device_id.
        final LayerInfoImpl radar = layer(Collections.singletonMap("rain", "Rain"), false, "string/inrix_device_id",
                LayerPlaybackMode.STATIC, LayerPlaybackMode.LOOPING);
        assertEquals("Rain", radar.getDisplayValue());
        assertEquals(R.string.inrix_device_id, radar.getIntValue());
        assertTrue(radar.supportsMode(LoopMode.LOOPING));
        assertTrue(radar.matches(radar.getSettings()));
        assertFalse(radar.matches(null));

        // A null map on a multi-layer with a non-empty value shows "multiLayer". A name that
        // matches no resource gives -1.
        final LayerInfoImpl still = layer(null, true, "no_such_resource", LayerPlaybackMode.STATIC);
        assertEquals("multiLayer", still.getDisplayValue());
        assertEquals(-1, still.getIntValue());
        assertTrue(still.supportsMode(LoopMode.STATIC));
        assertFalse(still.supportsMode(LoopMode.LOOPING));
    }

    @Test
    public void emptyValuesGiveEmptyDisplayAndNoResource() {
        assertEquals("", layer(null, false, "").getDisplayValue());
        // With an empty raw value the display is empty, even for a multi-layer with an empty map.
        assertEquals("", layer(Collections.<String, String>emptyMap(), true, "").getDisplayValue());
        assertEquals(-1, layer(null, false, "").getIntValue());
    }

    @Test
    public void loopModesFollowTheLayerPlaybackMode() {
        assertEquals(LoopMode.LOOPING, LoopMode.fromSettingsMode(LayerPlaybackMode.LOOPING));
        // A null settings mode falls back to STATIC.
        assertEquals(LoopMode.STATIC, LoopMode.fromSettingsMode(null));
    }
}
