/*
 * S and F are the success and failure result types of each request.
 */
package com.prinerel.facewill.sdkmanage.result;

/**
 * Outcome of a face-auth call, on the main thread.
 */
public interface ResultCallback<S, F> {
    void onSuccess(S success);

    void onFaile(F fail);
}
