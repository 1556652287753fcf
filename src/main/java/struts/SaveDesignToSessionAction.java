/*
 * Saves the user's current design into a design set through the API service and answers with JSON.
 * The user-flow mode parameter decides pre-publish. In every mode the design state and user input
 * are validated. Outside pre-publish the action also checks render validity, stores render
 * results, asks for a persistent save and decreases the user's quota. The set is rebuilt to hold
 * only the newly built design, then passed to saveDesignSetFromSession with preload and
 * rendering-status flags.
 */
package struts;

import java.util.ArrayList;

import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;

public class SaveDesignToSessionAction extends DesignApiAction 
{
	private static final long serialVersionUID = -5239319088020811509L;

	@Override
	public String executeAction(HttpServletRequest request, 
								HttpServletResponse response) 
		throws Exception 
	{
		boolean prePublish = false;
        String publishMode = request.getParameter(USER_FLOW_MODE);
        // prePublish is true only when the mode equals PRE_PUBLISH ignoring case.
        prePublish = StringUtil.equalsIgnoreCase(publishMode, PRE_PUBLISH);
        
        response.setContentType("application/json");
        String errorMessage = ResourceManager.getStr("savedesign.error_msg");

		DesignState state = getDesignState(request);
        // A missing state or invalid input fails with the localized save error message.
        if (state == null || !DesignActionUtil.validUserInput(request, state)) 
        {
        	addActionError(errorMessage);
        	return ERROR;
        }
        
        // Render validation is skipped in pre-publish mode.
        if (!prePublish && !DesignActionUtil.validateToRender(request, response)) 
        {
        	addActionError(errorMessage);
        	return ERROR;
        }

        DesignSet designSet = buildDesignSet(request, state);
		// to avoid duplicated designs in design set
		designSet.setDesigns(new ArrayList<Design>());

        Design design = buildDesign(request, prePublish);
        
        // store renderUrl/Images in design object
        if (!prePublish)
        {
        	ContentManager.saveRenderResult(request, design, designSet);
        }
        
        designSet.addDesign(design);
        
        String queryString = request.getParameter("queryString");
        if (StringUtil.isValid(queryString)) {
        	// Turns each "|||" back into "&", e.g. "a=1|||b=2" becomes "a=1&b=2".
        	queryString = queryString.replace("|||", "&");
        }
        
        designSet.setQueryString(queryString);
    	
    	// add associatedChannelDesignId, but it is not in DB
    	String associatedChannelDesignId = request.getParameter("associatedChannelDesignId");
    	if (StringUtil.isValid(associatedChannelDesignId)) {
    		designSet.setAssociatedChannelDesignId(associatedChannelDesignId);
    	}

        DragonflyAPIService asvc = DragonflyAPIServiceFactory.getService();
        
        // Pre-publish saves are requested as non-persistent.
        boolean persistent = !prePublish;
        DesignSet outSet = asvc.saveDesignSetFromSession(
                                                         designSet,
                                                         design.getId(),
                                                         true, // do preload,
                                                         true, // update status to rendering
                                                         persistent);

		// The quota is decreased before the result is checked, so it is spent even when outSet
		// comes back null.
		if (!prePublish)
        	DesignActionUtil.decreaseQuota(request);
		
        // A null result from the service is treated as a failed save.
        if (outSet == null)
        {
        	addActionError(errorMessage);
        	return ERROR;
        }
        
        return SUCCESS;
	}
}
