/*
 * Immutable pair of a client id and a venue GUID carried in the MARS payload, with value equality
 * over both fields.
 */
package com.dorvofen.location.model;

/**
 * <p>
 * Defines an application for payload.
 * </p>
 */
public class App {
    private final String clientId;
    private final String venueGuid;

    public App(String clientId, String venueGuid) {
        this.clientId = clientId;
        this.venueGuid = venueGuid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        App app = (App) o;

        // equals and hashCode call methods on both fields, so they require clientId and venueGuid
        // to be non-null.
        return clientId.equals(app.clientId) && venueGuid.equals(app.venueGuid);
    }

    @Override
    public int hashCode() {
        int result = clientId.hashCode();
        // Combines the two field hashes with the usual multiplier 31, in the same order that
        // equals compares them.
        result = 31 * result + venueGuid.hashCode();
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("App{");
        sb.append("clientId='").append(clientId).append('\'');
        sb.append(", venueGuid='").append(venueGuid).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
