/*
 * Immutable holder of one status code that is passed to onLocationUpdateFailed; the code is stored
 * as given and never checked against the listed values.
 */
package com.dorvofen.location;

/**
 * Why a location update failed. The codes follow Play services' status codes: 7 a network error
 * (Wi-Fi off, no internet, the server failed), 8 an internal error (no hashed MAC, a failed
 * request or map). Providers add 100 (Bluetooth off), 101 (Qualcomm location unavailable) and
 * 102 (mock locations disabled).
 */
public class PwLocationUpdateResult {
    private final int mStatusCode;

    public PwLocationUpdateResult(int statusCode) {
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public String toString() {
        return "PwLocationUpdateResult{statusCode=" + mStatusCode + '}';
    }
}
