/*
 * Lazily created singleton whose constructor tries once per process to load the native mposjni
 * library. A missing or unloadable library is swallowed, so getInstance still succeeds and callers
 * cannot assume the native code is present. synchronized ensures there is only one instance and
 * one load attempt.
 */
package com.dorvovan.oaf.mpos.jni;

/** The K100 family's phone-side EMV kernel; its native library is loaded when the phone has it. */
public class MPOSJni {
    private static MPOSJni instance;

    private MPOSJni() {
        try {
            System.loadLibrary("mposjni");
        } catch (Throwable t) {
            // no kernel on this phone: the K100 runs its cards without it
        }
    }

    public static synchronized MPOSJni getInstance() {
        if (instance == null) {
            instance = new MPOSJni();
        }
        return instance;
    }
}
