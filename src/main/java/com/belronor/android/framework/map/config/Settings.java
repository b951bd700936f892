package com.belronor.android.framework.map.config;

/**
 * A section of map settings; providers are registered and looked up by their Settings type.
 */
public interface Settings {
}
