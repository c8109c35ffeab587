/*
 * Wraps one string-to-string map, IPStrategy, in a Serializable holder with map-based equals and
 * hashCode and a Builder that has a single setter.
 */
package com.melmeno.lib.common;

import java.io.Serializable;
import java.util.Map;

/**
 * Network Options
 */
public class NetworkOptions implements Serializable {
    /**
     * Stored by reference from the Builder, so later changes to the passed map show up here; null
     * is allowed.
     */
    public Map<String, String> IPStrategy;

    public NetworkOptions() {}

    private NetworkOptions(Map<String, String> IPStrategy) {
        this.IPStrategy = IPStrategy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NetworkOptions that = (NetworkOptions) o;

        // Map.equals compares entries, so two different Map implementations holding the same pairs
        // are equal, and their hashCode values agree as well.
        return IPStrategy != null ? IPStrategy.equals(that.IPStrategy) : that.IPStrategy == null;
    }

    @Override
    public int hashCode() {
        return IPStrategy != null ? IPStrategy.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "NetworkOptions{" +
                "IPStrategy=" + IPStrategy +
                '}';
    }

    public static final class Builder {
        private Map<String, String> mIPStrategy;

        /**
         * Keeps the map exactly as given, null included.
         */
        public Builder setmIPStrategy(Map<String, String> mIPStrategy) {
            this.mIPStrategy = mIPStrategy;

            return this;
        }

        public NetworkOptions build() {
            return new NetworkOptions(mIPStrategy);
        }
    }
}
