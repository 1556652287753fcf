/*
 * Models a design set: an ordered list of design relationships with one marked as default, plus
 * descriptive, partner, location and snapshot attributes that the persistence layer reads and
 * writes through the annotated getters and setters. The default relationship falls back lazily to
 * the first entry in the list. Removal keeps at least one relationship unless forced, and moves
 * the default to the new first entry when the default is removed. Keywords are built from name,
 * description, room type, style and location, then capped in length. Cover image URLs come from an
 * explicit "type:id" cover string, else from the default relationship's design, else from a
 * persister lookup by set id.
 */
package com.evrinex.dragonfly.api.bean;

import com.evrinex.dragonfly.api.contentmanager.ContentManager;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.locale.Location;
import com.evrinex.dragonfly.framework.persistence.DesignRDBPersisterUtil;
import com.evrinex.dragonfly.framework.persistence.annotation.PersistAttribute;
import com.evrinex.dragonfly.framework.persistence.annotation.PersistItem;
import com.evrinex.dragonfly.framework.persistence.design.DesignPersister;
import com.evrinex.dragonfly.framework.raas.client.Snapshot;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

@PersistItem(name = "DesignSet")
public class DesignSet extends Design {
    /**
     * Ordered relationships of this set; index 0 serves as the fallback default wherever no
     * default has been chosen.
     */
    private ArrayList<DesignRelationship> relations;
    /**
     * Filled lazily by getDefaultDesignRelationship when still null, so reading it can change it.
     */
    private DesignRelationship defaultRelationship;
    private int designCount = 0;
    private String tags;
    private String brand;
    private String adminTags;
    private String defaultTag;
    private String locale;
    /**
     * Keyed by partner id; stays null until setPartnerDesignInfoMap or addPartnerDesignInfo
     * supplies entries.
     */
    private Map<String, PartnerDesignInfo> partnerDesignInfoMap = null;
    private boolean hasRealProperty;
    private Location location = null;
    private float size = 0;
    private String style;
    private String roomType;
    private List<Snapshot> snapshots;
    private String partnerId;
    private String emailAddress;
    private String designId;
    /**
     * Tag name given to a relationship added without one.
     */
    private static final String defaultName = "Design";
    /**
     * Description given to a relationship added without a related design value.
     */
    private static final String defaultDescription = "Description";
    private String coverImage;
    private String randomHomepageImageUrl;
    private boolean isActive;
    private String adaAssetId;

    /**
     * Maximum length, in characters, of the keyword string built by updateKeywords.
     */
    private final static int MAX_KEYWORD_SIZE = 600;

    /**
     * Prefixes recognised in coverImage, which has the form "prefix:id".
     */
    public static final String THUMBNAIL_COVER = "thumbnail";
    public static final String SNAPSHOT_COVER = "snapshot";

    @PersistAttribute(name = "designCount")
    public int getDesignCount() {
        return designCount;
    }

    @PersistAttribute(name = "designCount")
    public void setDesignCount(int designCount) {
        this.designCount = designCount;
    }

    @PersistAttribute(name = "designs")
    public ArrayList<DesignRelationship> getRelations() {
        return relations;
    }

    @PersistAttribute(name = "designs")
    public void setRelations(ArrayList<DesignRelationship> relations) {
        this.relations = relations;
    }

    /**
     * Starting with an empty list lets the relationship methods run before setRelations is ever
     * called.
     */
    public DesignSet() {
        relations = new ArrayList<DesignRelationship>();
    }

    /**
     * Returns null only if setRelations was given null.
     */
    public Iterator<DesignRelationship> getDesignRelationships() {
        if (relations == null)
            return null;
        return relations.iterator();
    }

    /**
     * Appends without a duplicate check, so the same relationship can appear twice.
     */
    public void addDesignRelationship(DesignRelationship relation) throws DesignException {
        if (relation.getRelationshipTagName() == null)
            relation.setRelationshipTagName(defaultName);
        if (relation.getRelationshipValue() == null)
            relation.setRelationshipDescription(defaultDescription);
        relations.add(relation);
    }

    /**
     * Refuses when exactly one relationship remains, even if the argument is not in the list.
     */
    public void removeDesignRelationship(DesignRelationship relation) throws DesignException {
        if (relations.size() == 1) {
            throw new DesignException("Cannot Remove design:atleast 1 design is required in the design set");
        }
        relations.remove(relation);
        // Compares by identity. The getter runs after removal, so a null default is first filled
        // from the new head of the list.
        if (relation == getDefaultDesignRelationship()) {
            setDefaultRelationship(relations.get(0));
        }
    }

