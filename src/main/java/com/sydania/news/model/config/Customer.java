package com.sydania.news.model.config;

/**
 * The station the app is made for, as the feeds, platform and analytics know it.
 */
public class Customer {

    public String name;
    public String segment;
    public String region;
    public String division;
    public String group;
    /** The feeds' api key. */
    public String apiKey;

    /**
     * Set only by Gson; it has no setter.
     */
    private String affiliateId;

    public String getAffiliateId() {
        return affiliateId;
    }
}
