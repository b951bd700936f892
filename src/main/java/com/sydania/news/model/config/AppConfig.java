package com.sydania.news.model.config;

import com.sydania.news.model.config.conditions.ConditionsLocation;
import com.sydania.news.util.Prefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's configuration, as Gson reads it from config.json or the config service
 * (AppConfigManager). Each xxxEnabled() answers the JSON boolean of the same name.
 */
public class AppConfig {

    /** Cities picked in the city search; SearchLocationFragment saves them as "user_saved_locations". */
    public static ArrayList<ConditionsLocation> savedConditionsLocations = new ArrayList<>();

    public App app;
    public Settings settings;
    public Customer customer;
    public Partner partner;
    public ServiceConfig services;
    public Advertising advertising;
    public ProviderSettings providerSettings;
    public PushConfig pushConfig;
    public ThemeConfig themeConfig;
    public Weather weather;
    /** Null when the app has no regions. */
    public List<Region> regions;
    public List<Section> sections;
    public List<LiveStreamEntry> liveStreams;
    public List<FtueCustomization> ftueCustomizations;
    public Customization customization;
    public boolean subscriptionAppDownload;
    public boolean closingPushEnabled;
    public boolean videoEnabled;
    /** Set by AppConfigManager from StreamingSettings. */
    public boolean abrStreamingEnabled;

    /** The weather locations of this config: the device's own location and the picked cities. */
    public transient List<ConditionsLocation> conditionsLocations = new ArrayList<>();

    /**
     * Set by Gson through reflection; any flag missing from the JSON reads as false.
     */
    private boolean trackingEnabled;
    private boolean pushEnabled;
    private boolean weatherEnabled;
    private boolean trafficEnabled;
    private boolean searchEnabled;
    private boolean radarVisibilityInNavigationMenu;
    private boolean severeWeatherHomepageEnabled;
    private boolean recommendationEnabled;

    public boolean trackingEnabled() {
        return trackingEnabled;
    }

    public boolean pushEnabled() {
        return pushEnabled;
    }

    public boolean weatherEnabled() {
        return weatherEnabled;
    }

    public boolean trafficEnabled() {
        return trafficEnabled;
    }

    public boolean searchEnabled() {
        return searchEnabled;
    }

    public boolean radarVisibilityInNavigationMenu() {
        return radarVisibilityInNavigationMenu;
    }

    public boolean severeWeatherHomepageEnabled() {
        return severeWeatherHomepageEnabled;
    }

    public boolean recommendationEnabled() {
        return recommendationEnabled;
    }

    /** The weather conditions provider of that name; null when there is none. */
    public ConditionsProvider getConditionsProvider(String name) {
        if (weather != null && weather.conditionsProviders != null) {
            for (ConditionsProvider provider : weather.conditionsProviders) {
                // StringUtils.equals is null-safe: a null name matches a provider whose name is
                // also null.
                if (StringUtils.equals(provider.name, name)) {
                    return provider;
                }
            }
        }
        return null;
    }

    /** Never null. */
    public List<FtueCustomization> getFTUECustomizations() {
        // The empty list is immutable, so callers must not add to the result.
        return ftueCustomizations != null ? ftueCustomizations : Collections.<FtueCustomization>emptyList();
    }

    /**
     * Runs once after Gson has read the config: readies the sections, reads the saved cities the
     * first time, and adds them to this config's locations.
     */
    public void postInitialize() {
        if (sections != null) {
            for (Section section : sections) {
                section.postInitialize();
            }
        }
        // Prefs are read only while the static list is empty, which is the first config of the
        // process; later configs reuse the list in memory.
        if (savedConditionsLocations.isEmpty() && Prefs.exists("user_saved_locations")) {
            ArrayList<ConditionsLocation> saved = new Gson().fromJson(Prefs.getPref("user_saved_locations", ""),
                    new TypeToken<ArrayList<ConditionsLocation>>() {
                    }.getType());
            // A null result leaves the list as it was.
            if (saved != null) {
                savedConditionsLocations = saved;
            }
        }
        // Calling this twice would add every city twice.
        conditionsLocations.addAll(savedConditionsLocations);
    }

    /**
     * Puts the device's own location first, once: the one entry the user did not add, with no name
     * and no coordinates yet.
     */
    public void addMyLocation() {
        // Any entry the user did not add is the device's own location, so repeated calls add it
        // only once.
        for (ConditionsLocation location : conditionsLocations) {
            if (!location.userAdded) {
                return;
            }
        }
        conditionsLocations.add(0, new ConditionsLocation(null, -180f, -180f, false, null));
    }

    public void addToGlobalLocation(ConditionsLocation location) {
        conditionsLocations.add(location);
    }

    public static class App {
        public String id;
    }

    public static class Settings {
        public String locale;
    }

    public static class Partner {
        public String trackingId;
    }

    /** Branding a customer's secondary config may replace. */
    public static class Customization {
        public String logoName;

        public boolean isValid() {
            // Blank includes whitespace-only, so a logo name of spaces is not valid.
            return StringUtils.isNotBlank(logoName);
        }
    }

    public static class Weather {
        public String defaultProviderName;
        public WeatherBlock radarBlock;
        public List<WeatherBlock> blocks;
        public List<ConditionsProvider> conditionsProviders;
    }

    public static class WeatherBlock {
        public String name;
    }

    public static class ConditionsProvider {
        public String name;
        public String sdkKey;

        public boolean hasSdkKey() {
            // Unlike isValid, a key of whitespace counts as present here.
            return StringUtils.isNotEmpty(sdkKey);
        }
    }
}