    /**
     * Same as the two-argument form with forceLastRemoval false, so the last relationship is
     * protected.
     */
    public void removeRelationshipWithId(String ID) throws DesignException {
        this.removeRelationshipWithId(ID, false);
    }

    /**
     * Matches on the related design's id and removes only the first match; returning straight
     * after the removal keeps the loop from advancing past a changed list.
     */
    public void removeRelationshipWithId(String id, boolean forceLastRemoval) throws DesignException {
        if ((relations.size() == 1) && !forceLastRemoval) {
        	throw new DesignException("Cannot remove design: atleast 1 design is required in the design set");
        }
        for (DesignRelationship relation : relations) {
            if (relation.getRelationshipValue().getId().equals(id)) {
                relations.remove(relation);
                String relationId = relation.getRelationshipValue().getId();
                // Stays empty when there is no default, so the comparison below fails and the
                // default is untouched.
                String defaultId = "";
                if (getDefaultDesignRelationship() != null)
                    defaultId = getDefaultDesignRelationship().getRelationshipValue().getId();
                // Example: relations [A, B] with default A; removing A's id leaves [B], and B
                // becomes the default. A forced removal that empties the list leaves the default
                // field as it was.
                if (relationId.equals(defaultId)) {
                    // The first remaining relation always becomes the default.
                    if (relations != null && relations.size() > 0 && relations.get(0) != null) {
                        setDefaultRelationship(relations.get(0));
                    }
                }
                return;
            }
        }
    }

    /**
     * Adds the relationship first if contains finds no equal entry, so a newly set default is
     * always part of the list at that moment.
     */
    @PersistAttribute(name = "defaultDesign")
    public void setDefaultRelationship(DesignRelationship defaultRelation) throws DesignException {
        // if not present then add Design
        if (!relations.contains(defaultRelation))
            addDesignRelationship(defaultRelation);
        defaultRelationship = defaultRelation;
    }

    @PersistAttribute(name = "defaultDesign")
    public DesignRelationship getDefaultDesignRelationship() {
        // Caches the first entry in the field, so later reordering of the list does not change the
        // default.
        if (defaultRelationship == null && relations.size() > 0) {
            defaultRelationship = relations.get(0);
        }
        return defaultRelationship;
    }

    @PersistAttribute(name = "tags")
    public String getTags() {
        return tags;
    }

    @PersistAttribute(name = "tags")
    public void setTags(String value) {
        this.tags = value;
    }

    @PersistAttribute(name = "brand")
    public String getBrand() {
        return brand;
    }

    @PersistAttribute(name = "brand")
    public void setBrand(String value) {
        brand = value;
    }

    @PersistAttribute(name = "adminTags")
    public String getAdminTags() {
        return adminTags;
    }

    @PersistAttribute(name = "adminTags")
    public void setAdminTags(String adminTags) {
        this.adminTags = adminTags;
    }

    @PersistAttribute(name = "defaultTag")
	public String getDefaultTag() {
		return defaultTag;
	}

	@PersistAttribute(name = "defaultTag")
	public void setDefaultTag(String defaultTag) {
		this.defaultTag = defaultTag;
	}

	@PersistAttribute(name = "isActive")
	public boolean getIsActive() {
		return isActive;
	}

