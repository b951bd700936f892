package com.belronor.android.framework.map;

import java.util.Map;

import com.belronor.android.framework.map.config.layers.LayerSettings;

/**
 * Interface which describes map layers.
 */
public interface LayerInfo {

    /**
     * Layer settings.
     *
     * @return the layer settings.
     */
    LayerSettings getSettings();

    /**
     * The values of the layer.
     *
     * @return the values of the layer.
     */
    Map<String, String> getValues();

    /**
     * The display value of the layer or empty string.
     *
     * @return the display value of the layer or empty string.
     */
    String getDisplayValue();

    /**
     * The layer value resource id.
     *
     * @return the layer value resource id
     * or <code>-1</code>
     * if value isn't considered as resource id.
     */
    int getIntValue();

    /**
     * Flag which indicates mode compatibility
     * with the layer.
     *
     * @param mode the mode to check.
     * @return flag which indicates whether or not the specified mode
     * compatible with the layer.
     */
    boolean supportsMode(LoopMode mode);

    /**
     * The key of the layer.
     *
     * @return the key of the layer.
     */
    String getKey();

    /**
     * The human readable name of the layer.
     *
     * @return the human readable name of the layer.
     */
    String getName();
}
