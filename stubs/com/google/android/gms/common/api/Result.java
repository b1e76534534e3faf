// Stand-in for Google Play services common API (play-services-base), used here by the Cast stand-in: the real
// one needs the Google Play services app on a device.
package com.google.android.gms.common.api;

/** The outcome of an API call. */
public interface Result {
    Status getStatus();
}
