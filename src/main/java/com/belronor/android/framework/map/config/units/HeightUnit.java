package com.belronor.android.framework.map.config.units;

public enum HeightUnit {
    FEET,
    METER;

    /**
     * @return the unit named by the value, ignoring case, or null for null or an unknown name.
     */
    public static HeightUnit fromString(String value) {
        for (HeightUnit unit : values()) {
            // "meter" gives METER; null and unknown names both give null.
            if (unit.name().equalsIgnoreCase(value)) {
                return unit;
            }
        }
        return null;
    }
}
