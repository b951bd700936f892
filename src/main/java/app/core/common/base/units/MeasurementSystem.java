package app.core.common.base.units;

/**
 * System of measurement: English (imperial) or metric.
 */
public enum MeasurementSystem {
    ENGLISH,
    METRIC;

    /**
     * @return the system named by the value, ignoring case, or null for null or an unknown name.
     */
    public static MeasurementSystem fromString(String value) {
        for (MeasurementSystem system : values()) {
            // equalsIgnoreCase is false for null, so a null value falls through to null.
            if (system.name().equalsIgnoreCase(value)) {
                return system;
            }
        }
        return null;
    }
}
