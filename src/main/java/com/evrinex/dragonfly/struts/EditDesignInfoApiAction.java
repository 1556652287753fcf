/*
 * Updates a stored design set from the request fields held by DesignApiAction. It requires a
 * design name and a signed-in user, and it refuses the edit when a stored set with this id belongs
 * to another designer. It builds a fresh DesignSet, adds partner information when a partner is
 * given, saves it through the API service, and on success marks the default design. Each outcome
 * except the empty name writes a wrapped status.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.api.DragonflyAPIService;
import com.evrinex.dragonfly.api.DragonflyAPIServiceFactory;
import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.api.bean.PartnerDesignInfo;
import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.api.util.PartnerDesignUtil;
import com.evrinex.dragonfly.config.data.GalleryTagsSection;
import com.evrinex.dragonfly.config.data.Tag;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.DateTimeUtil;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.io.PrintWriter;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Updates design information
 */

public class EditDesignInfoApiAction extends DesignApiAction
{
  
    ////////////////////////////////////////////////////////
    //        Methods
    ////////////////////////////////////////////////////////

    @Override
    public String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception
    {
    	String responseStr = null;    	     
        PrintWriter out = response.getWriter();
        
        // Overwritten by editDesignSet before it is ever read.
        Boolean saveSuccessful = Boolean.getBoolean("false");
        // Returns with nothing written, so the client gets an empty body.
        if (StringUtil.isEmpty(getDesignName()))
        {
        	return null;
        }
        
		// get user context
		User user = User.getUserContext(request, response);

		if (user == null)
		{
			responseStr = wrapStatus("Error", ResourceManager.getString("head_signin_required"));
	    		out.write(responseStr);
	            return null;
		}
		
		// Only its designer edits a stored design set.
		DesignSet stored = DragonflyAPIServiceFactory.getInstance().getDesignSet(getId(), false);
		// A set that is not found, or has no id, passes this check and is treated as new.
		if (stored != null && stored.getId() != null && !user.getUserId().equals(stored.getDesigner()))
		{
			responseStr = wrapStatus("Error", ResourceManager.getString("design_update_failed"));
			out.write(responseStr);
			return null;
		}
        
        // Built fresh from the request values instead of the stored set. The designer comes from
        // the session user, not from the request, and category tags, image data and underlay data
        // are not copied.
        DesignSet design = new DesignSet();
        design.setId(getId());
        design.setDesigner(user.getUserId());
        design.setName(getDesignName());
        design.setDescription(getDescription());
        design.setContent(getContent());
        design.setAddedToGallery(this.isIsAddToGallery());
        design.setUnit(getUnit());
        design.setLastUpdateDate(DateTimeUtil.GetCurrentGMTDateTime());
        design.setTags(getTags());
        
        // Must run before the save so that the partner information is stored with the set.
        updateDesignSetWithPartnerInformation(design);
        
        DragonflyAPIService impl = DragonflyAPIServiceFactory.getInstance();
        saveSuccessful = impl.editDesignSet(design);
        
        // A null result counts as a failure.
        if (saveSuccessful != null && saveSuccessful)
        {      
        	 // Called only after a successful save, with the default design id and this set's id.
        	 impl.setDesignIsDefault(getDefaultDesignId(), getId());
    		 responseStr = wrapStatus("Success",ResourceManager.getString("design_update_success_msg"));
    		 out.write(responseStr);
            
        }
        else
        {
        	 responseStr = wrapStatus("Error",ResourceManager.getString("design_update_failed"));
    		 out.write(responseStr);
        }
        
        return null;
    }
    
    private void updateDesignSetWithPartnerInformation(DesignSet designSet) {
        String partner = this.getPartner();
        
        // An empty partner leaves the set without any partner information.
        if (StringUtil.isEmpty(partner)) {
            return;
        }
        
        // Reuses the partner's existing info on the set when there is one. Otherwise a new one is
        // started.
        PartnerDesignInfo partnerDesignInfo = PartnerDesignUtil.getPartnerDesignInfo(designSet, partner);
        
        if (partnerDesignInfo == null) {
            partnerDesignInfo = new PartnerDesignInfo();
        }
        
        // Find the tag
        GalleryTagsSection partnersTagsSection = PartnerDesignUtil.getGalleryTagsSectionForPartner(null);
        // Stays null when no tag section exists or no tag id matches. The match ignores case and
        // takes the first hit.
        String partnerTags = null;
        if (partnersTagsSection != null) 
        {
            List<Tag> tags = partnersTagsSection.getTag();
            
            if ((tags != null) && (!tags.isEmpty())) 
            {
                for (Tag tag: tags) 
                {
                    if (tag.getId().equalsIgnoreCase(partner)) 
                    {
                       partnerTags = tag.getName();
                       break;
                    }
                }
            } 
        }

        // Update partner design info
        partnerDesignInfo.setPartnerId(partner);
        // The partner's public flag copies the gallery flag from the request.
        partnerDesignInfo.setIsPublic(this.isIsAddToGallery()); 
        partnerDesignInfo.setPartnerTags(partnerTags);
        
        designSet.addPartnerDesignInfo(partnerDesignInfo);
    }
}