	@PersistAttribute(name = "isActive")
	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
	}

	@PersistAttribute(name = "partnersInfo")
    public Map<String, PartnerDesignInfo> getPartnerDesignInfoMap() {
    	// Callers get a read-only view; changes must go through addPartnerDesignInfo or the
    	// setter.
    	if (partnerDesignInfoMap==null)
    		return null;
    	return Collections.unmodifiableMap(partnerDesignInfoMap);
    }
    
	@PersistAttribute(name = "partnersInfo")
    public void setPartnerDesignInfoMap(Map<String, PartnerDesignInfo> partnerDesignInfoMap) {
    	// Copies the given map, so later changes to the caller's map do not reach this object.
    	this.partnerDesignInfoMap = partnerDesignInfoMap == null ? null : new HashMap<String, PartnerDesignInfo>(partnerDesignInfoMap);
    }
    
    public void addPartnerDesignInfo(PartnerDesignInfo partnerDesignInfo) {
    	// Skips null info and info with an empty partner id. A second entry with the same partner
    	// id replaces the first.
    	if (partnerDesignInfo!=null && !StringUtil.isEmpty(partnerDesignInfo.getPartnerId())) {
    		if (partnerDesignInfoMap==null) {
    			partnerDesignInfoMap = new HashMap<String, PartnerDesignInfo>();
    		}
    		partnerDesignInfoMap.put(partnerDesignInfo.getPartnerId(), partnerDesignInfo);
    	}
	}
    
    @PersistAttribute(name = "locale")
    public String getLocale() {
        return locale;
    }

    @PersistAttribute(name = "locale")
    public void setLocale(String value) {
        this.locale = value;
    }

    @PersistAttribute(name = "hasRealPropery")
    public boolean getHasRealProperty() {
        return this.hasRealProperty;
    }

    @PersistAttribute(name = "hasRealPropery")
    public void setHasRealProperty(boolean hasRealProperty) {
        this.hasRealProperty = hasRealProperty;
    }

    @PersistAttribute(name = "location")
    public Location getLocation() {
        return location;
    }

    @PersistAttribute(name = "location")
    public void setLocation(Location location) {
        this.location = location;
    }

    @PersistAttribute(name = "size")
    public float getSize() {
        return size;
    }

    @PersistAttribute(name = "size")
    public void setSize(float size) {
        this.size = size;
    }

    @PersistAttribute(name = "style")
    public String getStyle() {
        return style;
    }

    @PersistAttribute(name = "style")
    public void setStyle(String style) {
        this.style = style;
    }

    @PersistAttribute(name = "roomType")
    public String getRoomType() {
        return roomType;
    }

    @PersistAttribute(name = "roomType")
    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public List<Snapshot> getSnapshots() {
        return snapshots;
    }

    public void setSnapshots(List<Snapshot> snapshots) {
        this.snapshots = snapshots;
    }

    public void addSnapshot(Snapshot snapshot) {
        // Creates the list on first use so snapshots can be added before any setSnapshots call.
        if (snapshots == null) {
            snapshots = new ArrayList<Snapshot>();
        }
        snapshots.add(snapshot);
        return;
    }

    /**
     * Skips null entries and returns true at the first panorama snapshot; false when there are no
     * snapshots.
     */
    public boolean hasPanorama() {
        if (snapshots == null)
            return false;
        for (Snapshot snapshot : snapshots) {
            if (snapshot != null && snapshot.isPanorama()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as hasPanorama, but tests each snapshot with isRassImage.
     */
    public boolean hasRaasImage() {
        if (snapshots == null)
            return false;
        for (Snapshot snapshot : snapshots) {
            if (snapshot != null && snapshot.isRassImage()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always false for a design set.
     */
    public boolean hasSnapshot3d() {
        return false;
    }

    @Override
    public void updateKeywords() {
        // Null parts become empty strings so the format below never prints "null".
        String name = getName() == null ? "" : getName();
        String desc = getDescription() == null ? "" : getDescription();
        String roomType = getRoomType() == null ? "" : getRoomType();
        String style = getStyle() == null ? "" : getStyle();
        String location = "";
        Location loc = getLocation();
        if (loc != null) {
            // Refreshes the location's own keywords before reading them.
            loc.updateKeywords();
            location = loc.getKeywordString();
        }
        // Only name and description are lowercased. Example: name "Blue Room", room type
        // "Kitchen", everything else null gives "blue room  Kitchen  ", which becomes
        // "blue,room,,Kitchen,," after spaces turn into commas.
        String kwd = String.format("%s %s %s %s %s", name.toLowerCase(), desc.toLowerCase(), roomType, style, location);
        keywordString = kwd.replace(" ", ",");

        // Cuts off at MAX_KEYWORD_SIZE characters, which can split a word.
        if (keywordString.length() > MAX_KEYWORD_SIZE) {
            keywordString = keywordString.substring(0, MAX_KEYWORD_SIZE);
        }

    }

    /**
     * Treats each value of the tag map as a regular expression and appends its key plus ";" when
     * the pattern is found anywhere in the category tags. Keys appear in the map's iteration
     * order, and the result is "" when nothing matches. Patterns are compiled again on every call.
     */
    public String getAutoTags() {
    	String categoryTags=getCategoryTags();
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> item : DesignRDBPersisterUtil.getTagsWithAutoTags().entrySet()) {
            Pattern pattern = Pattern.compile(item.getValue());
            Matcher matcher = pattern.matcher(categoryTags);
            if (matcher.find()) {
                sb.append(item.getKey());
                sb.append(";");
            }
        }
        return sb.toString();
    }

    @PersistAttribute(name = "partnerId")
    public String getPartnerId() {
        return partnerId;
    }

    @PersistAttribute(name = "partnerId")
    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    @PersistAttribute(name = "emailAddress")
    public String getEmailAddress() {
        return emailAddress;
    }

    @PersistAttribute(name = "emailAddress")
    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    @PersistAttribute(name = "designId")
    public String getDesignId() {
        return designId;
    }

    @PersistAttribute(name = "designId")
    public void setDesignId(String designId) {
        this.designId = designId;
    }

    @PersistAttribute(name = "adaAssetId")
    public String getAdaAssetId() {
        return adaAssetId;
    }

    @PersistAttribute(name = "adaAssetId")
    public void setAdaAssetId(String adaAssetId) {
        this.adaAssetId = adaAssetId;
    }    
    
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SIMPLE_STYLE);
    }

    public String getCoverImage(){
    	return this.coverImage;
    }
    
    public void setCoverImage(String value){
    	this.coverImage = value;
    }
    
    /**
     * Returns the small cover image url: from the explicit "type:id" cover image if set,
     * otherwise from the default design of the set.
     */
    public String getCoverImageUrl(){
    	if(!StringUtil.isEmpty(this.coverImage)){
    		// Only a string that splits into exactly two parts with a known prefix is used.
    		// Example: "thumbnail:abc" gives the small image URL for "abc" with version 0. Any
    		// other form falls through to the default design.
    		String[] array =this.coverImage.split(":");
    		if(array.length==2){
    			if(array[0].equals(THUMBNAIL_COVER)){
    				return ContentManager.generateSmallCloudfrontImgUrl(array[1],0);
    			}else if(array[0].equals(SNAPSHOT_COVER)){
    				return ContentManager.generateSnapshotImgUrl(array[1]);
    			}
    		}
    	}
		
    	// With no default relationship or no design behind it, the default design is looked up by
    	// this set's id. A persistence failure is logged and null is returned.
    	if(this.getDefaultDesignRelationship()==null || this.getDefaultDesignRelationship().getRelationshipValue()==null){
    		try {
				Design defaultDesign = DesignPersister.getDefaultDesignForDesignSet(this.getId());
				if(defaultDesign==null)
					return null;
				
				return ContentManager.generateSmallCloudfrontImgUrl(defaultDesign.getId(),defaultDesign.getThumbnailVersion());
			} catch (PersistenceException e) {
				String errorMsg = "Failed to getCoverImageUrl:" + e.getMessage();
				Logger.error(this.getClass(),errorMsg);
			}
    		return null;
    	}else{
			// Otherwise the default design builds its own small image reference.
			return this.getDefaultDesignRelationship().getRelationshipValue().generateSmallImgRef();
    	}
    }

    @PersistAttribute(name = "largeCoverImageUrl")
    public String getLargeCoverImageUrl(){
    	if(!StringUtil.isEmpty(this.coverImage)){
    		String[] array =this.coverImage.split(":");
    		if(array.length==2){
    			if(array[0].equals(THUMBNAIL_COVER)){
    				return ContentManager.generateLargeCloudfrontImgUrl(array[1],0);
    			}else if(array[0].equals(SNAPSHOT_COVER)){
    				return ContentManager.generateSnapshotImgUrl(array[1]);
    			}
    		}
    	}
		
    	if(this.getDefaultDesignRelationship()==null || this.getDefaultDesignRelationship().getRelationshipValue()==null){
    		try {
				Design defaultDesign = DesignPersister.getDefaultDesignForDesignSet(this.getId());
				if(defaultDesign==null)
					return null;
				
				return ContentManager.generateLargeCloudfrontImgUrl(defaultDesign.getId(),defaultDesign.getThumbnailVersion());
			} catch (PersistenceException e) {
				String errorMsg = "Failed to getLargeCoverImageUrl:" + e.getMessage();
				Logger.error(this.getClass(),errorMsg);
			}
    		return null;
    	}else{
			return this.getDefaultDesignRelationship().getRelationshipValue().generateLargeImgRef();
    	}
    }
    
    /**
     * Prefers the first snapshot's image. If that yields an empty URL, it uses the default
     * design's large thumbnail. Any exception is logged and leaves whatever URL was reached so
     * far, possibly "".
     */
    public String getRandomHomepageImageUrl(){
    	String imageUrl ="";
    	try {
    		if(this.getSnapshots() != null && this.getSnapshots().size() != 0)
    			imageUrl = ContentManager.generateSnapshotCloudfrontImgUrl(this.getSnapshots().get(0).getId()); 
    		if(StringUtil.isEmpty(imageUrl)){
    			Design defaultDesign = DesignPersister.getDefaultDesignForDesignSet(this.getId());
    			imageUrl = ContentManager.generateLargeCloudfrontImgUrl(defaultDesign.getId(), defaultDesign.getThumbnailVersion());
    		}
    	} catch(Exception e){
    		String errorMsg = "Failed to getRandomHomepageImageUrl:" + e.getMessage();
			Logger.error(this.getClass(),errorMsg);
    	}
		// Stores the result even when it is empty, so the field always reflects the last call.
		setRandomHomepageImageUrl(imageUrl);
    	return randomHomepageImageUrl;
    }
    
    public void setRandomHomepageImageUrl(String url){
    	this.randomHomepageImageUrl=url;
    }
}
