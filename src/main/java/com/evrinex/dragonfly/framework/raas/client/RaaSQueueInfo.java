package com.evrinex.dragonfly.framework.raas.client;

import com.evrinex.dragonfly.framework.raas.RAASException;

import org.json.simple.JSONObject;

/**
 * Queue info class for RaaS status monitor. 
 */
public class RaaSQueueInfo {
    private int panoramasInQueue = 0;  // # of Panoramas in the queue
    private int snapShotsInQueue = 0; // # of SnapShots in the queue
    /**
     * Stays 0 until setlastPintTime is called.
     */
    private long lastPingTime = 0; // last time when the monitor tried to access the oxygen server

    /**
     * @return Returns the # of panoramas in the queue
     */
    public int getPanoramasInQueue() {
        return panoramasInQueue;
    }

    /**
     * Sets the # of panoramas in the queue
     * @param panoramas
     */
    public void setPanoramasInQueue(int panoramas) {
        this.panoramasInQueue = panoramas;
    }

    /**
     * @return Returns the # of snapshots in the queue
     */
    public int getSnapshotsInQueue() {
        return snapShotsInQueue;
    }

    /**
     * Sets the # of snapshots in the queue
     * @param snapshots
     */
    public void setSnapshotsInQueue(int snapshots) {
        this.snapShotsInQueue = snapshots;
    }

    /**
     * @return Returns the last time when it pings the oxygen server
     */
    public long getLastPingTime() {
        return lastPingTime;
    }

    /**
     * This is the only setter for lastPingTime, and callers must use its name as spelled.
     */
    public void setlastPintTime(long lastTime) {
        this.lastPingTime = lastTime;
    }

    /**
     * Converts the object to JSON string
     * @return The converted JSON string
     */
    public String toJSONString() throws RAASException {

            // This JSONObject is a HashMap, so the order of keys in the output is not fixed.
            JSONObject json = new JSONObject();

            // Readers must use these exact keys. "snapShotsInQueue" is capitalised differently
            // from the getter.
            json.put("panoramasInQueue", panoramasInQueue);
            json.put("snapShotsInQueue", snapShotsInQueue);
            json.put("lastPingTime", lastPingTime);
            
            return json.toString();
    }
}
