// Stand-in for Google Play services common API (play-services-base), used here by the Cast stand-in: the real
// one needs the Google Play services app on a device.
package com.google.android.gms.common.api;

/** A status code; 0 (or below) is success, as in the real CommonStatusCodes. */
public final class Status implements Result {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
