package com.evrinex.dragonfly.design;

@SuppressWarnings ("serial")
public class GeometryException extends Exception {

    // The Deserializer logs every GeometryException it catches as a NaN failure, whatever its
    // status.
    public static final int STATUS_ERROR_NAN = 1000;
    
    private int status;
    
    /**
     * Public constructor - have the option to provide a status code.
     * 
     */
    public GeometryException(int statusCode) {
        this(null, null, statusCode);
    }
    
    /**
     * Public constructor allowing a site hook
     * 
     * @param site
     * @param statusCode
     */
    public GeometryException(String site, int statusCode) {
        this(site, null, statusCode);
    }
    
    /**
     * Public constructor allowing an throwable hook
     * 
     * @param e
     * @param statusCode
     */
    public GeometryException(Throwable e, int statusCode) {
        this(null, e, statusCode);
    }
    
    /**
     * Main constructor with all args
     * 
     * @param site
     * @param e
     * @param statusCode
     */
    public GeometryException(String site, Throwable e, int statusCode) {
        // site becomes the message and e the cause; either may be null. The status is stored apart
        // from both.
        super(site, e);
        setStatus(statusCode);
    }
    
    /**
     * Set the status code
     * @param status
     */
    public void setStatus(int status) {
        this.status = status;
    }
    
    /**
     * Get the status code
     */
    public int getStatus() {
        return status;
    }
    
}
