/*
 * Checked exception with four constructor forms: none, a message, a message with a cause, or a
 * cause alone.
 */
package com.evrinex.dragonfly.framework.exception;

public class CompressingException extends Exception {

    public CompressingException() {
        super();
    }

    public CompressingException(String message) {
        super(message);
    }

    public CompressingException(String message, Throwable cause) {
        super(message, cause);
    }

    public CompressingException(Throwable cause) {
        super(cause);
    }

}
