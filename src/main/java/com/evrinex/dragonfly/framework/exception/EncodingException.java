package com.evrinex.dragonfly.framework.exception;

/**
 * Signals a failure to encode or decode a value.
 */
public class EncodingException extends Exception
{
    public EncodingException(Throwable cause)
    {
        super(cause);
    }
}
