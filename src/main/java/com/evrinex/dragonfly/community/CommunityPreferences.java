/*
 * Holds a user's email frequency choice for each of six community events, plus a locale. Every
 * frequency starts at NONE, so only explicitly set values differ. hasFrequency and
 * getEmailFrequency read all six fields together.
 */
package com.evrinex.dragonfly.community;

public class CommunityPreferences {
    
    /**
     * The locale is stored and returned but appears in neither hasFrequency nor getEmailFrequency.
     */
    private String locale;
    private EmailFrequency commentFrequency = EmailFrequency.NONE;
    private EmailFrequency messageFrequency = EmailFrequency.NONE;
    private EmailFrequency featureFrequency = EmailFrequency.NONE;
    private EmailFrequency subscriptionFrequency = EmailFrequency.NONE;
    private EmailFrequency watchlistFrequency = EmailFrequency.NONE;
    private EmailFrequency likeFrequency = EmailFrequency.NONE;
    
    
    public void setLocale(String locale) {
        this.locale = locale;
    }
    public String getLocale() {
        return locale;
    }
    /**
     * The setters do not reject null. A null frequency would make getEmailFrequency throw when it
     * calls toString.
     */
    public void setCommentFrequency(EmailFrequency commentFrequency) {
        this.commentFrequency = commentFrequency;
    }
    public void setMessageFrequency(EmailFrequency messageFrequency) {
        this.messageFrequency = messageFrequency;
    }
    public void setFeatureFrequency(EmailFrequency featureFrequency) {
        this.featureFrequency = featureFrequency;
    }
    public void setSubscriptionFrequency(EmailFrequency subscriptionFrequency) {
        this.subscriptionFrequency = subscriptionFrequency;
    }
    public void setWatchlistFrequency(EmailFrequency watchlistFrequency) {
        this.watchlistFrequency = watchlistFrequency;
    }
    public void setLikeFrequency(EmailFrequency likeFrequency) {
        this.likeFrequency = likeFrequency;
    }

    /**
     * Returns true as soon as any one of the six is not NONE, and false only when all are NONE.
     */
    public boolean hasFrequency() {
        return (commentFrequency != EmailFrequency.NONE) ||
               (messageFrequency != EmailFrequency.NONE) ||
               (featureFrequency != EmailFrequency.NONE) ||
               (subscriptionFrequency != EmailFrequency.NONE) ||
               (watchlistFrequency != EmailFrequency.NONE) ||
               (likeFrequency != EmailFrequency.NONE);
    }
    
    /**
     * Builds single-quoted key:value pairs with no surrounding braces, so the caller must wrap
     * them. Example with defaults: 'commentFrequency':'NONE', ... ,'likeFrequency':'NONE'. There
     * is no trailing comma after the last pair.
     */
    public String getEmailFrequency() {
        StringBuilder frequency = new StringBuilder();
        frequency.append("'commentFrequency':'").append(commentFrequency.toString()).append("',").
        append("'messageFrequency':'").append(messageFrequency.toString()).append("',").
        append("'featureFrequency':'").append(featureFrequency.toString()).append("',").
        append("'subscriptionFrequency':'").append(subscriptionFrequency.toString()).append("',").
        append("'watchlistFrequency':'").append(watchlistFrequency.toString()).append("',").
        append("'likeFrequency':'").append(likeFrequency.toString()).append("'");
        
        return frequency.toString();
    }
    
}
