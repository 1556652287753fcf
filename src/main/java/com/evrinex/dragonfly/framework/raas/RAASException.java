package com.evrinex.dragonfly.framework.raas;

/**
 * Checked exception of the render and conversion services. Besides its message it carries a
 * numeric status that callers send back to the client as "Error" + status, e.g. 1 for a reply
 * that could not be parsed, 2001 for invalid input, 2003 for a failed conversion request, 2005
 * for a failed render request, 2009 for JSON that could not be read, 2011 for a failed status
 * query, 2014 for a failed OAuth signature, 2015 and 2016 for SPD upload and conversion failures.
 */
public class RAASException extends Exception
{
    private final int status;

    public RAASException(String msg, int status)
    {
        super(msg);
        this.status = status;
    }

    /**
     * The message only names the status.
     */
    public RAASException(int status)
    {
        super("RAAS error " + status);
        this.status = status;
    }

    /**
     * The message is the cause's toString().
     */
    public RAASException(Throwable cause, int status)
    {
        super(cause);
        this.status = status;
    }

    public int getStatus()
    {
        return status;
    }
}
