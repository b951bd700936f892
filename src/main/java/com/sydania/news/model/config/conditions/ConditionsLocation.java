package com.sydania.news.model.config.conditions;

/**
 * A place whose weather conditions are shown, kept with Gson in the saved-locations preference.
 * -180 stands for a coordinate not known yet.
 */
public class ConditionsLocation {

    /** Null for the device's own location. */
    public String name;
    /**
     * -180 marks an unknown value; real latitudes stay within -90 to 90, so it never clashes.
     */
    public float latitude;
    public float longitude;
    /** True for a city the user picked, false for the device's own location. */
    public boolean userAdded;
    /** May be null. */
    public String postalCode;

    /**
     * Gson reads saved instances without calling this constructor, so logic added here skips them.
     */
    public ConditionsLocation(String name, float latitude, float longitude, boolean userAdded, String postalCode) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.userAdded = userAdded;
        this.postalCode = postalCode;
    }
}
