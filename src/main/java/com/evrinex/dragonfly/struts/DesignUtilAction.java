/*
 * Writes one thumbnail URL as the plain text response body, chosen by the requested type and its
 * matching id. For a job status id it loads a snapshot and picks an image URL or a panorama
 * thumbnail by render type. For a design id it loads the design. For a design set id it loads the
 * set and takes its default design. When no branch matches, the id is empty, or the lookup finds
 * nothing, the body is an empty string.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.api.DataProviderFactory;
import com.evrinex.dragonfly.api.IDataProvider;
import com.evrinex.dragonfly.api.bean.Design;
import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.api.contentmanager.ContentManager;
import com.evrinex.dragonfly.framework.raas.RAASConstants;
import com.evrinex.dragonfly.framework.raas.client.Snapshot;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Description: writes the thumbnail url of a snapshot, design or design set
 */

public class DesignUtilAction extends BaseAction
{
    ////////////////////////////////////////////////////////
    //        Type Constants
    ////////////////////////////////////////////////////////
	
    public static final String GET_DESIGN_THUMBNAIL_BY_SNAPSHOT_ID      = "GET_DESIGN_THUMBNAIL_BY_SNAPSHOT_ID";
    /**
     * Each constant's value equals its name, and the type field is compared to it with a
     * case-sensitive equals.
     */
    public static final String GET_DESIGN_THUMBNAIL_BY_DESIGN_ID      = "GET_DESIGN_THUMBNAIL_BY_DESIGN_ID";
    public static final String GET_DESIGN_THUMBNAIL_BY_DESIGNSET_ID      = "GET_DESIGN_THUMBNAIL_BY_DESIGNSET_ID";
    public static final String GET_SNAPSHOT_THUMBNAIL_BY_JOBSTATUS_ID    = "GET_SNAPSHOT_THUMBNAIL_BY_JOBSTATUS_ID";  
    ////////////////////////////////////////////////////////
    //        Instance data
    ////////////////////////////////////////////////////////
    
    private String type;// requested type
    /**
     * Only the id field that belongs to the requested type is read. The others are ignored.
     */
    private String designId;
    private String snapshotId;
    private String designSetId;
    private String jobStatusId;
  
    public void setType(String type)
    {
        this.type = type;
    }
    
    public String getType()
    {
        return this.type;
    }

    
    public void setDesignId(String designId)
    {
        this.designId = designId;
    }
    
    public String getDesignId()
    {
        return this.designId;
    }
    
    public void setDesignSetId(String designSetId)
    {
        this.designSetId = designSetId;
    }
    
    public String getDesignSetId()
    {
        return this.designSetId;
    }

    public void setSnapshotId(String snapshotId)
    {
        this.snapshotId = snapshotId;
    }
    
    public String getSnapshotId()
    {
        return this.snapshotId;
    }
    
    public void setJobStatusId(String jobStatusId)
    {
        this.jobStatusId = jobStatusId;
    }
    
    public String getJobStatusId()
    {
        return this.jobStatusId;
    }
    
    ////////////////////////////////////////////////////////
    //        Methods
    ////////////////////////////////////////////////////////

    @Override
    protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        PrintWriter out = response.getWriter(); 
        // Starts empty so that every failed path still writes a body, just an empty one.
        String resultString = "";
     
        IDataProvider dataProvider = DataProviderFactory.getInstance();
        
        // Type must be non-null because equals is called on it. The id must also be non-empty, or
        // this branch is skipped.
        if(getType().equals(GET_SNAPSHOT_THUMBNAIL_BY_JOBSTATUS_ID) && !StringUtil.isEmpty(getJobStatusId()))
        {
            Snapshot snapshot = dataProvider.getSnapshot(getJobStatusId());
            
            if(snapshot != null)
            {
                // An image render type gives the snapshot image URL. Any other render type gives
                // the panorama thumbnail URL, and both are built from the snapshot id.
                if(snapshot.getRenderType() == RAASConstants.RAAS_RENDER_TYPE.image)
                    resultString = ContentManager.generateSnapshotImgUrl(snapshot.getId());
                else
                    resultString = ContentManager.generatePanoramaThumbUrl(snapshot.getId());
                    
            }
                
        }
        else if(getType().equals(GET_DESIGN_THUMBNAIL_BY_DESIGN_ID) && !StringUtil.isEmpty(getDesignId()))
        {
            Design design = dataProvider.getDesign(getDesignId());
            
            if(design != null)
            {
                // The URL is built from the design id and its thumbnail version. A new version
                // therefore changes the URL.
                resultString = ContentManager.generateSmallImgUrl(design.getId(),design.getThumbnailVersion());
            }
                
        }
        
        else if(getType().equals(GET_DESIGN_THUMBNAIL_BY_DESIGNSET_ID) && !StringUtil.isEmpty(getDesignSetId()))
        {
            DesignSet designSet = dataProvider.getDesignSet(getDesignSetId(), true);
            // When the set is missing, design stays null and nothing is written. Otherwise the
            // default design is read from the set's relationship value.
            Design design = designSet == null ? null : (Design)designSet.getDefaultDesignRelationship().getRelationshipValue();
            
           
            if(design != null)
            {
                resultString = ContentManager.generateSmallImgUrl(design.getId(),design.getThumbnailVersion());
            }
                
        }
    	
    	
    	// Exactly one write occurs per request, whichever branch ran.
    	out.write(resultString);
  
        // The body has already been written directly, so null is returned in place of a result
        // name.
        return null;
    }
    
  
}
