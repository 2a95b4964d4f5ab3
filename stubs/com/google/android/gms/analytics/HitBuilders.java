// Stand-in for Google Analytics hit builders: collect a hit's parameters into a map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class HitBuilder<T extends HitBuilder> {
        private final Map<String, String> params = new HashMap<>();

        /** set(paramName, paramValue). */
        @SuppressWarnings("unchecked")
        public T a(String paramName, String paramValue) {
            params.put(paramName, paramValue);
            return (T) this;
        }

        /** build(). */
        public Map<String, String> a() {
            return new HashMap<>(params);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            a("&t", "event");
        }
    }
}
