package com.galtanor.slutilities.type;

import java.io.Serializable;

/**
 * Stores location information.
 * Used as an output of the location manager.
 *
 * @see com.galtanor.slutilities.SLIndoorLocationManager
 */
public class SLLocationState implements Serializable{
    /**
     * Instances are sent as Serializable bundle extras. A fixed id keeps serialized forms readable
     * after compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The location estimate, containing floor id and latitude and longitude coordinates.
     *
     * @see SLCoordinate3D
     */
    protected SLCoordinate3D location;

    /**
     * The LocationState uncertainty.
     */
    protected double uncertaintyRadius;

    /**
     * Details on the calculated LocationState.
     */
    protected SLLocationStatus status;

    /**
     * Constructs the SLLocationState
     */
    public SLLocationState(){
    }

    /**
     * Constructs the SLLocationState using the given parameters
     *
     * @param location the estimated location of the position, containing latitude, longitude  and floor number values
     * @param uncertaintyRadius the estimated uncertainty of the location
     * @param status the current status of the location manager
     */
    public SLLocationState(SLCoordinate3D location, double uncertaintyRadius, SLLocationStatus status) {
        // No validation is done: location and status may be null, and the radius may be any value.
        this.location = location;
        this.uncertaintyRadius = uncertaintyRadius;
        this.status = status;
    }

    /**
     * Constructs the SLLocationState using an existing location state
     *
     * @param state the state of the location manager
     */
    public SLLocationState(SLLocationState state) {
        // Copies the location into a new SLCoordinate3D, which still shares the FloorNr, but
        // shares the status object itself. state and its location must be non-null.
        this(new SLCoordinate3D(state.getLocation()), state.getUncertaintyRadius(), state.getStatus());
    }

    /**
     * Returns the location estimate, containing floor id and latitude and longitude coordinates.
     *
     * @return the location containing floor id, latitude and longitude
     */
    public SLCoordinate3D getLocation() {
        // Returns the stored reference, so changing its public fields changes this state.
        return location;
    }

    /**
     * Returns the estimated uncertainty of the location
     * @return the double value of the circular uncertainty radius
     */
    public double getUncertaintyRadius() {
        return uncertaintyRadius;
    }

    /**
     * Returns the current status of the location manager
     *
     * @return the current status of the location
     * @see SLLocationStatus
     */
    public SLLocationStatus getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "SLLocationState [location=" + location + ", uncertaintyRadius="
                + uncertaintyRadius + ", status=" + status + "]";
    }
}
