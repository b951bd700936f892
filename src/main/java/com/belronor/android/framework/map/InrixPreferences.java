/*
 * Holds the Inrix and Tessera map-service settings. These are a device id kept in
 * SharedPreferences and two config objects filled from XML. createParser returns an InrixParser,
 * which attaches SAX listeners to the Inrix, Tessera and LayerTilesURL children of the element it
 * receives. Inrix values go straight into the outer inrixConfig as they are read. Tessera values
 * and the tiles URL are held in the parser and copied out only in applyParsedValues. The getActive
 * getters return a config only while the matching feature flag in settingsHolder is on.
 */
package com.belronor.android.framework.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.sax.Element;
import android.sax.ElementListener;
import android.sax.EndTextElementListener;
import android.sax.TextElementListener;
import android.text.TextUtils;

import org.xml.sax.Attributes;

import com.sydania.news.R;
import app.core.common.base.utils.Holder;
import com.belronor.android.framework.map.config.SettingsHolder;
import com.belronor.android.framework.map.config.inrix.InrixConfig;
import com.belronor.android.framework.map.config.inrix.InrixSettings;
import com.belronor.android.framework.map.config.inrix.TesseraConfig;
import com.belronor.android.framework.map.config.inrix.TesseraConfigBuilder;

/**
 * Preferences related to Inrix
 */
class InrixPreferences extends PreferencesBase implements InrixSettings {
    private String layerTilesUrl; // layer tiles url

    // inrix properties
    private TesseraConfig tesseraConfig;
    private InrixConfig inrixConfig;
    /**
     * Preference key for the device id, read from a string resource, so the id is stored under
     * whatever text that resource holds.
     */
    private final String inrixDeviceIdKey;


    InrixPreferences(Context context, SettingsHolder settingsHolder, SharedPreferences preferences) {
        super(context, settingsHolder, preferences);
        inrixDeviceIdKey = context.getString(R.string.inrix_device_id);
    }

    /**
     * Stores the device id unless one is already stored.
     */
    @Override
    public void setDeviceId(final String deviceId) {
        // Write-once: a stored non-empty id blocks later calls, so a new id is stored only after
        // clearDeviceId has emptied the entry; a null or empty stored value counts as absent.
        if (TextUtils.isEmpty(getDeviceId())) {
            preferences.edit().putString(this.inrixDeviceIdKey, deviceId).apply();
        }
    }

    /**
     * Returns the parsed Tessera config only while the Tessera feature flag is on; with the flag
     * off, callers get null even when the field is set.
     */
    @Override
    public TesseraConfig getActiveTesseraConfig() {
        return this.settingsHolder.getFeatures().isTesseraEnabled() ? this.tesseraConfig : null;
    }

    /**
     * Guarantees a non-null tesseraConfig by building one from a builder with no base config, and
     * leaves an existing config untouched; applyParsedValues can set the field to null, and this
     * refills it.
     */
    void ensureTesseraConfig() {
        if (this.tesseraConfig == null) {
            this.tesseraConfig = new TesseraConfigBuilder(null).build();
        }
    }

    /**
     * Clear the deviceID from config.
     */
    public void clearDeviceId() {
        // Stores an empty string rather than removing the key; getDeviceId then returns "" and
        // setDeviceId treats that as no id.
        preferences.edit().putString(this.inrixDeviceIdKey, "").apply();
    }

    @Override
    public boolean resetDeviceIdIfExpired() {
        // Time of the last reset; 0 when none was stored, so the first call always finds the id
        // expired, since the current time is far more than an hour past 0.
        final long configLastTimeLoadedFromDevice = preferences.getLong("inrix_deviceid_millis", 0);
        // 3600000 ms is one hour and the test is strictly greater: with a reset at T, a check at T
        // + 3600000 is not expired but one at T + 3600001 is.
        final boolean expired = (System.currentTimeMillis() - configLastTimeLoadedFromDevice) > 3600000L;

        if (expired) {
            clearDeviceId();
            // The stored time marks this reset, not when an id was set, so the next expiry comes
            // one hour after this clearing.
            preferences.edit().putLong("inrix_deviceid_millis", System.currentTimeMillis()).apply();
            return true;
        }

        return false;
    }

    @Override
    public SettingsParser createParser() {
        return new InrixParser();
    }

    TesseraConfig getTesseraConfig() {
        return tesseraConfig;
    }

    void setInrixConfig(InrixConfig inrixConfig) {
        this.inrixConfig = inrixConfig;
    }

    void setTesseraConfig(TesseraConfig tesseraConfig) {
        this.tesseraConfig = tesseraConfig;
    }

    @Override
    public String getDeviceId() {
        return preferences.getString(this.inrixDeviceIdKey, null);
    }

    @Override
    public InrixConfig getActiveInrixConfig() {
        return this.settingsHolder.getFeatures().isInrixEnabled() ? this.inrixConfig : null;
    }

