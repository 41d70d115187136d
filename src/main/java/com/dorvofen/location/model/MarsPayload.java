/*
 * Immutable request body; Gson writes the three private fields under their own names, so the JSON
 * keys are app, device and timestamp, and toString is for logging only.
 */
package com.dorvofen.location.model;

/**
 * <p>
 * Defines the body of a MARS registration: the application, the device and the time it was built.
 * </p>
 */
public class MarsPayload {
    private final App app;
    private final Device device;
    private final String timestamp;

    public MarsPayload(App app, Device device, String timestamp) {
        this.app = app;
        this.device = device;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "MarsPayload{app=" + app + ", device=" + device + ", timestamp='" + timestamp + "'}";
    }
}
