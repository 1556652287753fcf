package com.evrinex.dragonfly.framework.exception;

/**
 * Signals a failure to read or write persisted data (database, file storage, cache).
 */
public class PersistenceException extends Exception
{
    public PersistenceException(String msg)
    {
        super(msg);
    }

    public PersistenceException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

    public PersistenceException(Throwable cause)
    {
        super(cause);
    }
}
