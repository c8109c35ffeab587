/*
 * Wraps the analytics SDK's custom-event hit builder so every setter returns this subclass type,
 * letting chained calls keep the EMASMANCustomHitBuilder type. Each override only delegates to the
 * superclass and returns this. build returns the superclass's field map, which has the Map<String,
 * String> shape that EMASMANService.send accepts.
 */
package com.alibaba.android.emas.man.hit;

import com.ut.mini.UTHitBuilders;

import java.util.Map;

public class EMASMANCustomHitBuilder extends UTHitBuilders.UTCustomHitBuilder {

    public EMASMANCustomHitBuilder(String eventId) {
        super(eventId);
    }

    @Override
    public EMASMANCustomHitBuilder setEventPage(String referPage) {
        super.setEventPage(referPage);
        return this;
    }

    @Override
    public EMASMANCustomHitBuilder setDurationOnEvent(long durationOnEvent) {
        super.setDurationOnEvent(durationOnEvent);
        return this;
    }

    @Override
    public EMASMANCustomHitBuilder setProperty(String key, String value) {
        super.setProperty(key, value);
        return this;
    }

    @Override
    public EMASMANCustomHitBuilder setProperties(Map<String, String> properties) {
        super.setProperties(properties);
        return this;
    }

    @Override
    public Map<String, String> build() {
        return super.build();
    }
}
