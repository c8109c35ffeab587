// Stand-in for the UT analytics SDK (com.ut.mini), which no registry serves: builders that put a hit's
// fields into the map that UTTracker.send takes.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {
    public static final String FIELD_EVENT_ID = "_event_id";
    public static final String FIELD_PAGE = "_page";
    public static final String FIELD_REFER_PAGE = "_refer_page";
    public static final String FIELD_DURATION = "_duration";
    public static final String FIELD_ARG1 = "_arg1";

    public static class UTHitBuilder {
        protected final Map<String, String> fields = new HashMap<>();

        public UTHitBuilder setProperty(String key, String value) {
            if (key != null && !key.isEmpty()) {
                fields.put(key, value);
            }
            return this;
        }

        public UTHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                for (Map.Entry<String, String> e : properties.entrySet()) {
                    setProperty(e.getKey(), e.getValue());
                }
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(fields);
        }
    }

    /** A page view: event 2001, the page name, where it came from and how long it stayed. */
    public static class UTPageHitBuilder extends UTHitBuilder {
        public UTPageHitBuilder(String pageName) {
            fields.put(FIELD_EVENT_ID, "2001");
            fields.put(FIELD_PAGE, pageName);
        }

        public UTPageHitBuilder setReferPage(String referPage) {
            fields.put(FIELD_REFER_PAGE, referPage);
            return this;
        }

        public UTPageHitBuilder setDurationOnPage(long durationOnPage) {
            fields.put(FIELD_DURATION, String.valueOf(durationOnPage));
            return this;
        }

        @Override
        public UTPageHitBuilder setProperty(String key, String value) {
            super.setProperty(key, value);
            return this;
        }

        @Override
        public UTPageHitBuilder setProperties(Map<String, String> properties) {
            super.setProperties(properties);
            return this;
        }
    }

    /** A custom event: event 19999 with the event id as its label, its page and duration. */
    public static class UTCustomHitBuilder extends UTHitBuilder {
        public UTCustomHitBuilder(String eventId) {
            fields.put(FIELD_EVENT_ID, "19999");
            fields.put(FIELD_ARG1, eventId);
        }

        public UTCustomHitBuilder setEventPage(String page) {
            fields.put(FIELD_PAGE, page);
            return this;
        }

        public UTCustomHitBuilder setDurationOnEvent(long durationOnEvent) {
            fields.put(FIELD_DURATION, String.valueOf(durationOnEvent));
            return this;
        }

        @Override
        public UTCustomHitBuilder setProperty(String key, String value) {
            super.setProperty(key, value);
            return this;
        }

        @Override
        public UTCustomHitBuilder setProperties(Map<String, String> properties) {
            super.setProperties(properties);
            return this;
        }
    }
}
