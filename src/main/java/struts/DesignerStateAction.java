package struts;

import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;

/**
 * Action responsible for handling requests that affect the state of the designer
 * (client of this server).  These are not likely to be API calls, but instead
 * simple requests sent from the client when user performs actions in the UI.
 */
public class DesignerStateAction extends BaseAction {
	
	
	/** clears the stored designer state */
	private final static String CLEAR_STATE = "clearState";
	
	/** gets the id of the current design set, or null if none */
	private final static String GET_CURRENT_DESIGN_SET_ID = "getCurrentDesignSetId";
	/** gets the id of the last design viewed from the gallery or "" if none */
	private final static String GET_LAST_VIEWED_DESIGN_ID = "getLastViewedDesignId";
	/** sets the id of the last design viewed from the gallery */
	private final static String SET_LAST_VIEWED_DESIGN_ID = "setLastViewedDesignId";
	
	private String requestType;
	private String value;
	
	/* controls getters/setter */
	public String getRequestType() { return requestType; }
	public void setRequestType(String requestType) { this.requestType = requestType; }
	
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
	
	
	
	@Override
	protected String executeAction(HttpServletRequest request,HttpServletResponse response) throws Exception {
	
		if (StringUtil.isEmpty(requestType)) {
			value = ResourceManager.getString("M_DESIGNER_STATE_NO_REQUEST");
			return ERROR;
		}

		DesignState designState = DesignActionUtil.getDesignState(request);

		if (requestType.equals(CLEAR_STATE)) {
			designState.clear();
		} else if (requestType.equals(GET_CURRENT_DESIGN_SET_ID)) {
			DesignSet designSet = DesignActionUtil.getCurrentDesignSet(request);
			value = (designSet == null) ? null : designSet.getId();
		} else if (requestType.equals(GET_LAST_VIEWED_DESIGN_ID)) {
			value = designState.getLastViewedDesignId();
			if (StringUtil.isEmpty(value)) {
				value = "";
			}
		} else if (requestType.equals(SET_LAST_VIEWED_DESIGN_ID)) {
			designState.setLastViewedDesignId(value);
		}
		
		return SUCCESS;
	}
	
	
}
