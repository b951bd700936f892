package com.belronor.android.framework.map.config.units;

public enum TemperatureUnit {
    F,
    C;

    /**
     * @return the unit named by the value, ignoring case, or null for null or an unknown name.
     */
    public static TemperatureUnit fromString(String value) {
        for (TemperatureUnit unit : values()) {
            // "c" gives C; null and unknown names both give null.
            if (unit.name().equalsIgnoreCase(value)) {
                return unit;
            }
        }
        return null;
    }
}
