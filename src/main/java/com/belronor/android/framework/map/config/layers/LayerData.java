package com.belronor.android.framework.map.config.layers;

/**
 * Data of a parsed layer, held by key in the layer cache.
 */
public class LayerData {
}
