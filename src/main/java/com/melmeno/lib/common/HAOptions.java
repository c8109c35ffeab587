/*
 * Groups three string settings in a Serializable holder with value-based equals and hashCode. The
 * Builder's three setters fill private fields, which build passes to the private constructor.
 */
package com.melmeno.lib.common;

import java.io.Serializable;

public class HAOptions implements Serializable {

    /**
     * Public and mutable; the public no-argument constructor leaves all three fields null.
     */
    public String OSSBucketName;
    public String UniversalHost;
    public String RSAPublicKey;

    public HAOptions() {}

    private HAOptions(String OSSBucketName, String UniversalHost, String RSAPublicKey) {
        this.OSSBucketName = OSSBucketName;
        this.UniversalHost = UniversalHost;
        this.RSAPublicKey = RSAPublicKey;
    }

    /**
     * Compares all three strings null-safely, in the same order that hashCode mixes them. Two
     * instances whose fields are all null are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HAOptions that = (HAOptions) o;

        if (OSSBucketName != null ? !OSSBucketName.equals(that.OSSBucketName) : that.OSSBucketName != null)
            return false;
        if (UniversalHost != null ? !UniversalHost.equals(that.UniversalHost) : that.UniversalHost != null)
            return false;
        return RSAPublicKey != null ? RSAPublicKey.equals(that.RSAPublicKey) : that.RSAPublicKey == null;
    }

    @Override
    public int hashCode() {
        // Worked example with only UniversalHost set to "a", whose hash is 97: the value goes from
        // 0 to 31*0+97=97, then to 31*97+0=3007.
        int result = OSSBucketName != null ? OSSBucketName.hashCode() : 0;
        result = 31 * result + (UniversalHost != null ? UniversalHost.hashCode() : 0);
        result = 31 * result + (RSAPublicKey != null ? RSAPublicKey.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "HAOptions{" +
                "OSSBucketName='" + OSSBucketName + '\'' +
                ", UniversalHost='" + UniversalHost + '\'' +
                ", RSAPublicKey='" + RSAPublicKey + '\'' +
                '}';
    }

    /**
     * No constructor is declared, so a fresh Builder starts with all fields null, and build()
     * without setters gives the same state as new HAOptions().
     */
    public static final class Builder {

        private String mOSSBucketName;
        private String mUniversalHost;
        private String mRSAPublicKey;


        public Builder setOSSBucketName(String OSSBucketName) {
            this.mOSSBucketName = OSSBucketName;
            return this;
        }

        public Builder setUniversalHost(String universalHost) {
            this.mUniversalHost = universalHost;
            return this;
        }

        public Builder setRSAPublicKey(String RSAPublicKey) {
            this.mRSAPublicKey = RSAPublicKey;
            return this;
        }

        /**
         * Each call returns a new instance, and the builder can still be changed and reused
         * afterward.
         */
        public HAOptions build() {
            return new HAOptions(this.mOSSBucketName, this.mUniversalHost, this.mRSAPublicKey);
        }
    }
}
