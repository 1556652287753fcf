/*
 * Serializable record of one published community asset: its identity, author, texts, counters,
 * flags and image URLs. The values arrive only through setters. The only logic is in
 * getFinalImageUrl, which picks one display image from the list.
 */
package com.evrinex.dragonfly.community;

import com.evrinex.dragonfly.framework.util.StringUtil;

import java.io.Serializable;
import java.util.List;

public class AssetDetail implements Serializable {

    /**
     * A fixed id keeps serialized instances readable after compatible changes to the class.
     */
    private static final long serialVersionUID = -8101568274473639975L;

    private String       id;
    private String       title, tenantId, status;
    private String       desc;
    private String       authorId;

    /**
     * The list is held by reference. Its order matters to getFinalImageUrl, which falls back by
     * position.
     */
    private List<String> imageUrls;

    /**
     * These count fields start at 0 and are never checked for range.
     */
    private int          numComments, totalHits, likes;
    private boolean      popularFlag, featureFlag;
    private String       assetType;

    public void setAuthorId(String value) {
        this.authorId = value;
    }

    public String getAuthorId() {
        return this.authorId;
    }

    public void setDesc(String value) {
        this.desc = value;
    }

    public String getDesc() {
        return this.desc;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public String getAssetType() {
        return this.assetType;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public List<String> getImageUrls() {
        return this.imageUrls;
    }

    public void setPopularFlag(boolean popularFlag) {
        this.popularFlag = popularFlag;
    }

    public boolean getPopularFlag() {
        return this.popularFlag;
    }

    public void setNumComments(int numComments) {
        this.numComments = numComments;
    }

    public int getNumComments() {
        return this.numComments;
    }

    public void setFeatureFlag(boolean featureFlag) {
        this.featureFlag = featureFlag;
    }

    public boolean getFeatureFlag() {
        return this.featureFlag;
    }

    public void setTotalHits(int totalHits) {
        this.totalHits = totalHits;
    }

    public int getTotalHits() {
        return this.totalHits;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getLikes() {
        return this.likes;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantId() {
        return this.tenantId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return this.status;
    }

    /**
     * returns the final image url. A single url is returned as is; otherwise the url ending with "/f.jpg" is
     * preferred, falling back to the third url if there is one.
     * 
     * @return the final image url, or null if none is available.
     */
    public String getFinalImageUrl() {
        // A null or empty list yields null before any indexing.
        if ((this.imageUrls == null) || (this.imageUrls.isEmpty())) {
            return null;
        }

        // A single entry is returned without the empty check or the suffix check, so it may be
        // empty or null.
        if (this.imageUrls.size() == 1) {
            return this.imageUrls.get(0);
        }

        // The first non-empty URL ending in "/f.jpg" wins. Example: ["a/t.jpg", "a/f.jpg",
        // "a/l.jpg"] returns "a/f.jpg".
        for (String imageUrl : imageUrls) {
            if (!StringUtil.isEmpty(imageUrl) && (imageUrl.endsWith("/f.jpg"))) {
                return imageUrl;
            }
        }

        // With no match, ["a/t.jpg", "a/m.jpg"] returns null, while ["a/t.jpg", "a/m.jpg",
        // "a/l.jpg"] returns "a/l.jpg".
        return (this.imageUrls.size() > 2) ? this.imageUrls.get(2) : null;

    }
}
