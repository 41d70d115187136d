/*
 * Unchecked exception with a message only; as a RuntimeException it passes through methods without
 * a throws clause.
 */
package com.qualcomm.snapdragon.sdk.location;

/**
 * Unchecked. getLciService throws it when PIP or the LCI service is not available.
 */
public class IZatServiceUnavailableException extends RuntimeException
{
    public IZatServiceUnavailableException(String error) {
        super(error);
    }
}