    /**
     * Registers its listeners on the Inrix, Tessera and LayerTilesURL children of the element it
     * is given; getChildName is not overridden, so the base class passes that element itself to
     * parseSection.
     */
    private class InrixParser extends XmlSectionParser<String> {
        private String tilesUrl;
        /**
         * Shadows the outer tesseraConfig: the listener code below writes this parser-held copy,
         * and only applyParsedValues copies it to the outer field.
         */
        private TesseraConfig tesseraConfig;

        private void parseInrix(final Element element) {
            final Element inrixChild = element.getChild("Inrix");
            inrixChild.setElementListener(
                    new ElementListener() {
                        @Override
                        public void start(final Attributes attributes) {
                            // Creates the config lazily on the first Inrix element; the outer
                            // field is still null here, so getActiveInrixConfig also returns null
                            // and the constructor receives null. Later Inrix elements keep writing
                            // into the same object.
                            if (inrixConfig == null) {
                                inrixConfig = new InrixConfig(getActiveInrixConfig());
                            }
                        }

                        @Override
                        public void end() {
                        }
                    });
            inrixChild.getChild("Domain").setEndTextElementListener(
                    new EndTextElementListener() {
                        @Override
                        public void end(String data) {
                            // Writes straight into the outer config and relies on the Inrix start
                            // listener having created it before a nested Domain ends.
                            inrixConfig.setDomain(data);
                        }
                    });

            // Only NAIP slot 0 is filled; MobileToken and VendorID both go to that index.
            final int index = 0;
            parseNaipConfig(inrixChild.getChild("NAIPConfig"), index);
        }

        private void parseNaipConfig(final Element naipConfigChild, final int index) {
            naipConfigChild.getChild("MobileToken").setEndTextElementListener(
                    new EndTextElementListener() {
                        @Override
                        public void end(String data) {
                            inrixConfig.setMobileToken(index, data);
                        }
                    });
            naipConfigChild.getChild("VendorID").setEndTextElementListener(
                    new EndTextElementListener() {
                        @Override
                        public void end(String data) {
                            inrixConfig.setVendorId(index, data);
                        }
                    });
        }

        private void parseLayerTiles(final Element layerTilesUrlChild) {
            layerTilesUrlChild.getChild("LayerTilesURL").setTextElementListener(
                    new TextElementListener() {
                        @Override
                        public void start(Attributes attributes) {
                            tilesUrl = null;
                        }

                        @Override
                        public void end(String data) {
                            // Appends the locale path: text "tiles" becomes "tiles/en-us/", and an
                            // empty element gives "/en-us/". Without a LayerTilesURL element,
                            // tilesUrl keeps its earlier value, which is null on a fresh parser.
                            tilesUrl = data + "/en-us/";
                        }
                    });
        }

        private void parseTessera(final Element element) {
            final Element tesseraChild = element.getChild("Tessera");
            // The builder sits in a holder so the anonymous listeners can share one mutable slot.
            // It is non-null only between the Tessera start and end, and the child listeners
            // depend on that.
            final Holder<TesseraConfigBuilder> holder = new Holder<>();

            tesseraChild.setElementListener(
                    new ElementListener() {
                        @Override
                        public void start(final Attributes attributes) {
                            tesseraConfig = null;
                            // Seeds the builder from the current Tessera config when the feature
                            // is on, and from null otherwise.
                            holder.value = new TesseraConfigBuilder(getActiveTesseraConfig());
                        }

                        @Override
                        public void end() {
                            // Builds into the parser's own field; the outer config changes only in
                            // applyParsedValues.
                            tesseraConfig = holder.value.build();
                            holder.value = null;
                        }
                    });
            tesseraChild.getChild("Domain").setEndTextElementListener(
                    new EndTextElementListener() {
                        @Override
                        public void end(String data) {
                            holder.value.setDomain(data);
                        }
                    });
            tesseraChild.getChild("Release").setEndTextElementListener(
                    new EndTextElementListener() {
                        @Override
                        public void end(String data) {
                            holder.value.setRelease(data);
                        }
                    });
            tesseraChild.getChild("Culture").setEndTextElementListener(
                    new EndTextElementListener() {
                        @Override
                        public void end(String data) {
                            holder.value.setCulture(data);
                        }
                    });
            tesseraChild.getChild("MemberID").setEndTextElementListener(
                    new EndTextElementListener() {
                        @Override
                        public void end(String data) {
                            holder.value.setMemberId(data);
                        }
                    });
            tesseraChild.getChild("MapID").setEndTextElementListener(
                    new EndTextElementListener() {
                        @Override
                        public void end(String data) {
                            holder.value.setMapId(data);
                        }
                    });
        }

        @Override
        public void applyParsedValues() {
            layerTilesUrl = tilesUrl;
            // Copies even when no Tessera element was seen; the parser's value is then null, so
            // the outer config becomes null until ensureTesseraConfig refills it.
            InrixPreferences.this.tesseraConfig = tesseraConfig;
        }

        @Override
        protected void parseSection(Element rootElement) {
            // Each of the three parse steps looks up its child directly under this same element.
            parseInrix(rootElement);
            parseTessera(rootElement);
            parseLayerTiles(rootElement);
        }
    }
}
