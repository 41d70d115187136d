/*
 * Unchecked exception carrying a message only, so callers need not declare or catch it.
 */
package com.qualcomm.snapdragon.sdk.location;

/**
 * Unchecked. getInstance, isFeatureSupported and the LCI calls throw it for a null or invalid argument.
 */
public class IZatIllegalArgumentException extends RuntimeException
{
    public IZatIllegalArgumentException(String error) {
        super(error);
    }
}
