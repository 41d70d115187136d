/*
 * Checked exception that getRestService throws, before building anything, when no network is
 * connected.
 */
package com.dorvofen.core.exceptions;

/**
 * The device has no connected network for a request.
 */
public class NoInternetException extends Exception {
    public NoInternetException(String message) {
        super(message);
    }
}
