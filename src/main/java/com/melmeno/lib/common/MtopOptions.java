/*
 * Holds a domain string and two boolean switches, set either directly through the public fields or
 * through the nested Builder. equals and hashCode both cover all three values.
 */
package com.melmeno.lib.common;

import java.io.Serializable;

/**
 * Mtop options are the base mtop parameters needed to send requests to mtop,
 * including the mtop domain.
 */
public class MtopOptions implements Serializable {

    public String  Domain;
    /**
     * Both switches default to false here and in the Builder, so a switch that is never set stays
     * off either way.
     */
    public boolean GlobalSpdySwitch = false;
    public boolean EnableNewDeviceId = false;

    public MtopOptions() {}

    private MtopOptions(String Domain, boolean GlobalSpdySwitch, boolean EnableNewDeviceId) {
        this.Domain = Domain;
        this.GlobalSpdySwitch = GlobalSpdySwitch;
        this.EnableNewDeviceId = EnableNewDeviceId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MtopOptions that = (MtopOptions) o;

        // The two boolean checks run first, and any mismatch returns false before the strings are
        // compared.
        if (GlobalSpdySwitch != that.GlobalSpdySwitch) return false;
        if (EnableNewDeviceId != that.EnableNewDeviceId) return false;
        if (Domain != null ? !Domain.equals(that.Domain) : that.Domain != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Worked example: with Domain null, GlobalSpdySwitch true and EnableNewDeviceId false, the
        // value goes from 0 to 31*0+1=1, then to 31*1+0=31.
        int result = Domain != null ? Domain.hashCode() : 0;
        result = 31 * result + (GlobalSpdySwitch ? 1 : 0);
        result = 31 * result + (EnableNewDeviceId ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MtopOptions{" +
                "Domain='" + Domain + '\'' +
                ", GlobalSpdySwitch=" + GlobalSpdySwitch +
                ", EnableNewDeviceId=" + EnableNewDeviceId +
                '}';
    }

    /**
     * Builder defaults match the class defaults, and build passes the three values straight to the
     * private constructor, accepting a null domain.
     */
    public static final class Builder {

        private String  mDomain;
        private boolean mGlobalSpdySwitch = false;
        private boolean mEnableNewDeviceId = false;

        public Builder setDomain(String mDomain) {
            this.mDomain = mDomain;
            return this;
        }

        public Builder setGlobalSpdySwitch(boolean mGlobalSpdySwitch) {
            this.mGlobalSpdySwitch = mGlobalSpdySwitch;
            return this;
        }

        public Builder setEnableNewDeviceId(boolean mEnableNewDeviceId) {
            this.mEnableNewDeviceId = mEnableNewDeviceId;
            return this;
        }

        public MtopOptions build() {
            return new MtopOptions(mDomain, mGlobalSpdySwitch, mEnableNewDeviceId);
        }
    }
}
