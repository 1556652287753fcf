/*
 * Holds the fields of a design submitted to a design action in two DesignSet beans, and subclasses
 * read them back through getUserDesign and getGalleryDesign. Every getter reads from userDesign.
 * Setters for designer, id, name, description and unit write to both beans. Content, image data
 * and the gallery flag go only to userDesign, so galleryDesign never carries them.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.api.bean.DesignSet;

/**
 * Description: this is a basic action for Design operation . it capsulated the DesignSet instance.
 */

public abstract class DesignAction extends BaseAction
{

    ////////////////////////////////////////////////////////
    //        Instance data
    ////////////////////////////////////////////////////////

    private DesignSet userDesign = new DesignSet();
    /**
     * Receives only the shared descriptive fields. Its content, images and gallery flag stay at
     * whatever a new DesignSet holds unless a subclass sets them.
     */
    private DesignSet galleryDesign = new DesignSet();

    ////////////////////////////////////////////////////////
    //        Constructor
    ////////////////////////////////////////////////////////

    public DesignAction()
    {
    }


    ////////////////////////////////////////////////////////
    //        Methods
    ////////////////////////////////////////////////////////

    public String getUserId()
    {
        return userDesign.getDesigner();
    }


    /**
     * Writes to both beans so that a design saved to the gallery keeps the same designer as the
     * user's copy.
     */
    public void setUserId(String userId)
    {
        userDesign.setDesigner(userId);        
        galleryDesign.setDesigner(userId);  
    }


    public String getId()
    {
        return userDesign.getId();
    }


    public void setId(String id)
    {
        userDesign.setId(id);  
        galleryDesign.setId(id);  
    }


    public String getDesignName()
    {
        return userDesign.getName();
    }


    public void setDesignName(String designName)
    {
        userDesign.setName(designName);  
        galleryDesign.setName(designName);
    }


    public String getDescription()
    {
        return userDesign.getDescription();
    }


    public void setDescription(String description)
    {
        userDesign.setDescription(description);
        galleryDesign.setDescription(description);
    }


    public String getContent()
    {
        return userDesign.getContent();
    }


    public void setContent(String content)
    {
        // Only the user copy takes the content. Code that saves galleryDesign must copy the
        // content across itself if it needs it.
        userDesign.setContent(content);
    }


    public boolean isAddToGallery()
    {
        return userDesign.isAddedToGallery();
    }

    /**
     * This is the JavaBeans boolean getter for the isAddToGallery property that setIsAddToGallery
     * writes. It reads the same flag as isAddToGallery.
     */
    public boolean isIsAddToGallery()
    {
        return userDesign.isAddedToGallery();
    }


    public void setIsAddToGallery(boolean isAddToGallery)
    {
        userDesign.setAddedToGallery(isAddToGallery);
    }


    public String getUnit()
    {
        return userDesign.getUnit();
    }


    public void setUnit(String unit)
    {
        userDesign.setUnit(unit);
        galleryDesign.setUnit(unit);
    }


    public String getSmallImgData()
    {
        return userDesign.getSmallImgData();
    }


    public void setSmallImgData(String smallImgData)
    {
        userDesign.setSmallImgData(smallImgData);
    }


    public String getLargeImgData()
    {
        return userDesign.getLargeImgData();
    }


    public void setLargeImgData(String largeImgData)
    {
        userDesign.setLargeImgData(largeImgData);
    }
    
    /**
     * Returns the field itself, so changes made through the returned bean also change what this
     * action's getters report.
     */
    public DesignSet getGalleryDesign(){
    	return this.galleryDesign;
    }
    
    public DesignSet getUserDesign() {
    	return this.userDesign;
    }
}
