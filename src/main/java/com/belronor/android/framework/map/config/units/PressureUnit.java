package com.belronor.android.framework.map.config.units;

public enum PressureUnit {
    INCHES,
    MILLIBARS;

    /**
     * @return the unit named by the value, ignoring case, or null for null or an unknown name.
     */
    public static PressureUnit fromString(String value) {
        for (PressureUnit unit : values()) {
            // "millibars" gives MILLIBARS; null and unknown names both give null.
            if (unit.name().equalsIgnoreCase(value)) {
                return unit;
            }
        }
        return null;
    }
}
