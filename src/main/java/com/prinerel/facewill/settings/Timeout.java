/*
 * Holds the one preset time limit, in seconds, for a call to the verification service.
 */
package com.prinerel.facewill.settings;

/**
 * How long a call to the verification service may take.
 */
public enum Timeout {
    TIMEOUT_DEFAULT(30);

    public final int seconds;

    Timeout(int seconds) {
        this.seconds = seconds;
    }
}
