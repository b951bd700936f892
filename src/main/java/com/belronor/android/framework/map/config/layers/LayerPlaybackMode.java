package com.belronor.android.framework.map.config.layers;

/**
 * Playback mode of a layer.
 */
public enum LayerPlaybackMode {
    STATIC,
    LOOPING;

    public boolean isSupportedBy(LayerSettings layer) {
        // Throws NullPointerException if the layer's mode set is null.
        return layer.getPlaybackModes().contains(this);
    }
}
