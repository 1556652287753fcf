/*
 * Checked exception for location-service failures; the service wraps persistence errors in it,
 * passing along the original message and cause.
 */
package com.evrinex.dragonfly.framework.locale;

public class LocationException extends Exception {

    public LocationException(String msg, Exception e) {
        super(msg, e);
    }

    public LocationException() {
        super();
    }

    public LocationException(String message) {
        super(message);
    }

    public LocationException(String message, Throwable cause) {
        super(message, cause);
    }

    public LocationException(Throwable cause) {
        super(cause);
    }

}
