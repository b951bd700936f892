package com.belronor.android.framework.map.config.units;

public enum WindSpeedUnit {
    MPH,
    KPH;

    /**
     * @return the unit named by the value, ignoring case, or null for null or an unknown name.
     */
    public static WindSpeedUnit fromString(String value) {
        for (WindSpeedUnit unit : values()) {
            // "KPH" and "kph" both give KPH; null and unknown names give null.
            if (unit.name().equalsIgnoreCase(value)) {
                return unit;
            }
        }
        return null;
    }
}
