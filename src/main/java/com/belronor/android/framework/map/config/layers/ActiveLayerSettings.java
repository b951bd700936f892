package com.belronor.android.framework.map.config.layers;

import com.belronor.android.framework.map.config.Settings;

/**
 * Holds the layer the map shows.
 */
public interface ActiveLayerSettings extends Settings {
    void setActiveLayer(LayerSettings layer);
}
