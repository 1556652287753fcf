/*
 * Part of the SimpleDB and EC2 stand-in (see AwsServer): a refused request, answered as the Query
 * API's error document (Response/Errors/Error with Code and Message, and RequestID) with the given
 * HTTP status, as SimpleDB and EC2 answer one.
 */
package com.evrinex.stubs.aws;

public class AwsFault extends Exception {

    private static final long serialVersionUID = 1L;

    private final int status;
    private final String code;

    public AwsFault(int status, String code, String message) {
        super(message);
        this.status = status;
        this.code = code;
    }

    public AwsFault(String message, Throwable cause) {
        super(message, cause);
        this.status = 500;
        this.code = "InternalError";
    }

    public int getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }
}
