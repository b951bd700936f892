/*
 * Gson model of a reverse-geocode reply. Each result holds address components, and each component
 * carries a long name and the list of types it belongs to.
 */
package com.sydania.news.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GeocodeResponse {

    @SerializedName("results")
    public List<GeocodeResult> results;

    public static class GeocodeResult {
        @SerializedName("address_components")
        public List<AddressComponent> addressComponents;
    }

    /**
     * A single component can carry several type strings, so types is a list rather than a single
     * value.
     */
    public static class AddressComponent {
        @SerializedName("long_name")
        public String longName;

        @SerializedName("types")
        public List<String> types;
    }
}
