package com.evrinex.dragonfly.framework.exception;

/**
 * Signals that an action could not complete its request.
 */
public class ActionException extends Exception
{
    public ActionException(String msg)
    {
        super(msg);
    }

    public ActionException(Throwable cause)
    {
        super(cause);
    }
}
