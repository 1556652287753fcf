/*
 * Stand-in for SDBException of the typica Amazon SimpleDB client (com.xerox.amazonws.sdb, used here
 * under the package name com.cymelia.amazonws.sdb), which is not served on Maven Central under that
 * name. Raised by the local-folder SimpleDB stand-in of this package.
 */
package com.cymelia.amazonws.sdb;

public class SDBException extends Exception {

    private static final long serialVersionUID = 1L;

    public SDBException(String message) {
        super(message);
    }

    public SDBException(String message, Throwable cause) {
        super(message, cause);
    }
}
