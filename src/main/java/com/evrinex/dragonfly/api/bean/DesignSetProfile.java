package com.evrinex.dragonfly.api.bean;

import com.evrinex.dragonfly.api.DragonflyAPIService;
import com.evrinex.dragonfly.api.DragonflyAPIServiceFactory;
import com.evrinex.dragonfly.api.QueryDesignApi;
import com.evrinex.dragonfly.api.contentmanager.ContentManager;
import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.api.search.DesignQueryResult;
import com.evrinex.dragonfly.api.util.PartnerDesignUtil;
import com.evrinex.dragonfly.config.data.GalleryCategory;
import com.evrinex.dragonfly.config.data.GalleryCategorySection;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.locale.Location;
import com.evrinex.dragonfly.framework.persistence.DesignRDBPersisterUtil;
import com.evrinex.dragonfly.framework.persistence.design.DesignPersister;
import com.evrinex.dragonfly.framework.persistence.designset.DesignSetPersister;
import com.evrinex.dragonfly.framework.raas.client.Snapshot;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.services.userprofile.UserProfileUtil;
import com.opensymphony.xwork2.ActionContext;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DesignSetProfile 
{
    /**
     * @return The current DesignSet
     */
    public DesignSet getCurrentDesignSet() {
        return designSet;
    }
    /**
     * The current DesignSet
     */
    private DesignSet designSet = null;
    /**
     * Total number of designs in current design set
     */
    private int numOfDesign = 0;
    /**
     * Design set id
     */
    private String designSetId = "";
    /**
     * @return Design set id
     */
    public String getDesignSetId() {
        return designSetId;
    }
    /**
     * The partner name in query string, it can be any valid partner name.
     */
    private String queryPartner = "";
    /**
     * @return The query partner name
     */
    public String getQueryPartner() {
        return queryPartner;
    }
    /**
     * @param value The query partner name
     */
    public void setQueryPartner(String value) {
        this.queryPartner = value;
    }
    /**
     * The query string that is inputted by user
     */
    private String queryString = "";
    /**
     * @return The query string that is inputted by user
     */
    public String getQueryString() {
        return queryString;
    }
    /**
     * @param value The query string that is inputted by user
     */
    public void setQueryString(String value) {
        this.queryString = getValidString(value);
        
    }
    /**
     * Request type which used to distinguish query types of design
     */
    private String requestType = "";
    /**
     * @return Request type which used to distinguish query types of design
     */
    public String getRequestType() {
        return requestType;
    }
    
    /**
     * @param value Request type which used to distinguish query types of design
     */
    public void setRequestType(String value) {
        this.requestType = value;
    }
    /**
     * Design sorter 
     */
    private String sorter = "MOSTRECENT";
    /**
     * @return Design sorter 
     */
    public String getSorter() {
        return sorter;
    }
    /**
     * @param value Design sorter 
     */
    public void setSorter(String value) {
        this.sorter = value;
    }
    /**
     * Current start index after pagination
     */
    private int startIndex = 0;
    
    /**
     * @return Current start index after pagination
     */
    public int getStartIndex() {
        return startIndex;
    }
    
    /**
     * set start index for design gallery
     */
    public void setStartIndex(String index) {
        // An empty index means the page was not opened from a listing, so there is nothing to page
        // through.
        if (StringUtil.isEmpty(index)) {
            showPagination = false;
            startIndex = 0;
            return;
        }
        try {
            startIndex = Integer.parseInt(index);
        }
        catch (Exception ex) {
            Logger.warn(DesignSetProfile.class, "start index error, index=" + index, ex);
            showPagination = false;
            startIndex = 0;
        }
    }
    
    /**
     * set start index for recent designs 
     * @param value
     */
    public int setStartIndex(int value) {
        startIndex = value;
        return startIndex;
    }
    
    private int archiveStartIndex = 0;
    
    /**
     * get start index for recent designs 
     */
     public int  getArchiveStartIndex() {
         return archiveStartIndex;
     }
     
     /**
      * set start index for recent designs 
     * @param value
     */
    protected void setArchiveStartIndex(int value) {
        archiveStartIndex = value;
    }
     /**
     * Design query context
     */
    private String context = "";
    /**
     * Design query context, usually is gallery or recent designs
     * @return Design query context
     */
    public String getContext() {
        return context;
    }
    /**
     * @param value Design query context
     */
    protected void setContext(String value) {
        // A null context keeps the current value, so the context is never null.
        if (value != null)
        {
        	this.context = value;
        }
    }


    /*
     * get page size
     */
    public int getPageSize() {
         // At the first position the window holds only the current and next designs (2). Anywhere
         // else it also holds the previous one (3). Call this only after the archive index has
         // been set.
         if (getArchiveStartIndex() == 0) {
             return 2;    
         }
         return 3;
    }

    private String queryTags = "";
    public void setQueryTags(String value) {
        this.queryTags = value;
    }    
    public String getQueryTags() {
        return queryTags;
    }
    
    /**
     * show/hide first, next links
     */
    private boolean showPagination = true;
    public boolean getShowPagination()
    {
        // Sibling links also need a listing context. Without one there is no list to find
        // neighbours in.
        return showPagination && (!StringUtil.isEmpty(getContext()));
    }
    
    
    /**
     * Is design set for current user.
     */
    private boolean isOwnerOfDesign = false;
    public  boolean getIsOwnerOfDesign() {
        return isOwnerOfDesign;
    }
    
    /**
     * set OwnerOfDesign
     * @param request
     * @param response
     */
    public void setIsOwnerOfDesign(HttpServletRequest request, HttpServletResponse response) {
        User user = User.getUserContext(request, response);
        if (user == null) 
        {
            isOwnerOfDesign = false;
        }
        else
        {
        	// Ownership compares the designer with the signed-in user id, ignoring case. A visitor
        	// who is not signed in is never the owner.
        	isOwnerOfDesign = getCurrentDesignSet().getDesigner().equalsIgnoreCase(user.getUserId()); 
        }
    }

    /**
     * Get design set's rating
     * @return design set rating
     */
    public String getDesignRating(){
         if(getCurrentDesignSet().getRatingTimes() == 0)
         {
             return "0";
         }
         // Average rating, summary divided by times, with one decimal. For example, 9 over 2 times
         // gives "4.5". The decimal separator follows the default locale.
         float rating = (float)(getCurrentDesignSet().getRatingSummary() /getCurrentDesignSet().getRatingTimes());
         return String.format("%1.1f", rating);
    }
    
    /**
     * Get design set's rating for UI display [0-10]
     * @return design set rating
     */
    public String getDesignRatingForUIDisplay(){
         if(getCurrentDesignSet().getRatingTimes() == 0)
         {
             return "0"; 
         }
         // The average is doubled onto a 0–10 scale, rounded, and capped at 10. For example, 9
         // over 2 times gives 4.5, which becomes 9.0 and then 9.
         float rating = Math.round((float)(getCurrentDesignSet().getRatingSummary() * 2.0 / getCurrentDesignSet().getRatingTimes()));
         int ratingForDisplay = ((int)rating > 10) ? 10 : (int)rating;
         return Integer.toString(ratingForDisplay);
    }

    /**
     * Get tags for design set 
     * @return tags for design set
     */
    public String getTags() {
        String returnValue = "";
        if (getCurrentDesignSet().getTags() != null) 
        {
        	// Localized manual tags are followed directly by the auto tags, with no separator
        	// added between them.
        	returnValue += DesignRDBPersisterUtil.translateEnglishTagToLocalized(getCurrentDesignSet().getTags());
        }
        String autoTags = getCurrentDesignSet().getAutoTags();
        if (autoTags != null) 
        {
        	returnValue += autoTags;
        }
        return returnValue;
    } 

    /**
     * Get autoTags for design set 
     * @return autoTags for design set
     */
    public String getAutoTags() {    	
        String tags = getCurrentDesignSet().getAutoTags();
        if (tags != null) 
       	{
        	return tags;
        }
        return "";
    } 

    /**
     * Get manual tags for design set 
     * @return manual tags for design set
     */
    public String getManualTags() {
        String manualTags = getCurrentDesignSet().getTags();
        String  autoTags = getCurrentDesignSet().getAutoTags();
        String  returnTags = "";
        // Manual tags are split on ';'. Any tag that appears anywhere inside the auto tags string
        // is dropped, including as part of a longer tag. Each kept tag is followed by "; ".
        if (manualTags != null && manualTags.equals("") == false) 
        {
        	String[] manualTagsArray = manualTags.split(";");
        	for (int i = 0, len = manualTagsArray.length; i < len; i++) 
        	{
        		if (autoTags == null || autoTags.indexOf(manualTagsArray[i]) == -1) {
        			returnTags = returnTags + manualTagsArray[i] + "; ";
        		}
        	}
        	return returnTags;
        }
        return "";
    } 
    
    /**
     * Get design set title.
     * @return design set title
     */
    public String getTitle() {
        String returnValue = getCurrentDesignSet().getName();
        returnValue = StringUtil.escapeHTML(returnValue); 
        returnValue += " in ";
        // Tags are split on ';' and the last piece is skipped, then the trailing ", " is cut off.
        // For example, name "Loft" with tags "a;b;c" gives "Loft in a, b". The name and the tags
        // are HTML-escaped.
        String[] tagArray = getTags().toString().split(";");
        for ( int i = 0, len = tagArray.length - 1; i < len; i++) 
        {
            returnValue += StringUtil.escapeHTML(tagArray[i]) + ", ";//the last tag is skipped
        }
  
        returnValue = returnValue.substring(0,returnValue.length() - (tagArray.length > 1 ? 2 : 4) );
        return returnValue;
    } 

    /**
     * Get design set description.
     * @return design set description
     */
    public String getDescription() {
        if (getCurrentDesignSet().getDescription() != null) {
            String  description = getCurrentDesignSet().getDescription();
            description = StringUtil.escapeHTML(description);
            return description;
        }
        return "";
    }

    /**
     * Get design set name.
     * @return design set name
     */
    public String getName() {
        if (getCurrentDesignSet().getName() != null) {
            return StringUtil.escapeHTML(getCurrentDesignSet().getName());
        }
        return "";
    }
    
    /**
     * Get design set referenced Times.
     * @return design set referenced Times
     */
    public int getReferencedTimes(){
        return getCurrentDesignSet().getReferencedTimes();
    }
    
    /**
     * Get design set viewed Times.
     * @return design set viewed Times
     */
    public int getViewedTimes(){
        return getCurrentDesignSet().getViewedTimes();
    }
    
    /**
     * Get whether design is added to gallery or not .
     * @return whether design set is added to gallery
     */
    public boolean getIsAddedToGallery(){
        return getCurrentDesignSet().getIsAddedToGallery();
    }

    /**
     * Get design set create date.
     * @return design set create date
     */
    public String getCreateDate() {

        // Dates use US month names by default. Only a session locale equal to Locale.CHINA
        // switches to "yyyy-MM-dd"; any other locale keeps the US form. A new formatter is built
        // on each call, so none is shared between requests.
        SimpleDateFormat formater = new SimpleDateFormat("MMM. d, yyyy", Locale.US);
        if(ActionContext.getContext() != null){
            Map<String, Object> session = ActionContext.getContext().getSession();
            if (session.containsKey("locale")){
                Locale locale = (Locale)session.get("locale");
                if (locale != null && locale.equals(Locale.CHINA)){
                    formater = new SimpleDateFormat("yyyy-MM-dd", locale);
                }
            }
        }
        return formater.format(getCurrentDesignSet().getCreateDate());
    }
    
    /**                                                        
     * Get design set Modify date.
     * @return design set Modify date
     */
    public String getLastUpdateDate() {
        SimpleDateFormat formater = new SimpleDateFormat("MMM. d, yyyy", Locale.US);
        if(ActionContext.getContext() != null){
            Map<String, Object> session = ActionContext.getContext().getSession();
            if (session.containsKey("locale")){
                Locale locale = (Locale)session.get("locale");
                if (locale != null && locale.equals(Locale.CHINA)){
                    formater = new SimpleDateFormat("yyyy-MM-dd", locale);
                }
            }
        }
        return formater.format(getCurrentDesignSet().getLastUpdateDate());
    }
    
    /**
     * Get design SEO Keyword .
     * @return design SEO Keyword
     */
    public String getSEOKeyword(){
        String categoryTags = getCurrentDesignSet().getCategoryTags();
        String brands = getCurrentDesignSet().getBrand();
        String tags = getCurrentDesignSet().getTags();
        String result = "";
        // Each non-empty part is followed by ';', so the result keeps a trailing ';', or is ""
        // when all three parts are empty.
        if(!StringUtil.isEmpty(categoryTags)){
            result += categoryTags+";";
        }
        if(!StringUtil.isEmpty(brands)){
            result += brands+";";
        }
        if(!StringUtil.isEmpty(tags)){
            result += tags+";";
        }
        return result;
    }
    
    /**
     * Get design set rating times.
     * @return Get design set rating times
     */
    public int getRatingTimes(){
        return getCurrentDesignSet().getRatingTimes();
    }
    
    /**
     * Get design set rating summary.
     * @return design set rating summary
     */
    public  double getRatingSummary(){
        return getCurrentDesignSet().getRatingSummary();
    }
    
    /**
     * Get design set unit.
     * @return design set unit
     */
    public String getUnit(){
        return getCurrentDesignSet().getUnit();
    }
    
    /**
     * @return Designer name of design
     */
    public String getDesignerName(){
        String designerName = getCurrentDesignSet().getDesignerName();
        if (StringUtil.isEmpty(designerName))
        {
            designerName = ResourceManager.getString("dp_designer_anonymous_name");
        }
        else
        {
            designerName = StringUtil.escapeHTML(designerName);
        }
        return designerName;
    }
    
	/**
	 * @return Area size of current design set
	 */
	public double getAreaSize() {
		return getCurrentDesignSet().getSize();
	}
	
    /**
     * @return Room type of current design set
     */
    public String getRoomType(){
        return getCurrentDesignSet().getRoomType();
    }
    
    /**
     * @return Style of current design set
     */
    public String getStyle() {
        return getCurrentDesignSet().getStyle();
    }
    
	/**
	 * @return Location of current design set
	 */
	public Location getLocation() {
		return getCurrentDesignSet().getLocation();
	}

    /**
     * Get numOfDesign
     * @return total number of designs in current design set
     */
    public int getNumOfDesign() {
        return numOfDesign;
    }
    
    /**
     * @return Snapshots of DesignSet
     */
    public List<Snapshot> snapShots() {
        // Each call reads the snapshots from the persister again. Null entries are skipped.
        List<Snapshot> images = new ArrayList<Snapshot>();
        try 
        {
            List<Snapshot> snapshots = DesignSetPersister.getDesignSetSnapshots(designSetId);
            for (Snapshot snapshot : snapshots) 
            {
                if ((snapshot!=null)&&(snapshot.isRassImage())) 
                {
                    images.add(snapshot);
                }
            }
            return images;
        }
        catch (PersistenceException ex) 
        {
            Logger.error(DesignSetProfile.class, "get snapshot error, designSetId=" + designSetId, ex);
        }
        // On a persistence failure the caller gets null, not an empty list. Callers must tell "no
        // images" apart from "lookup failed".
        return null;
    }
    /**
     * @return Snapshots panoramas of DesignSet
     */
    public List<Snapshot> panoramas() {
        List<Snapshot> panorams = new ArrayList<Snapshot>();
        try 
        {
            List<Snapshot> snapshots = DesignSetPersister.getDesignSetSnapshots(designSetId);
            for (Snapshot snapshot : snapshots) 
            {
                if ((snapshot!=null)&&(snapshot.isPanorama())) 
                {
                    panorams.add(snapshot);
                }
            }
            return panorams;
        }
        catch (PersistenceException ex) 
        {
            Logger.error(DesignSetProfile.class, "get panoramas error, designSetId=" + designSetId, ex);
        }
        return null;
    }
    /**
     * The locale for current designSet
     */
    private String locale = "";
    public void setLocale(String value) {
        this.locale = value;
    }

    /**
     * @return the locale for current designSet
     */
    public String getLocale() {
        // With no locale set, en_US is used.
        if(StringUtil.isEmpty(locale)){
            return "en_US";
        }
        return locale;
    }
    
	/**
	 * @param request
	 * @param response
	 */
	public DesignSetProfile(HttpServletRequest request, HttpServletResponse response) throws Exception 
	{
		this.designSetId = request.getParameter("id");
		DragonflyAPIService impl = DragonflyAPIServiceFactory.getInstance();
        this.designSet = impl.getDesignSet(this.designSetId, false);
        // A missing id, an unknown set or an inactive set all end in this exception, whose message
        // is designNotFind.
        if (designSet == null || !designSet.getIsActive()){
            throw new Exception(designNotFind);
        }
	    if ("alllocal".equalsIgnoreCase(request.getParameter("requestType"))) {
            setLocale("zh_CN");
        } 
        else {
            setLocale(ResourceManager.getCurrentLocale());
        }
        setSorter(request.getParameter("sorter"));
        // Must run before setContext. A missing or malformed start index turns pagination off, and
        // getShowPagination() also needs a non-empty context.
        setStartIndex(request.getParameter("startIndex"));
        setRequestType(request.getParameter("requestType"));
        setQueryTags(request.getParameter("queryTags"));
        setQueryString(request.getParameter("queryString"));
        setContext(request.getParameter("context"));
        setIsOwnerOfDesign(request, response);
        
        // A sub category and partner filter are set only when a partner id can be resolved from
        // the request.
        String partenerId = QueryDesignApi.getPartnerId(getRequestType(), request.getParameter("partner"), getQueryTags());
        if (!StringUtil.isEmpty(partenerId)) {
            setSubCategoryName(partenerId); //set sub category
            setQueryPartner(partenerId); 
        }
        // This call is overridable. A subclass constructor has not run yet at this point, so an
        // override must not depend on the subclass's own fields.
        initMetaData(request, response);
	}
	
    /**
     * Initialize metadata for current design set.
     * @param request
     * @param response
     */
    protected void initMetaData(HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        initDesignInfos();
        if (getShowPagination()) 
        {
            loadSiblingDesignSets(request, response);
        }
    }
	
	private String nextDesignSetId = "";
	public String getNextDesignSetId() {
        return nextDesignSetId;
    }

    private void setNextDesignSetId(String value) {
        this.nextDesignSetId = value;
    }
    
    private String previousDesignSetId = "";
    public String getPreviousDesignSetId() {
        return previousDesignSetId;
    }

    private void setPreviousDesignSetId(String value) {
        this.previousDesignSetId = value;
    }
    
    private int totalCount = 0;
    public int getTotalCount() {
        return this.totalCount;
    }

    public void setTotalCount(int value) {
        this.totalCount = value;
    }

    private  String subCategoryName = "";
    public  String getSubCategoryName() {
		return subCategoryName;
	}

	public void setSubCategoryName(String partnerId) {
        // The partner id only decides whether the lookup runs. The category section is always
        // fetched with an empty partner.
        if (partnerId != null) 
        {
            GalleryCategorySection categorySection = PartnerDesignUtil.getGalleryCategorySectionForPartner("");
            List<GalleryCategory> categories = (categorySection != null) ? categorySection.getGalleryCategory() : null;
            String customSelectDisplay = "";
            if (categories != null)
            {
                for (GalleryCategory galleryCategory : categories) 
                {
                    String categoryId = galleryCategory.getId();
                    // The category is looked up by the request type plus a "d" suffix, ignoring
                    // case. With no match, the name is "".
                    if (categoryId.equalsIgnoreCase(getRequestType() + "d")) 
                    {
                        customSelectDisplay = galleryCategory.getName();
                        break;
                    }
                }
            }
            this.subCategoryName = customSelectDisplay;
        }
	}

    /**
     * Finds the designs shown before and after the current one in the same listing. The incoming
     * start index is the current design's position in that listing. The query starts one position
     * earlier so the previous design comes back too. For example, a start index of 5 is kept as
     * the archive index 5, and the query asks for 3 designs from position 4: results [0], [1] and
     * [2] are the previous, current and next designs. At position 0 there is no previous design,
     * so the query asks for 2 designs from 0: [0] is the current design and [1] the next.
     */
    private void loadSiblingDesignSets(HttpServletRequest request, HttpServletResponse response) {
        try {
            // Keep the original position before the start index is rewritten below. After this
            // method runs, getStartIndex() returns the query start, and only
            // getArchiveStartIndex() still holds the position from the request.
            setArchiveStartIndex(getStartIndex());
            if (getArchiveStartIndex() > 0) {
                // Positions are capped at 999, which matches the cap of 1000 on the total count
                // below, so the window never starts past the last reachable design.
                if (getArchiveStartIndex() > 999) {
                    setArchiveStartIndex(999);
                }
                // Move back one so the previous design is included. This also changes
                // getPageSize() from 2 to 3, because the archive index is now above zero.
                setStartIndex(getArchiveStartIndex() - 1);
            }
            
            User user = User.getUserContext(request, response);
            // A query for the user's own designs needs a signed-in user, so without one the
            // sibling links are hidden rather than queried.
            if (QueryDesignApi.buildRequestType(getRequestType()) == DragonflyAPIService.DESIGNTYPE.MY_DESIGNS) {
                if (user == null) {
                    showPagination = false;
                    return;
                }
            }

            DesignQueryResult result = queryDesign(request, response);
            if (result.getObjects().isEmpty()) {
                setTotalCount(0);
                return;
            }
            // Only the current design came back, so there are no neighbours to link to.
            if (result.getObjects().size() == 1) {
                showPagination = false;
            }
            
            setTotalCount(result.getTotalCount());
            if (getTotalCount() > 1000) {
                setTotalCount(1000);
            }
            // Two results mean the window hit an edge. With a previous position, [0] is the
            // previous design and the current one is last. At position 0, [1] is the next design.
            if (result.getObjects().size() == 2) {
                if (getArchiveStartIndex() > 0) {
                    setPreviousDesignSetId(((DesignSet)result.getObjects().toArray()[0]).getId());
                }
                else {
                    setNextDesignSetId(((DesignSet)result.getObjects().toArray()[1]).getId());
                }
            }
            // A full window of previous, current and next designs.
            if (result.getObjects().size() == 3) {
                setPreviousDesignSetId(((DesignSet)result.getObjects().toArray()[0]).getId());
                setNextDesignSetId(((DesignSet)result.getObjects().toArray()[2]).getId());
            }
        } catch (Exception ex) {
            // Failures are logged and ignored, so the page still renders without previous or next
            // links.
            String errorMsg = "Failed to get sibling design of designset:" + ex.getMessage();
            Logger.error(this.getClass(), errorMsg);
        }
    }

    protected DesignQueryResult queryDesign(HttpServletRequest request, HttpServletResponse response) throws Exception 
    {
        User user = User.getUserContext(request, response);
        return QueryDesignApi.queryDesign(getRequestType(), "", getQueryString(), getStartIndex(), getPageSize(), sorter,  getQueryPartner(), getQueryTags(), "false", user, getLocale());
    }

    private String[] largeImageUrls = null;
    private String[] smallImageUrls = null;
    private String designLevels = "";
    private List<String> designLevelsArray = new ArrayList<String>();

    /**
     * @return Arrays of large image urls for current DesignSet
     */
    public String[] getLargeImageUrls() {
    	return this.largeImageUrls;
    }
    
    /**
     * @return Arrays of small image urls for current DesignSet
     */
    public String[] getSmallImageUrls() {
    	return this.smallImageUrls;
    }

    /**
     * @return Design levels for current DesignSet
     */
    public String getDesignLevels() {
    	// Escaped on every read, because the stored value holds the raw names.
    	return StringUtil.escapeHTML(this.designLevels);
    }

    /**
     * @return Design levels array for current DesignSet
     */
    public List<String> getDesignLevelsArray() {
    	return this.designLevelsArray;
    }


    /**
     * Builds the image URL arrays and design name lists once. The null check on largeImageUrls
     * stops a second call from adding the names again.
     */
    public void initDesignInfos() {
        try {
            if (largeImageUrls == null) 
            {
                largeImageUrls = new String[this.getCurrentDesignSet().getDesignCount()];
                smallImageUrls = new String[this.getCurrentDesignSet().getDesignCount()];
                List<Design> designs = DesignPersister.getDesignsForDesignSet(this.designSetId);
                Design defaultDesign = DesignPersister.getDefaultDesignForDesignSet(this.designSetId);
                this.numOfDesign = designs.size();
                int index = 0;
                // The default design always takes slot 0, so it is shown first.
                if (defaultDesign != null) 
                {
                	largeImageUrls[0] = ContentManager.generateLargeCloudfrontImgUrl(defaultDesign.getId(), defaultDesign.getThumbnailVersion());
                    smallImageUrls[0] = ContentManager.generateSmallCloudfrontImgUrl(defaultDesign.getId(), defaultDesign.getThumbnailVersion());
                    designLevelsArray.add(StringUtil.escapeHTML(defaultDesign.getName()));
                    designLevels = defaultDesign.getName() + ";"; 
                    index++;
                }
                for (Design design : designs) 
                {
                    // The default design is matched by id, ignoring case, and skipped here so it
                    // is not listed twice.
                    if (defaultDesign == null || !design.getId().equalsIgnoreCase(defaultDesign.getId())) 
                    {
                    	largeImageUrls[index] = ContentManager.generateLargeCloudfrontImgUrl(design.getId(), design.getThumbnailVersion());
                        smallImageUrls[index] = ContentManager.generateSmallCloudfrontImgUrl(design.getId(), design.getThumbnailVersion());
                        // designLevels keeps the raw names and is escaped in its getter. The array
                        // entries are escaped as they are added.
                        designLevels += design.getName() + ";";
                        designLevelsArray.add(StringUtil.escapeHTML(design.getName()));
                        index++;
                        
                    }
                }	
                // Every name was followed by ';', so one trailing character is dropped. For
                // example, "A;B;" becomes "A;B".
                designLevels = designLevels.substring(0, designLevels.length() - 1); //remove the last ';'
            }

        } catch (Exception ex) {
            String errorMsg = "Failed to initialize DesignSet informations:"
                    + ex.getMessage() + ", designSetId=" + this.designSetId;
            Logger.error(this.getClass(), errorMsg);
        }
    }
    
    public void postToFacebook(HttpServletRequest request,
			HttpServletResponse response) {
    	//do nothing
	}

    
    public static String designNotFind = "DesignNotFound";
    
    /**
     * URL-decodes a request value as UTF-8. For example, "a%20b" and "a+b" both become "a b". Null
     * or malformed input, such as a stray '%', becomes "".
     */
    protected String getValidString(String value){
        String result = "";
        if(value != null){
            try {
                result = URLDecoder.decode(value, "UTF-8");
            }
            catch (Exception ex) {
                Logger.warn(DesignSetProfile.class, "URLDecoder error, value=" + value, ex);
                result = "";
            }
        }
        else {
            result = "";
        }
        return result;
    }

	public String getDesignerProfileLink() {
		if(designSet != null){
			return UserProfileUtil.getUserProfileLink(designSet.getDesigner());
		}
		return null;
	}

}
