/*
 * Checked exception with a message; AppConfig.parse throws it for a setting that cannot be set.
 */
package com.galtanor.slutilities.type;

/**
 * JSON content that does not have the expected structure.
 */
public class SLJsonProcessingException extends SLIndoorLocationException {

    public SLJsonProcessingException(String message) {
        super(message);
    }
}
