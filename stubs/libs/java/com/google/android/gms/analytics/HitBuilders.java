// Stand-in for Google Analytics v4 (play-services-analytics): builders of event and screen-view hits (parameter maps).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Setters put Measurement Protocol keys in the builder's own map, and the constructors set the hit
 * type; build returns a copy of that map.
 */
public class HitBuilders {
    public static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> params = new HashMap<>();

        @SuppressWarnings("unchecked")
        protected final T set(String key, String value) {
            params.put(key, value);
            return (T) this;
        }

        public T setCustomDimension(int index, String dimension) { return set("&cd" + index, dimension); }

        /** Campaign data is read only by the analytics service, which is not here. */
        @SuppressWarnings("unchecked")
        public T setCampaignParamsFromUrl(String utmParams) { return (T) this; }

        public Map<String, String> build() { return new HashMap<>(params); }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() { set("&t", "event"); }

        public EventBuilder setCategory(String category) { return set("&ec", category); }
        public EventBuilder setAction(String action) { return set("&ea", action); }
        public EventBuilder setLabel(String label) { return set("&el", label); }
        public EventBuilder setValue(long value) { return set("&ev", Long.toString(value)); }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() { set("&t", "screenview"); }
    }
}
