package com.sydania.news.weather.network.model;

/**
 * A city found by the city search (LocationApi), as Gson reads it.
 */
public class Location {

    /**
     * Gson fills these fields by reflection; a key absent from the JSON leaves its field null.
     */
    public String name;

    /** May be null. */
    public String postalCode;
}
