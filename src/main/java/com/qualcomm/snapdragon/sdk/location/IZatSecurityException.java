/*
 * Unchecked exception that getLciService throws when the caller lacks the fine location
 * permission.
 */
package com.qualcomm.snapdragon.sdk.location;

public class IZatSecurityException extends RuntimeException
{
    public IZatSecurityException() {
    }

    public IZatSecurityException(String error) {
        super(error);
    }

    public IZatSecurityException(String error, Throwable cause) {
        super(error, cause);
    }
}
