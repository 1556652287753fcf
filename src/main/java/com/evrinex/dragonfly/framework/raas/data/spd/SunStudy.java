/*
 * Holds start, end, frame and interval values as strings and writes them as four JSON keys. Every
 * field defaults to the empty string, so each key is present even when unset. Only an explicit
 * null passed to a setter removes a key, because org.json's put drops null values.
 */
package com.evrinex.dragonfly.framework.raas.data.spd;

import org.json.JSONException;
import org.json.JSONObject;

public class SunStudy {
    private String start = "";
    private String end = "";
    private String frames = "";
    private String interval = "";

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getFrames() {
        return frames;
    }

    public void setFrames(String frames) {
        this.frames = frames;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("Start", getStart());
        obj.put("End", getEnd());
        obj.put("Frames", getFrames());
        obj.put("Interval", getInterval());
        return obj;
    }
}
