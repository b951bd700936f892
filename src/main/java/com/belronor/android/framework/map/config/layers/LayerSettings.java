package com.belronor.android.framework.map.config.layers;

import android.content.Context;

import java.util.Map;
import java.util.Set;

import com.belronor.android.framework.map.config.units.UnitsSettings;

/**
 * Settings of one map layer. Layers are compared with equals and hashCode.
 */
public interface LayerSettings {
    String getKey();

    /**
     * @return the human readable name of the layer.
     */
    String getName(Context context);

    ValueSet getValueSet();

    /**
     * @return the layer value for the given units, for example a resource name; may be empty.
     */
    String getValue(UnitsSettings unitsSettings);

    boolean isMultiLayer();

    /**
     * @return the playback modes the layer supports.
     */
    Set<LayerPlaybackMode> getPlaybackModes();

    /**
     * The values of a layer.
     */
    interface ValueSet {
        /**
         * @return the values by name, or null.
         */
        Map<String, String> getValues();
    }
}
