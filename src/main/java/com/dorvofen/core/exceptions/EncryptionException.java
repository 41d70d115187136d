/*
 * Checked wrapper that encodeString throws around the encoding failure, keeping it as the cause.
 */
package com.dorvofen.core.exceptions;

/**
 * A value could not be encoded for a request.
 */
public class EncryptionException extends Exception {
    public EncryptionException(String message, Throwable cause) {
        super(message, cause);
    }
}
