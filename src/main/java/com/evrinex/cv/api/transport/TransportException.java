/*
 * Checked exception thrown by the transport classes, built from a cause, a message, or both.
 */
package com.evrinex.cv.api.transport;

/**
 * Transport exception
 * 
 */
public class TransportException extends Exception {
    public TransportException(Exception e) {
        super(e);
    }

    public TransportException(String message) {
        super(message);
    }

    public TransportException(String msg, Exception e) {
        super(msg, e);
    }
}
