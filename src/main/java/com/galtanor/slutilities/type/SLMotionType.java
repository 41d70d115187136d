/*
 * Seven motion classes; new constants belong at the end, since inserting one shifts parcelled
 * ordinals.
 */
package com.galtanor.slutilities.type;

/**
 * The user's motion as detected from the sensors. Parcelled by ordinal: keep the order.
 */
public enum SLMotionType {
    UNKNOWN,
    STANDING,
    WALKING,
    RUNNING,
    STAIR,
    ESCALATOR,
    ELEVATOR
}
