// Stand-in for Google Play services common API (play-services-base), used here by the Cast stand-in: the real
// one needs the Google Play services app on a device.
package com.google.android.gms.common.api;

/** A result that arrives later. */
public abstract class PendingResult<R extends Result> {
    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
