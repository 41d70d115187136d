package com.qualcomm.location.lci;

/**
 * Stand-in for the status codes of the LCI system service on Qualcomm devices (part of the device,
 * not to be had here). The ordinal is the code sent over the interface.
 */
public enum LciStatusCode {
    SUCCESS,
    UNKNOWN;

    /** The status for a code; an unknown code gives UNKNOWN. */
    public static LciStatusCode fromInt(int code) {
        LciStatusCode[] values = values();
        return code >= 0 && code < values.length ? values[code] : UNKNOWN;
    }
}
