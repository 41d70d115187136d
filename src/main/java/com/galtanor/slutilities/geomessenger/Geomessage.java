/*
 * Server model of one message, holding its title, text, validity window and area in public fields
 * that JSON sets and the getters return unchanged; nothing checks that startTime precedes endTime.
 */
package com.galtanor.slutilities.geomessenger;

/**
 * A message of a map, shown while the user is inside its area between its start and end times
 * (milliseconds since the epoch).
 */
public class Geomessage {

    public String title;
    public String message;
    public long startTime;
    public long endTime;
    public Geometry geometry;

    public Geometry getGeometry() {
        return geometry;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
