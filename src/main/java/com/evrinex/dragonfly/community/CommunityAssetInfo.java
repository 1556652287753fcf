package com.evrinex.dragonfly.community;

/**
 * The details of one asset (design set, image design, article) that ICommunityManager publishes
 * to the community. id is the dragonfly asset id; assetID is the community asset id and is set
 * only when an already published asset is updated. thumbUrl and keywords are ";"-separated lists.
 */
public class CommunityAssetInfo {

    private String        id;
    private String        assetID;
    private String        viewURL;
    private String        title;
    private String        description;
    private String        thumbUrl;
    private String        keywords;
    private AssetType     assetType;
    private PublishStatus publishStatus;
    private String        reasonForStatus;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public void setAssetID(String assetID) {
        this.assetID = assetID;
    }

    public String getAssetID() {
        return this.assetID;
    }

    public void setViewURL(String viewURL) {
        this.viewURL = viewURL;
    }

    public String getViewURL() {
        return this.viewURL;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getThumbUrl() {
        return this.thumbUrl;
    }

    public String getKeywords() {
        return this.keywords;
    }

    public void setAssetType(AssetType assetType) {
        this.assetType = assetType;
    }

    public AssetType getAssetType() {
        return this.assetType;
    }

    public void setPublishStatus(PublishStatus publishStatus) {
        this.publishStatus = publishStatus;
    }

    public PublishStatus getPublishStatus() {
        return this.publishStatus;
    }

    public String getReasonForStatus() {
        return this.reasonForStatus;
    }
}
