package com.sydania.news.model.config;

import java.util.List;

/**
 * The ad block of the app config: the ad networks with their weights, the kinds of ads shown and
 * the default ad target.
 */
public class Advertising {

    /**
     * Gson fills these from the config JSON; a list the JSON leaves out stays null.
     */
    public List<AdNetwork> adNetworks;
    public List<PreRollAdNetwork> preRollAdNetworks;
    public NativeAdConfig nativeAd;
    public Sponsorship sponsorship;
    public InterstitialTrigger interstitialTrigger;
    /** Title of the section the ads of the home page are targeted as. */
    public String defaultSectionTitle;

    /**
     * Private fields are set by Gson through reflection; a flag missing from the JSON stays false.
     */
    private AdTarget adTarget;
    private boolean splashAdsEnabled;
    private boolean bannerAdEnabled;
    private boolean interstitialAdsEnabled;

    public boolean isSplashAdsEnabled() {
        return splashAdsEnabled;
    }

    public boolean isBannerAdEnabled() {
        return bannerAdEnabled;
    }

    public boolean isInterstitialAdsEnabled() {
        return interstitialAdsEnabled;
    }

    /** The first ad network; null when there is none. */
    public AdNetwork getAdNetwork() {
        // Only the first entry is returned; the weights of the others play no part here.
        return adNetworks == null || adNetworks.isEmpty() ? null : adNetworks.get(0);
    }

    /** The target of sections that have none of their own. */
    public AdTarget getAdTarget() {
        return adTarget;
    }

    public static class AdNetwork {
        /** For example "dfp". */
        public String provider;
        public String appId;
        /** May hold the placeholder "{AD_TARGET}", e.g. "/1234/news/{AD_TARGET}". */
        public String adUnitId;
        /** Share of 100 (AdNetworkProvider). */
        public int weight;
    }

    public static class PreRollAdNetwork {
        public int weight;
    }

    public static class AdTarget {
        public String target;
    }

    public static class NativeAdConfig {
        /** Percent of native ads that are install ads. */
        public int installAdPercentage;
    }

    public static class Sponsorship {
        public String imageUrl;
        public Placement placement;

        public static class Placement {
            /**
             * Compare position against this exact string.
             */
            public static final String POSITION_BOTTOM = "bottom";

            /** "top" or "bottom". */
            public String position;
        }
    }

    public static class InterstitialTrigger {
        /** "swipe", "tap" or "swipe-and-tap". */
        public String type;
        /** Swipes or taps before an interstitial shows; -1 never. */
        public int count;
    }
}
