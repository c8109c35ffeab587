/*
 * Holds the top-level configuration in public fields, filled either by fastjson through fromJson
 * or by the nested Builder. fromJson parses the whole JSON text into an OptionsWrapper and returns
 * only the object under its private_cloud_config key, so a failed parse gives null instead of an
 * exception. Builder collects values with chained setters, and build passes all of them to the
 * private constructor; Builder(EmasOptions) starts from an existing instance. equals and hashCode
 * cover the same twelve fields and delegate to the nested option objects, so two configurations
 * are equal only when every group matches.
 */
package com.melmeno.lib.common;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.Serializable;
import java.util.List;

/**
 * Emas Options Configuration
 */
public class EmasOptions implements Serializable {

    /**
     * Nothing in this class checks for missing values, so any reference field may be null after
     * parsing or building.
     */
    public String         Appkey;
    public String         AppSecret;
    public String         ChannelId;
    /**
     * Both flags start as false, the same value a fresh Builder gives them, so an instance from
     * the no-argument constructor and an empty build() agree.
     */
    public boolean        UseHttp = false;
    public boolean        Debug = false;
    public AccsOptions    ACCS;
    public MtopOptions    MTOP;
    public HAOptions      HA;
    public NetworkOptions Network;
    public ZCacheOptions  ZCache;
    /**
     * Held by reference: Builder(EmasOptions) and build pass the same List instance along, so
     * changing that list after building also changes every object built from it.
     */
    public List<String>   AutoStartSdks;
    public String         StartActivity;

    /**
     * Leaves each field at its initializer value; the private all-field constructor below is
     * reached only from Builder.build.
     */
    public EmasOptions() {}

    private EmasOptions(String Appkey, String AppSecret, String ChannelId, boolean UseHttp, boolean Debug,
                        AccsOptions accsOptions, MtopOptions mtopOptions, HAOptions haOptions, NetworkOptions networkOptions, ZCacheOptions zCacheOptions, List<String> autoStartSdks, String startActivity) {
        this.Appkey = Appkey;
        this.AppSecret = AppSecret;
        this.ChannelId = ChannelId;
        this.UseHttp = UseHttp;
        this.Debug = Debug;
        this.ACCS = accsOptions;
        this.MTOP = mtopOptions;
        this.HA = haOptions;
        this.Network = networkOptions;
        this.ZCache = zCacheOptions;
        this.AutoStartSdks = autoStartSdks;
        this.StartActivity = startActivity;
    }

    /**
     * Parses the json into a wrapper and returns its private_cloud_config object.
     */
    public static EmasOptions fromJson(String json) {
        // Starts as null so the return below can tell a failed parse from a successful one.
        OptionsWrapper wrapper = null;
        // Any Throwable, including malformed JSON, is logged here and not rethrown, and the method
        // then returns null.
        try {
            wrapper = JSON.parseObject(json, new TypeReference<OptionsWrapper>() {
            });
        } catch (Throwable e) {
            Log.e("EmasOptions", "fromJson error", e);
        }
        // Null comes back both when parsing failed and when the JSON has no private_cloud_config
        // object, so a caller cannot tell the two cases apart.
        return wrapper != null ? wrapper.private_cloud_config : null;
    }

