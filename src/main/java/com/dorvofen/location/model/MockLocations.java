/*
 * Gson fills both fields by reflection from the keys locations and updateInterval; a missing key
 * leaves locations null and updateInterval 0.
 */
package com.dorvofen.location.model;

import java.util.ArrayList;

/**
 * <p>
 *     Model class for the JSON file of mock locations, read by Gson.
 * </p>
 */
public class MockLocations {

    private ArrayList<MockLocation> locations;

    /**
     * Seconds between two locations, unless a location gives its own.
     */
    private float updateInterval;

    public ArrayList<MockLocation> getLocations() {
        return locations;
    }

    public float getUpdateInterval() {
        return updateInterval;
    }
}
