/*
 * Holds one URL string with value-based equals and hashCode, plus a Builder whose setPreUrl fills
 * it.
 */
package com.melmeno.lib.common;

import java.io.Serializable;

public class ZCacheOptions implements Serializable {
    public String URL;

    public ZCacheOptions() {
    }

    private ZCacheOptions(String URL) {
        this.URL = URL;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ZCacheOptions that = (ZCacheOptions) o;

        // Two instances with a null URL are equal and both hash to 0.
        return URL != null ? URL.equals(that.URL) : that.URL == null;
    }

    @Override
    public int hashCode() {
        return URL != null ? URL.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ZCacheOptions{" +
                "URL='" + URL + '\'' +
                '}';
    }

    public static final class Builder {

        private String URL;

        /**
         * The value given here becomes the URL field of the built object unchecked; build may be
         * called again for fresh instances.
         */
        public Builder setPreUrl(String preUrl) {
            this.URL = preUrl;
            return this;
        }

        public ZCacheOptions build() {
            return new ZCacheOptions(this.URL);
        }
    }
}
