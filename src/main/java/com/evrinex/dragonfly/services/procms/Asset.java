/*
 * Holds one gallery asset read from a JSON object with short keys, plus a URL-style slug derived
 * from its title; the rest of the class is plain accessors.
 */
package com.evrinex.dragonfly.services.procms;

import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Asset {

    //  Valid attribute for Asset
    private String adaId;
    private String url;
    private String like;
    private String description;
    private String title;
    private String commentTimes;
    private String slugTitle;

    public void setAdaId(String value) {
        this.adaId = value;
    }

    public String getAdaId() {
        return adaId;
    }

    public void setUrl(String value) {
        this.url = value;
    }

    public String getUrl() {
        return url;
    }

    public void setLike(String value) {
        this.like = value;
    }

    public String getLike() {
        return like;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public String getDescription() {
        return description;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public String getTitle() {
        return title;
    }

    public void setSlugTitle(String value) {
        this.slugTitle = value;
    }

    public String getSlugTitle() {
        return slugTitle;
    }

    public String getCommentTimes() {
        return commentTimes;
    }

    public void setCommentTimes(String value) {
        this.commentTimes = value;
    }

    /**
     * Reads "ai", "url", "lk", "cmt", "d" and "t" in that order; a failing key is logged and stops
     * the reads, leaving that field and every later one null in an object that is still returned.
     */
    public Asset(JSONObject item) {
        try {
            this.adaId = item.getString("ai");
            this.url = item.getString("url");
            this.like = item.getString("lk");
            this.commentTimes = item.getString("cmt");

            this.description = item.getString("d");
            this.title = item.getString("t");
            // The slug is set only when the title was read, because a failed getString above skips
            // this line.
            this.slugTitle = StringUtil.stringToSlug(this.title);

        } catch (JSONException ex) {
            Logger.error(this.getClass(), ex.getMessage());
        }

    }

}
