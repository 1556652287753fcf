/*
 * Returns one design as JSON for the id parameter. The copy held in the session's design state is
 * used when it has content; otherwise the design is loaded from the API service, and its underlay
 * image properties are sent only when the signed-in user owns it. The design is recorded as last
 * viewed in the design state, which is created when absent. An empty id writes nothing.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.api.DragonflyAPIService;
import com.evrinex.dragonfly.api.DragonflyAPIServiceFactory;
import com.evrinex.dragonfly.api.bean.Design;
import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.api.bean.DesignState;
import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.api.util.DesignActionUtil;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * API method for getting a design data given its id.
 */
public class OpenDesignApiAction extends BaseAction {

	private static final String DESIGN_ID = "DESIGN_ID";
	private static final String DESIGN_CONTENT = "DESIGN_CONTENT";
	private static final String UNDERLAY_IMAGE_PROPERTIES = "UNDERLAY_IMAGE_PROPERTIES";
	private static final String TIMESTAMP = "TIMESTAMP";

	private String id = null;

	/**
	 * Get the id of the design to open
	 * 
	 * @return Id of design to open
	 */
	public String getId() {
		return id;
	}

	/**
	 * Set the id of the design to open
	 * 
	 * @param value
	 *            of the design id to open
	 */
	public void setId(String value) {
		id = value;
	}

	@Override
	public String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		PrintWriter out = response.getWriter();

		if (StringUtil.isEmpty(id)) {
			return null;
		}

		User user = User.getUserContext(request, response);

		Design design = null;
		String underlayProperties = null;
		DesignState currentDesignState = DesignActionUtil
				.getDesignState(request);
		// With no design state, one is created with an empty DesignSet; the setLastViewedDesignId
		// call below reads the state back through getDesignState.
		if (currentDesignState != null) {
			design = currentDesignState.getSessionDesign(id);
		} else {
			currentDesignState = DesignActionUtil.createDesignState(request,
					new DesignSet());
		}

		// A session copy is used only when it has content, and its underlay properties are sent
		// without an ownership check.
		if (design != null && design.getContent() != null) {
			underlayProperties = design.getUnderlayImageProperties();
		} else {
			// Fetch design
			DragonflyAPIService impl = DragonflyAPIServiceFactory.getInstance();
			design = impl.getDesignContent(id);
			// A design the service cannot find gets an error status instead of JSON, and nothing
			// is recorded as last viewed.
			if (design == null)
			{
				String responseStr = wrapStatus("Error",
						ResourceManager.getString("struts_persistence_error"));
				out.write(responseStr);
				return null;
			}
			if (StringUtil.isEmpty(design.getUnderlayImageProperties()) == false) {
				String ownerId = impl.getUserIdByDesignId(design.getId());
				// Anonymous users, or users other than the owner, get a null
				// UNDERLAY_IMAGE_PROPERTIES.
				if (user != null && ownerId != null
						&& ownerId.equals(user.getUserId())) {
					underlayProperties = design.getUnderlayImageProperties();
				}
			}
		}
		// Warning!!! Do not remove the following line as it set
		// the design id on the design state
		DesignActionUtil.getDesignState(request).setLastViewedDesignId(
				design.getId());

		JSONObject jsonResult = new JSONObject();

		jsonResult.put(DESIGN_ID, design.getId());
		jsonResult.put(DESIGN_CONTENT, design.getContent());
		jsonResult.put(UNDERLAY_IMAGE_PROPERTIES, underlayProperties);
		// TIMESTAMP is the update time in milliseconds as a number, but the string "0" when there
		// is no date, so clients see two types.
		jsonResult.put(TIMESTAMP, design.getLastUpdateDate() != null ? design
				.getLastUpdateDate().getTime() : "0");
		out.write(jsonResult.toString());

		return null;
	}
}
