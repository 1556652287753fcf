/*
 * Holds one catalog item's fields, as filled through its setters, and derives image and link URLs
 * from them. getContentImage picks the single main image and getAlternateImageUrls picks one image
 * per alternate name. Both build paths from the content prefix, seekId, familyParts and the
 * alternate-images folder. Where familyParts is set, both probe the shorter path first through
 * BrandServiceUtil.contentURLExists, so building a URL can mean a network request unless the cache
 * already holds the answer.
 */
package com.evrinex.dragonfly.services.brand.data;

import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.services.brand.manager.BrandServiceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *  Brand Item Info
 */
public class BrandItem {

    private int imageWidth;
    private int imageHeight;
    private String itemId;
    private String itemName;
    private boolean isNew;
    private boolean hasViewable;
    /**
     * Pipe-separated image names; each name may carry a file extension or none.
     */
    private String alternateImages;
    private String familyParts;
    private String seekId;

    /**
     * Defaults to "#" until a real URL is set.
     */
    private String productURL="#";

    private String brandName;
    private String manufacturer;
    private String longDescription;

    private String itemType1;
    private String itemType2;
    private String itemType3;

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }
    public int getImageWidth() {
        return this.imageWidth;
    }
    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }
    public int getImageHeight() {
        return this.imageHeight;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
    public String getItemId() {
        return this.itemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
    public String getItemName() {
        return this.itemName;
    }
    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }
    public boolean getIsNew() {
        return this.isNew;
    }
    public void setHasViewable(boolean hasViewable) {
        this.hasViewable = hasViewable;
    }
    public boolean getHasViewable() {
        return this.hasViewable;
    }
    public void setAlternateImages(String alternateImages) {
        this.alternateImages=alternateImages;
    }
    public String getAlternateImages() {
        return this.alternateImages;
    }
    public void setFamilyParts(String familyParts) {
        this.familyParts=familyParts;
    }
    public String getFamilyParts() {
        return this.familyParts;
    }
    public void setSeekId(String seekId) {
        this.seekId=seekId;
    }
    public String getSeekId() {
        return this.seekId ;
    }
    public void setProductURL(String productURL) {
        this.productURL=productURL;
    }
    public String getProductURL() {
        return this.productURL;
    }
    public void setBrandName(String brandName) {
        this.brandName=brandName;
    }
    public String getBrandName() {
        return this.brandName;
    }
    public void setManufacturer(String manufacturer) {
        this.manufacturer=manufacturer;
    }
    public String getManufacturer() {
        return this.manufacturer;
    }
    public void setLongDescription(String longDescription) {
        this.longDescription=longDescription;
    }
    public String getLongDescription() {
        return this.longDescription;
    }
    public void setItemType1(String itemType1) {
        this.itemType1=itemType1;
    }
    public String getItemType1() {
        return this.itemType1 ;
    }
    public void setItemType2(String itemType2) {
        this.itemType2=itemType2;
    }
    public String getItemType2() {
        return this.itemType2;
    }
    public void setItemType3(String itemType3) {
        this.itemType3=itemType3;
    }
    public String getItemType3() {
        return this.itemType3;
    }

    /**
     * Upper-cases brandName and turns dashes and spaces into underscores, so "Black & Decker"
     * gives "/resource/images/en_US/brands/BLACK_&_DECKER_small.png".
     */
    public String getBrandImage(){
        return BrandServiceUtil.BRANDS_IMAGE_PRE+this.brandName.toUpperCase().replaceAll("-","_").replaceAll(" ","_")+BrandServiceUtil.BRANDS_IMAGE_END;
    }

    /**
     *  get  item  image , 
     * @return
     */
    public String getContentImage(){
        // Stays empty only if every branch below is skipped, which cannot happen; each branch
        // assigns a URL.
        String contentimage="";
        if(StringUtil.isEmpty(this.alternateImages)){
            if (!StringUtil.isEmpty(this.familyParts)){
                // With no alternate images, the item's Large_Thumbnail.png is used, nested under
                // familyParts when that is set.
                contentimage = getCloudFrontUrl() + this.seekId + "/" + this.familyParts + "/Large_Thumbnail.png";
            }else {
                contentimage = getCloudFrontUrl() + this.seekId + "/Large_Thumbnail.png";
            }
        } else {
            String picname="";
            // Only the first pipe-separated name is used as the main image, so
            // "front.jpg|side.jpg" picks "front.jpg".
            if(this.alternateImages.contains("|")){
                String[] alterarray = this.alternateImages.split("\\|");
                picname=alterarray[0];
            }else{
                picname=this.alternateImages;
            }
            // A name without a dot is treated as a PNG base name, so "front" becomes
            // "front_large.png".
            if(picname.lastIndexOf(".")==-1){
                if (!StringUtil.isEmpty(this.familyParts)){
                    contentimage = getCloudFrontUrl() + this.seekId + BrandServiceUtil.IMAGE_FOLDER+picname+"_large.png";
                    // The path without familyParts is returned only if the server confirms it
                    // exists.
                    if (BrandServiceUtil.contentURLExists(contentimage)) {
                        return contentimage;
                    }
                    // The fallback path under familyParts is returned without any existence check.
                    contentimage = getCloudFrontUrl() + this.seekId + "/" + this.familyParts + BrandServiceUtil.IMAGE_FOLDER+picname+"_large.png";
                }else {
                    contentimage = getCloudFrontUrl() + this.seekId + BrandServiceUtil.IMAGE_FOLDER+picname+"_large.png";
                }
            }else{
                // The text after the last dot is taken as the extension, and "_large" is inserted
                // before it, so seekId "S1" and "front.jpg" give prefix +
                // "S1/alternate-images/front_large.jpg".
                String lastname = picname.substring(picname.lastIndexOf(".")+1);
                if (!StringUtil.isEmpty(this.familyParts)){
                    // Same two-step probe as above, but the original extension is kept instead of
                    // forcing PNG.
                    contentimage = getCloudFrontUrl() + this.seekId + BrandServiceUtil.IMAGE_FOLDER+picname.replace("."+lastname, "_large."+lastname);
                    if (BrandServiceUtil.contentURLExists(contentimage)) {
                        return contentimage;
                    }                    
                    contentimage = getCloudFrontUrl() + this.seekId + "/" + this.familyParts + BrandServiceUtil.IMAGE_FOLDER+picname.replace("."+lastname, "_large."+lastname);
                }else {
                    contentimage = getCloudFrontUrl() + this.seekId + BrandServiceUtil.IMAGE_FOLDER+picname.replace("."+lastname, "_large."+lastname);
                }
            }
        }

        return contentimage;
    }

    /**
     * Returns one URL per non-empty alternate name, in stored order, using the same naming and
     * probing rules as getContentImage.
     */
    public List<String> getAlternateImageUrls() {
                List<String> alternatives = new ArrayList<String>() ;
        // With no alternate images, the list holds just the thumbnail URL.
        if(StringUtil.isEmpty(this.alternateImages)){
            String imageUrl = "" ;
            if (!StringUtil.isEmpty(this.familyParts)){
                imageUrl = getCloudFrontUrl() + this.seekId + "/" + this.familyParts + "/Large_Thumbnail.png";
            }else {
                imageUrl = getCloudFrontUrl() + this.seekId + "/Large_Thumbnail.png";
            }
            alternatives.add(imageUrl) ;
            return alternatives ;
        }else{
            // Empty segments, as from "a||b", are skipped below and add nothing to the list.
            String[] alterarray = this.alternateImages.split("\\|");
            for(int i=0;i<alterarray.length;i++) {
                String alter = alterarray[i];
                if(!StringUtil.isEmpty(alter)) {
                    String imageUrl = "" ;

                    if(alter.lastIndexOf(".")==-1){
                        if (!StringUtil.isEmpty(this.familyParts)){
                            imageUrl = getCloudFrontUrl() + this.seekId + BrandServiceUtil.IMAGE_FOLDER+alter+"_large.png";
                            // On a hit, the checked URL is added and continue skips the fallback
                            // and the add at the end of the loop.
                            if (BrandServiceUtil.contentURLExists(imageUrl)) {
                                alternatives.add(imageUrl);
                                continue;
                            }

                            imageUrl = getCloudFrontUrl() + this.seekId + "/" + this.familyParts + BrandServiceUtil.IMAGE_FOLDER+alter+"_large.png";
                        }else {
                            imageUrl = getCloudFrontUrl() + this.seekId + BrandServiceUtil.IMAGE_FOLDER+alter+"_large.png";
                        }
                    }else{
                        String lastname = alter.substring(alter.lastIndexOf(".")+1);
                        if (!StringUtil.isEmpty(this.familyParts)){
                            imageUrl = getCloudFrontUrl() + this.seekId + BrandServiceUtil.IMAGE_FOLDER+alter.replace("."+lastname, "_large."+lastname);
                            if (BrandServiceUtil.contentURLExists(imageUrl)) {
                                alternatives.add(imageUrl);
                                continue;
                            }

                            imageUrl =  getCloudFrontUrl() + this.seekId + "/" + this.familyParts + BrandServiceUtil.IMAGE_FOLDER+alter.replace("."+lastname, "_large."+lastname);
                        }else {
                            imageUrl =  getCloudFrontUrl() + this.seekId + BrandServiceUtil.IMAGE_FOLDER+alter.replace("."+lastname, "_large."+lastname);
                        }
                    }

                    // Reached by every non-empty name that was not already added through a
                    // successful probe.
                    alternatives.add(imageUrl) ;
                }

            }
        }
        return alternatives;
    }
    /**
     * Hardcode detail URL here
     */
    public String getLinkToDetail(){
        // The item name is passed through StringUtil.stringToSlug, so the link has the form
        // "/branddetail/" + itemId + "/" + slug.
        return BrandServiceUtil.DETAIL_VIEW_PRE+this.getItemId()+"/"+StringUtil.stringToSlug(getItemName());
    }
    
    /**
     * Every image URL in this class starts from this one shared prefix.
     */
    private String getCloudFrontUrl() {
        return BrandServiceUtil.CONTENT_CF_PREFIX;
    }
}
