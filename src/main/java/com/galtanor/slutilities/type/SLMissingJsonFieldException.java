/*
 * Thrown by the codecs' validate when a required field was never read.
 */
package com.galtanor.slutilities.type;

/**
 * A required JSON field is absent.
 */
public class SLMissingJsonFieldException extends SLJsonProcessingException {

    public SLMissingJsonFieldException(String message) {
        super(message);
    }
}
