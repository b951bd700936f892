/*
 * Wraps one LayerSettings object, along with the units settings from the holder and a Context, to
 * answer the LayerInfo queries. Equality and hash code depend only on the wrapped settings, so two
 * wrappers of equal settings act as the same map key. clear nulls all three references; getKey,
 * getName and the value getters dereference the layer, so they cannot be used after it.
 */
package com.belronor.android.framework.map;

import android.content.Context;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;

import app.core.common.base.utils.ResourceUtils;
import com.belronor.android.framework.map.config.SettingsHolder;
import com.belronor.android.framework.map.config.layers.ActiveLayerSettings;
import com.belronor.android.framework.map.config.layers.LayerSettings;
import com.belronor.android.framework.map.config.units.UnitsSettings;

/**
 * Map layer interface implementation.
 */
class LayerInfoImpl implements LayerInfo {

    private LayerSettings layer;
    private UnitsSettings unitsSettings;
    private Context context;

    /**
     * Create a layer info object using an layer context.
     *
     * @param context       the layer context.
     * @param layerSettings the layer settings.
     */
    LayerInfoImpl(final Context context, final LayerSettings layerSettings, final SettingsHolder settingsHolder) {
        this.layer = layerSettings;
        this.unitsSettings = settingsHolder.getSettings(UnitsSettings.class);
        this.context = context;
    }

    @Override
    public LayerSettings getSettings() {
        return this.layer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, String> getValues() {
        return this.layer.getValueSet().getValues();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDisplayValue() {

        String displayValue = "";
        final Map<String, String> values = getValues();

        // Takes the first entry in the map's iteration order, so with several values the result
        // depends on the map type; an empty map yields "".
        if (values != null) {
            final Iterator<String> iterator = getValues().values().iterator();
            if (iterator.hasNext()) {
                displayValue = iterator.next();
            }
        } else if (getSettings().isMultiLayer()) {
            displayValue = "multiLayer";
        }

        return displayValue;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getIntValue() {

        // -1 is both the default and the fallback argument passed to ResourceUtils, so an empty
        // layer value returns -1 without a lookup.
        int resId = -1;
        final String layerValue = this.layer.getValue(this.unitsSettings);

        if (!TextUtils.isEmpty(layerValue)) {
            resId = ResourceUtils.getResourceId(layerValue, this.context, resId);
        }

        return resId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportsMode(final LoopMode mode) {
        // Delegates to the mode, which maps itself to a playback mode and asks that mode whether
        // this layer supports it.
        return mode.matches(this.layer);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getKey() {
        return this.layer.getKey();
    }

    void applyTo(final ActiveLayerSettings settings) {
        settings.setActiveLayer(this.layer);
    }

    @Override
    public String getName() {
        return this.layer.getName(this.context);
    }

    /**
     * Check if settings equal the settings of this layer
     *
     * @param settings to check
     * @return true if settings are non null and equal to the layer's settings
     */
    boolean matches(final LayerSettings settings) {
        // A null argument returns false, even when the wrapped layer is itself null after clear.
        if (settings != null) {
            return settings.equals(this.layer);
        }
        return false;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Mirrors equals: only the layer contributes, with 0 for a null layer, so a cleared
        // wrapper hashes to 31 * 1 + 0 = 31.
        result = prime * result + ((this.layer == null) ? 0 : this.layer.hashCode());
        return result;
    }

    void clear() {
        this.context = null;
        this.layer = null;
        this.unitsSettings = null;
    }

    @Override
    public String toString() {
        // Uses the display name, which needs both the context and the layer, so it cannot be used
        // after clear.
        return this.getName();
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison rather than instanceof, so an instance of a subclass never equals
        // a LayerInfoImpl.
        if (LayerInfoImpl.class != obj.getClass())
            return false;

        final LayerInfoImpl other = (LayerInfoImpl) obj;

        if (this.layer == null) {
            if (other.layer != null)
                return false;
        } else if (!this.layer.equals(other.layer))
            return false;

        return true;
    }
}
