/*
 * Two loop modes, each mapped one-to-one onto a settings-level LayerPlaybackMode. fromSettingsMode
 * reverses that mapping, and matches asks the mapped playback mode whether a layer supports it.
 */
package com.belronor.android.framework.map;

import com.belronor.android.framework.map.config.layers.LayerPlaybackMode;
import com.belronor.android.framework.map.config.layers.LayerSettings;

/**
 * Loop playback mode.
 */
public enum LoopMode {

    /**
     * Static.
     */
    STATIC {
        @Override
        LayerPlaybackMode toSettingsMode() {
            return LayerPlaybackMode.STATIC;
        }
    },

    /**
     * Looping.
     */
    LOOPING {
        @Override
        LayerPlaybackMode toSettingsMode() {
            return LayerPlaybackMode.LOOPING;
        }
    };

    /**
     * Linear search over both constants; any value with no match, null included, falls back to
     * STATIC.
     */
    static LoopMode fromSettingsMode(final LayerPlaybackMode settingsMode) {

        for (final LoopMode loopMode : values()) {
            if (loopMode.toSettingsMode() == settingsMode) {
                return loopMode;
            }
        }

        return STATIC;
    }

    abstract LayerPlaybackMode toSettingsMode();

    boolean matches(final LayerSettings layer) {
        return this.toSettingsMode().isSupportedBy(layer);
    }
}
