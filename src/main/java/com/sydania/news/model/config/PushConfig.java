package com.sydania.news.model.config;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The push block of the app config: the provider to use, each provider's parameters, and the
 * segmentation tags the user can pick.
 */
public class PushConfig {

    /** "urbanAirship" or "oneSignal". */
    public String providerName;
    public List<PushProviderConfig> providers;
    public List<SegmentTag> segmentTags;

    private boolean inboxEnabled;

    /** The provider named by providerName, ignoring case; null when there is none. */
    public PushProviderConfig getDefaultProvider() {
        if (providers != null) {
            for (PushProviderConfig provider : providers) {
                // Entries with a null name are skipped, and a null providerName matches none. For
                // example, "URBANAIRSHIP" matches "urbanAirship".
                if (provider.name != null && provider.name.equalsIgnoreCase(providerName)) {
                    return provider;
                }
            }
        }
        return null;
    }

    public boolean inboxEnabled() {
        return inboxEnabled;
    }

    public static class PushProviderConfig {
        public String name;
        /** e.g. appKey, appSecret and gcmSender for Urban Airship; appId and gcmSender for OneSignal. */
        private Map<String, String> params;

        public Map<String, String> getParams() {
            return params;
        }
    }

    /** A push category the user can turn on or off; tags with the same name are equal. */
    public static class SegmentTag {
        public String name;
        public boolean enabled;
        public boolean defaultEnabled;

        @Override
        public boolean equals(Object o) {
            // Only the name counts, so in a set or a contains check, tags that differ only in
            // their flags are the same tag.
            return o instanceof SegmentTag && Objects.equals(name, ((SegmentTag) o).name);
        }

        @Override
        public int hashCode() {
            // Kept in step with equals; a null name hashes to 0.
            return Objects.hashCode(name);
        }
    }
}