    /**
     * Requires an exact class match, so a subclass instance never equals an EmasOptions. Reference
     * fields are compared null-safely, and two nulls count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EmasOptions that = (EmasOptions) o;

        if (UseHttp != that.UseHttp) return false;
        if (Debug != that.Debug) return false;
        if (Appkey != null ? !Appkey.equals(that.Appkey) : that.Appkey != null) return false;
        if (AppSecret != null ? !AppSecret.equals(that.AppSecret) : that.AppSecret != null)
            return false;
        if (ChannelId != null ? !ChannelId.equals(that.ChannelId) : that.ChannelId != null)
            return false;
        if (StartActivity != null ? !StartActivity.equals(that.StartActivity) : that.StartActivity != null)
            return false;
        if (ACCS != null ? !ACCS.equals(that.ACCS) : that.ACCS != null) return false;
        if (MTOP != null ? !MTOP.equals(that.MTOP) : that.MTOP != null) return false;
        if (HA != null ? !HA.equals(that.HA) : that.HA != null) return false;
        if (Network != null ? !Network.equals(that.Network) : that.Network != null) return false;
        if (ZCache != null ? !ZCache.equals(that.ZCache) : that.ZCache != null) return false;
        // List.equals is order-sensitive, so a list [a, b] and a list [b, a] make the two options
        // unequal.
        return AutoStartSdks != null ? AutoStartSdks.equals(that.AutoStartSdks) : that.AutoStartSdks == null;
    }

    /**
     * Combines the same fields that equals checks, in a fixed order, multiplying by 31 between
     * steps. A null or false adds 0 and true adds 1, so an instance whose fields are all null or
     * false hashes to 0. When a field is added, update this method and equals together.
     */
    @Override
    public int hashCode() {
        int result = Appkey != null ? Appkey.hashCode() : 0;
        result = 31 * result + (AppSecret != null ? AppSecret.hashCode() : 0);
        result = 31 * result + (ChannelId != null ? ChannelId.hashCode() : 0);
        result = 31 * result + (UseHttp ? 1 : 0);
        result = 31 * result + (Debug ? 1 : 0);
        result = 31 * result + (StartActivity != null ? StartActivity.hashCode() : 0);
        result = 31 * result + (ACCS != null ? ACCS.hashCode() : 0);
        result = 31 * result + (MTOP != null ? MTOP.hashCode() : 0);
        result = 31 * result + (HA != null ? HA.hashCode() : 0);
        result = 31 * result + (Network != null ? Network.hashCode() : 0);
        result = 31 * result + (ZCache != null ? ZCache.hashCode() : 0);
        result = 31 * result + (AutoStartSdks != null ? AutoStartSdks.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "EmasOptions{" +
                "Appkey='" + Appkey + '\'' +
                ", AppSecret='" + AppSecret + '\'' +
                ", ChannelId='" + ChannelId + '\'' +
                ", UseHttp=" + UseHttp +
                ", Debug=" + Debug +
                ", StartActivity='" + StartActivity + '\'' +
                ", ACCS=" + ACCS +
                ", MTOP=" + MTOP +
                ", HA=" + HA +
                ", Network=" + Network +
                ", ZCache=" + ZCache +
                ", AutoStartSdks=" + AutoStartSdks +
                '}';
    }

    /**
     * Builder fields mirror the public fields one to one. Nothing is deep-copied, so the nested
     * option objects and the list are shared with whatever they came from.
     */
    public static final class Builder {
        private String mAppkey;
        private String mAppSecret;
        private String mChannelId;
        private boolean mUseHttp;
        private boolean mDebug;
        private String mStartActivity;
        private AccsOptions mAccsOptions;
        private MtopOptions mMtopOptions;
        private HAOptions mHAOptions;
        private NetworkOptions mNetworkOptions;
        private ZCacheOptions mZCacheOptions;
        private List<String> mAutoStartSdks;

        public Builder() {
            mUseHttp = false;
            mDebug = false;
        }

        /**
         * Copies all twelve fields from options, which must not be null because it is dereferenced
         * at once. Setters can then override selected values before build.
         */
        public Builder(EmasOptions options) {
            this.mAccsOptions = options.ACCS;
            this.mMtopOptions = options.MTOP;
            this.mHAOptions = options.HA;
            this.mNetworkOptions = options.Network;
            this.mZCacheOptions = options.ZCache;
            this.mAppkey = options.Appkey;
            this.mAppSecret = options.AppSecret;
            this.mChannelId = options.ChannelId;
            this.mUseHttp = options.UseHttp;
            this.mDebug = options.Debug;
            this.mAutoStartSdks = options.AutoStartSdks;
            this.mStartActivity = options.StartActivity;
        }

        public Builder setAppkey(String mAppkey) {
            this.mAppkey = mAppkey;
            return this;
        }

        public Builder setAppSecret(String mAppSecret) {
            this.mAppSecret = mAppSecret;
            return this;
        }

        public Builder setChannelId(String mChannelId) {
            this.mChannelId = mChannelId;
            return this;
        }

        public Builder setUseHttp(boolean mUseHttp) {
            this.mUseHttp = mUseHttp;
            return this;
        }

        public Builder setDebug(boolean mDebug) {
            this.mDebug = mDebug;
            return this;
        }

        public Builder setAccsOptions(AccsOptions mAccsOptions) {
            this.mAccsOptions = mAccsOptions;
            return this;
        }

        public Builder setMtopOptions(MtopOptions mMtopOptions) {
            this.mMtopOptions = mMtopOptions;
            return this;
        }

        public Builder setHAOptions(HAOptions mHAOptions) {
            this.mHAOptions = mHAOptions;
            return this;
        }

        public Builder setNetworkOptions(NetworkOptions mNetworkOptions) {
            this.mNetworkOptions = mNetworkOptions;
            return this;
        }

        public Builder setAutoStartSdks(List<String> mAutoStartSdks) {
            this.mAutoStartSdks = mAutoStartSdks;
            return this;
        }

        public Builder setZCacheOptions(ZCacheOptions mZCacheOptions) {
            this.mZCacheOptions = mZCacheOptions;
            return this;
        }

        public Builder setStartActivity(String startActivity) {
            this.mStartActivity = startActivity;
            return this;
        }

        /**
         * Each call creates a new EmasOptions from the current builder state, so one Builder can
         * produce several instances that share their nested objects.
         */
        public EmasOptions build() {
            return new EmasOptions(mAppkey, mAppSecret, mChannelId, mUseHttp, mDebug, mAccsOptions, mMtopOptions, mHAOptions, mNetworkOptions, mZCacheOptions, mAutoStartSdks, mStartActivity);
        }
    }

}
