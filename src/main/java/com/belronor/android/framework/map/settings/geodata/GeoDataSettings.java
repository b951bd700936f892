package com.belronor.android.framework.map.settings.geodata;

/**
 * Parsed geodata settings, held by key in the layer cache.
 */
public class GeoDataSettings {
}
