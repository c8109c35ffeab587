/*
 * An immutable set of report options built through a fluent Builder. Each setter stores one value
 * and returns the builder, and create copies the values into package-visible final fields that the
 * report package reads, as Postbe3 does with debug.
 */
package com.selrelia.android.report;

/**
 * Postbe 上报配置, 由 Builder 创建
 */
public class PostbeSetting {
    final boolean debug;
    final int maxWaitCount;
    final int packageCount;
    final String appToken;
    final String appKey;
    final String appVersion;
    final String appName;
    final String channel;

    /**
     * Only the Builder can construct a setting, and each field is copied once here, so a created
     * setting never changes afterwards.
     */
    private PostbeSetting(Builder builder) {
        this.debug = builder.debug;
        this.maxWaitCount = builder.maxWaitCount;
        this.packageCount = builder.packageCount;
        this.appToken = builder.appToken;
        this.appKey = builder.appKey;
        this.appVersion = builder.appVersion;
        this.appName = builder.appName;
        this.channel = builder.channel;
    }

    public static class Builder {
        /**
         * debug defaults to false and every string field defaults to null when its setter is never
         * called.
         */
        private boolean debug;
        /**
         * Both counts default to 1 when they are not set; no setter checks the range, so zero or
         * negative values are kept as given.
         */
        private int maxWaitCount = 1;
        private int packageCount = 1;
        private String appToken;
        private String appKey;
        private String appVersion;
        private String appName;
        private String channel;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setMaxWaitCount(int maxWaitCount) {
            this.maxWaitCount = maxWaitCount;
            return this;
        }

        public Builder setPackageCount(int packageCount) {
            this.packageCount = packageCount;
            return this;
        }

        public Builder setAppToken(String appToken) {
            this.appToken = appToken;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * Each call creates a new setting from the builder's current values. One builder can
         * therefore create several settings, and later setter calls do not reach settings that
         * were already created.
         */
        public PostbeSetting create() {
            return new PostbeSetting(this);
        }
    }
}
