// Stand-in for Google Play services common API (play-services-base), used here by the Cast stand-in: the real
// one needs the Google Play services app on a device.
package com.google.android.gms.common.api;

/** Receives a PendingResult's outcome. */
public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
