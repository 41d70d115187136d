/*
 * Reply model filled by Gson through reflection, so data and error have no setters except
 * setError, which lets the caller record a failure itself. Either field is null when the JSON has
 * no such key.
 */
package com.dorvofen.location.mars;

import java.io.Serializable;

/**
 * The reply of MARS to a registration: the data with the hashed MAC address, or an error.
 */
public class MarsSuccessResponse {
    private Data data;
    private Error error;

    public Data getData() {
        return data;
    }

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    /**
     * The registered device's data, sent on in the broadcast.
     */
    public static class Data implements Serializable {
        /**
         * Filled from the JSON key of the same name, so renaming the field breaks the mapping.
         */
        private String hashedMACAddress;

        public String getHashedMACAddress() {
            return hashedMACAddress;
        }

        @Override
        public String toString() {
            return "Data{hashedMACAddress='" + hashedMACAddress + "'}";
        }
    }

    /**
     * A failed registration: the HTTP status (0 without one) and its message.
     */
    public class Error {
        private final int code;
        private final String message;

        public Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return "Error{code=" + code + ", message='" + message + "'}";
        }
    }
}
