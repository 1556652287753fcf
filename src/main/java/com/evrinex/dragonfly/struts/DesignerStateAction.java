/*
 * Serves small state queries from browser scripts against the DesignState held for the request. An
 * empty request type gives an error status, and a missing DesignState gives a success status for
 * any request type. Otherwise the type, matched without regard to case, clears the state, returns
 * the current design set id or the last viewed design id, or sets the last viewed design id.
 * Status replies pass through wrapStatus, while id queries write the raw id or an empty string.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.api.bean.DesignState;
import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.api.util.DesignActionUtil;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Description: expose designer state for java script
 */

public class DesignerStateAction extends BaseAction
{
    ////////////////////////////////////////////////////////
    //        Constants
    ////////////////////////////////////////////////////////

    private static final String CLEAR_STATE = "clearState";
    /**
     * Compared with equalsIgnoreCase, so "GETCURRENTDESIGNSETID" selects the same branch.
     */
    private static final String GET_CURRENT_DESIGN_SET_ID = "getCurrentDesignSetId";
    private static final String GET_LAST_VIEWED_DESIGN_ID = "getLastViewedDesignId";
    private static final String SET_LAST_VIEWED_DESIGN_ID = "setLastViewedDesignId";
    
    
    ////////////////////////////////////////////////////////
    //        Instance data
    ////////////////////////////////////////////////////////
    
    private String requestType;

    /**
     * Only the set-last-viewed request reads this value.
     */
    private String value;

    
    ////////////////////////////////////////////////////////
    //        Methods
    ////////////////////////////////////////////////////////
    public String getRequestType()
    {
        return requestType;
    }

    public void setRequestType(String requestType)
    {
        this.requestType = requestType;
    }

    public String getValue()
    {
        return value;
    }


    public void setValue(String value)
    {
        this.value = value;
    }


    @Override
    protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception
    {
    	PrintWriter out = response.getWriter();
    	String responseStr = null;    	
    	
    	String type = this.getRequestType();
    	
    	// Checked first, so a request without a type never reaches the design state.
    	if(StringUtil.isEmpty(type))
    	{
    		responseStr = wrapStatus("Error",ResourceManager.getString("struts_bad_data"));
    		out.write(responseStr);
            return null;
    	}
    	
    	
    	DesignState designState = DesignActionUtil.getDesignState(request);
    	  
        DesignSet designSet = null;
        // With no state, even a get request receives a success status wrapper instead of an id.
        if(designState == null)
        {
    		responseStr = wrapStatus("Success",null);
    		out.write(responseStr);
            return null;
        }
        else
            designSet = designState.getDesignSet();

        if(type.equalsIgnoreCase(CLEAR_STATE))
        {
            
        	// Clears the state and still reports success. This branch does not check whether
        	// anything was there to clear.
        	DesignActionUtil.clearDesignState(request);
            
    		responseStr = wrapStatus("Success",null);
    		out.write(responseStr);
    		
           
        }
        
        
        else if(type.equalsIgnoreCase(GET_CURRENT_DESIGN_SET_ID))
        {   
        	// Empty unless the state has a design set with a non-null id, so the caller always
        	// gets a string.
        	String designsetId = "";
        	if(designSet != null && designSet.getId() != null)
        	    designsetId = designSet.getId();
            
            out.write(designsetId);           
        }
        
        else if(type.equalsIgnoreCase(GET_LAST_VIEWED_DESIGN_ID))
        {
            String lastViewedDesignId = designState.getLastViewedDesignId();
            
            // A null id is written as an empty string.
            out.write(lastViewedDesignId == null ? "" : lastViewedDesignId);
        }
        
        else if(type.equalsIgnoreCase(SET_LAST_VIEWED_DESIGN_ID))
        {
            // The value is stored only if it is non-empty and is already a key in the session
            // designs. Otherwise nothing is written and the body stays empty.
            if(!StringUtil.isEmpty(this.getValue()))
            {
                if(designState.getSessionDesigns().containsKey(this.getValue()))
                {
                    designState.setLastViewedDesignId(this.getValue());

                    responseStr = wrapStatus("Success",null);
                    out.write(responseStr);
                }
            }
        }
      
        
        // An unrecognised type matches no branch, so the response body is empty.
        return null;
    }
    
}
