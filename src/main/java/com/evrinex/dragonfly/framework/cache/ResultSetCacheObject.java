package com.evrinex.dragonfly.framework.cache;

/**
 * Mutable holder stored by ResultSetCache. lastTimestamp is the store time and, together with
 * duration, decides expiry. duration stays 0 unless setDuration is called.
 */
public class ResultSetCacheObject {
    private Object value;
    private long lastTimestamp;
    private long duration;
    
    public ResultSetCacheObject() {
        
    }
    
    public ResultSetCacheObject(Object value, long lastTimestamp) {
        this.value = value;
        this.lastTimestamp = lastTimestamp;
    }
    
    /**
     * @return the value
     */
    public Object getValue() {
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * @return the lastTimestamp
     */
    public long getLastTimestamp() {
        return lastTimestamp;
    }

    /**
     * @param lastTimestamp the lastTimestamp to set
     */
    public void setLastTimestamp(long lastTimestamp) {
        this.lastTimestamp = lastTimestamp;
    }

    /**
     * @return the duration
     */
    public long getDuration() {
        return duration;
    }

    /**
     * @param duration the duration to set
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

}
