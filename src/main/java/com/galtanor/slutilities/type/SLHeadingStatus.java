/*
 * Enum with a single heading trust level, CONFIRMED, whose ordinal is zero.
 */
package com.galtanor.slutilities.type;

/**
 * How far a heading update can be trusted. Parcelled by ordinal: keep the order.
 */
public enum SLHeadingStatus {
    CONFIRMED
}
