// Stand-in for Google Analytics' HitBuilders: build the hit maps they are given.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    @SuppressWarnings("unchecked")
    public static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> map = new HashMap<>();

        /**
         * In this stub set is protected, so only these builders can put keys in a hit, whereas the
         * library's set is public.
         */
        protected T set(String key, String value) { map.put(key, value); return (T) this; }
        public T setCustomDimension(int index, String dimension) { return set("&cd" + index, dimension); }
        public T setCustomMetric(int index, float metric) { return set("&cm" + index, Float.toString(metric)); }
        public Map<String, String> build() { return new HashMap<>(map); }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() { set("&t", "event"); }
        public EventBuilder setCategory(String category) { return set("&ec", category); }
        public EventBuilder setAction(String action) { return set("&ea", action); }
        public EventBuilder setLabel(String label) { return set("&el", label); }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() { set("&t", "screenview"); }
    }
}
