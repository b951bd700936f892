/*
 * Holds two string-keyed maps, one of map layer data and one of geodata settings, both starting
 * empty. It also acts as a ParserProvider whose parser is given this cache, so parsing can fill
 * the maps. The setters replace the map instances outright.
 */
package com.belronor.android.framework.map;

import java.util.HashMap;
import java.util.Map;

import com.belronor.android.framework.map.config.layers.LayerData;
import com.belronor.android.framework.map.settings.geodata.GeoDataSettings;

class LayerCache implements ParserProvider{
    private Map<String, LayerData> layers;
    private Map<String, GeoDataSettings> geodata;

    {
        layers = new HashMap<String, LayerData>();
        geodata = new HashMap<String, GeoDataSettings>();
    }

    @Override
    public SettingsParser createParser()
    {
        return new LayerCacheParser(this);
    }

    public Map<String, LayerData> getLayers() {
        return layers;
    }

    public Map<String, GeoDataSettings> getGeodata() {
        return geodata;
    }

    public void setLayers(Map<String, LayerData> layers) {
        this.layers = layers;
    }

    public void setGeodata(Map<String, GeoDataSettings> geodata) {
        this.geodata = geodata;
    }
}
