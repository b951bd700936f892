package com.belronor.android.framework.map.config.units;

public enum DistanceUnit {
    MILES,
    KM;

    /**
     * @return the unit named by the value, ignoring case, or null for null or an unknown name.
     */
    public static DistanceUnit fromString(String value) {
        for (DistanceUnit unit : values()) {
            // "km" gives KM; null and unknown names both give null.
            if (unit.name().equalsIgnoreCase(value)) {
                return unit;
            }
        }
        return null;
    }
}
