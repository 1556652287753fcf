/*
 * Checked exception with a message and an optional cause; each constructor calls fillInStackTrace
 * again after the superclass constructor.
 */
package com.evrinex.dragonfly.framework.exception;

public class AWSException extends Exception
{
    public AWSException(String msg)
    {
        super(msg);
        super.fillInStackTrace();
    }

    public AWSException(String msg, Exception e)
    {
        super(msg, e);
        super.fillInStackTrace();
    }
}
