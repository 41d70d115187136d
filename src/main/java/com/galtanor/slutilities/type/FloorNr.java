/*
 * Wraps a floor number held as a nullable Integer so it can be serialized, compared and used as a
 * map key. Equality and hashing follow the wrapped value, and two instances holding null count as
 * equal.
 */
package com.galtanor.slutilities.type;

import java.io.Serializable;

/**
 * Stores a floor number as an integer value.
 */
public class FloorNr implements Serializable, Comparable {
    /**
     * The raw integer value.
     */
    private Integer value;

    /**
     * Creates a new instance of this class.
     *
     * @param value
     *            the raw integer value
     */
    public FloorNr(Integer value) {
        this.value = value;
    }

    public Integer integerValue() {
        return value;
    }

    @Override
    public String toString() {
        return "FloorNr [id=" + value + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null value hashes as 0. For a value of 2 this gives 31 * 1 + 2 = 33.
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        FloorNr other = (FloorNr) obj;
        // Two null values are equal, which matches the hash of 0 used for null.
        if (value == null) {
            if (other.value != null)
                return false;
        } else if (!value.equals(other.value))
            return false;
        return true;
    }

    @Override
    public int compareTo(Object obj) {
        // The argument must be a FloorNr, or the cast throws ClassCastException, and this value
        // must be non-null because ordering is delegated to Integer.compareTo.
        FloorNr floorNr = (FloorNr) obj;
        return this.value.compareTo(floorNr.integerValue());
    }
}
