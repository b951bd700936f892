package com.sydania.news.model.config;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

/**
 * The recommendation providers of the app config (e.g. "outbrain", "revContent") and which one is
 * the default.
 */
public class ProviderSettings {

    public List<ProviderConfig> providers;

    /**
     * Set only by Gson. A null name can match a provider whose name is also null.
     */
    private String defaultProviderName;
    /** Whether the default provider's SDK was registered (App). */
    private transient boolean initialized;

    public ProviderConfig getDefaultProvider() {
        return getProvider(defaultProviderName);
    }

    /** The provider of that name; null when there is none. */
    public ProviderConfig getProvider(String name) {
        if (providers != null) {
            for (ProviderConfig provider : providers) {
                if (StringUtils.equals(provider.name, name)) {
                    return provider;
                }
            }
        }
        return null;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public static class ProviderConfig {
        public String name;
        public String key;
        public String widgetId;
        public String accountId;
        public String apiKey;
        public String siteId;
    }
}
