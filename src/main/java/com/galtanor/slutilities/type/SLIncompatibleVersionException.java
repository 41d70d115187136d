/*
 * Checked exception with a message only; a catch of SLIndoorLocationException does not catch it.
 */
package com.galtanor.slutilities.type;

/**
 * Data written for another format version. Not an SLIndoorLocationException: callers catch it
 * separately.
 */
public class SLIncompatibleVersionException extends Exception {

    public SLIncompatibleVersionException(String message) {
        super(message);
    }
}
