/*
 * Serializable value holder for a single domain string. Equality and hashing depend on that string
 * alone, so two instances whose domains are both null are equal.
 */
package com.melmeno.lib.common;

import java.io.Serializable;

/**
 * Accs options hold the accs channel domain, read from the JSON key "ACCS".
 */
public class AccsOptions implements Serializable {

    public String Domain;

    public AccsOptions() {}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AccsOptions that = (AccsOptions) o;

        // Two null domains count as equal, and a null domain never equals a non-null one.
        return Domain != null ? Domain.equals(that.Domain) : that.Domain == null;
    }

    @Override
    public int hashCode() {
        // Null hashes to 0, which keeps hashing consistent with equals treating two nulls as
        // equal.
        return Domain != null ? Domain.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "AccsOptions{" +
                "Domain='" + Domain + '\'' +
                '}';
    }
}
