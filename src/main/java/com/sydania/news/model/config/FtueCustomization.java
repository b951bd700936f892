package com.sydania.news.model.config;

/**
 * A prompt of the first-run flow; its type says which.
 */
public class FtueCustomization {

    private String type;

    /**
     * Gson builds instances through this no-arg constructor.
     */
    public FtueCustomization() {
    }

    public boolean isPushNotificationPrompt() {
        // Matched case-sensitively; a null type answers false to both checks.
        return "pushNotificationPrompt".equals(type);
    }

    public boolean isRegionalizationPrompt() {
        return "regionalizationPrompt".equals(type);
    }
}
