package com.evrinex.dragonfly.framework.api.amazon;

/**
 * AWSException.
 * 
 */
public class AWSException extends Exception
{
    /**
     * @param errMsg
     *            the error message
     */
    public AWSException(String errMsg)
    {
        super(errMsg);
        super.fillInStackTrace();
    }

    /**
     * @param errMsg
     *            the error message
     * @param e
     *            the exception
     */
    public AWSException(String errMsg, Exception e)
    {
        // The wrapped exception is kept as the cause, available from getCause().
        super(errMsg, e);
        super.fillInStackTrace();
    }
}
