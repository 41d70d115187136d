/*
 * Checked base exception holding a message only; SLJsonProcessingException and
 * SLMissingJsonFieldException extend it.
 */
package com.galtanor.slutilities.type;

/**
 * Base of the indoor-location errors (map loading, JSON content, navigation state).
 */
public class SLIndoorLocationException extends Exception {

    public SLIndoorLocationException(String message) {
        super(message);
    }
}
