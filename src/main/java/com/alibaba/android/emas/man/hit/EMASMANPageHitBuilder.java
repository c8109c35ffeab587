/*
 * Wraps the analytics SDK's page hit builder so every setter returns this subclass type, allowing
 * chained calls. Most overrides delegate straight to the superclass and return this. setReferPage
 * is the exception: a null or empty refer page is ignored, so an earlier valid value stays in
 * place. build returns the superclass's field map, in the form EMASMANService.send accepts.
 */
package com.alibaba.android.emas.man.hit;

import com.alibaba.android.emas.man.util.Validator;
import com.ut.mini.UTHitBuilders;

import java.util.Map;

public class EMASMANPageHitBuilder extends UTHitBuilders.UTPageHitBuilder {

    public EMASMANPageHitBuilder(String pageName) {
        super(pageName);
    }

    @Override
    public EMASMANPageHitBuilder setReferPage(String referPage) {
        /**
         *只有是合法的String才会被传入sdk
         */
        if (Validator.isValidString(referPage)) {
            super.setReferPage(referPage);
        }
        return this;
    }

    @Override
    public EMASMANPageHitBuilder setDurationOnPage(long durationOnPage) {
        super.setDurationOnPage(durationOnPage);
        return this;
    }

    @Override
    public EMASMANPageHitBuilder setProperty(String key, String value) {
        super.setProperty(key, value);
        return this;
    }

    @Override
    public EMASMANPageHitBuilder setProperties(Map<String, String> properties) {
        super.setProperties(properties);
        return this;
    }

    @Override
    public Map<String, String> build() {
        return super.build();
    }
}
