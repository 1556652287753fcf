/*
 * Builds or updates the session copy of one design from the request's fields and writes a status
 * string back through the response writer. The design is looked up by id in the session's
 * DesignState (a state and a blank design are created when missing), then images, designer, name,
 * content, unit, tags and date are set on it before it is stored back in the state. Content is
 * only replaced when it passes the checks below; otherwise existing session content is kept or
 * reloaded from the database.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.api.DragonflyAPIService;
import com.evrinex.dragonfly.api.DragonflyAPIServiceFactory;
import com.evrinex.dragonfly.api.bean.Design;
import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.api.bean.DesignState;
import com.evrinex.dragonfly.api.contentmanager.ContentManager;
import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.api.util.DesignActionUtil;
import com.evrinex.dragonfly.design.Deserializer;
import com.evrinex.dragonfly.design.model.Floorplan;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.DateTimeUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.io.PrintWriter;
import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SaveDesignToSessionAction extends DesignApiAction {
	private static final long serialVersionUID = -5239319088020811509L;

	private long timestamp;

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public long getTimestamp() {
		return timestamp;
	}

	@Override
	public String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {

		PrintWriter out = response.getWriter();
		// Without an id nothing is read or stored: the client gets an error status and the action
		// returns null.
		if (StringUtil.isEmpty(getId())) {
			String responseStr = wrapStatus("Error", ResourceManager.getString("struts_bad_data"));
			out.write(responseStr);
			return null;
		}
		// get data
		DesignState userDesignState = DesignActionUtil.getDesignState(request);
		if (userDesignState == null) {
			userDesignState = DesignActionUtil.createDesignState(request, new DesignSet());
		}

		Design currentUserDesign = userDesignState.getSessionDesign(getId());
		if(currentUserDesign==null){
			currentUserDesign = new Design();
		}
		
		currentUserDesign.setId(this.getId());
		// Image data is written through ContentManager only when at least one of the two images
		// was sent, so a request without images keeps the images already on the design.
		if(this.getSmallImgData()!=null || this.getLargeImgData()!=null){
			currentUserDesign.setSmallImgData(this.getSmallImgData());
			currentUserDesign.setLargeImgData(this.getLargeImgData());
			currentUserDesign.setUnderlayImageProperties(this.getUnderlayImageProperties());
			currentUserDesign.setUnderlayImageContent(this.getUnderlayImageContent());
			ContentManager.saveDesignData(currentUserDesign, true, false);
		}
		
		User user = User.getUserContext(request, response);
		// With no user context the designer is set to an empty string.
		currentUserDesign.setDesigner(user != null ? user.getUserId() : "");

		currentUserDesign.setName(this.getDesignName());
		currentUserDesign.setDescription(this.getDescription());
		String content = getContent();
		boolean validContent = true;
		// Only content shorter than 1000 characters is deserialized and checked; longer content
		// counts as valid without a check.
		if (StringUtil.isEmpty(content)) {
			// no content
			validContent = false;
		} else if (content.length() < 1000) {
			// short content: check that it deserializes to a valid floorplan
			Floorplan floorplan = Deserializer.deserialize(content);
			if (floorplan != null && !floorplan.isValid()) {
				// invalid content, keep the current content
				validContent = false;
			}

		}

		// Invalid content keeps the session content when there is some. Otherwise, if a design
		// file exists, content and both images are loaded for the design's thumbnail version; if
		// not, the submitted content is stored anyway and a warning is logged.
		if (validContent) {
			currentUserDesign.setContent(this.getContent());
		} else if(StringUtil.isEmpty(currentUserDesign.getContent())) {
			if (ContentManager.checkDesignFileExists(currentUserDesign.getId())) {
				DragonflyAPIService impl = DragonflyAPIServiceFactory.getInstance();
				Design currDbDesign = impl.getDesignContentAndImageData(currentUserDesign.getId(),
						currentUserDesign.getThumbnailVersion());
				if (currDbDesign != null) {
					currentUserDesign.setContent(currDbDesign.getContent());
					currentUserDesign.setSmallImgData(currDbDesign.getSmallImgData());
					currentUserDesign.setLargeImgData(currDbDesign.getLargeImgData());
				}
			} else {
				currentUserDesign.setContent(content);
				Logger.warn(SaveDesignToSessionAction.class, "design file is not found, designId="
						+ currentUserDesign.getId());
			}
		}

		currentUserDesign.setAddedToGallery(this.isIsAddToGallery());
		currentUserDesign.setUnit(this.getUnit());
		currentUserDesign.setCategoryTags(this.getCategoryTags());
		// A timestamp of 0 or less (the default when none was set) uses the current GMT time; e.g.
		// 1000 gives a date one second after the epoch.
		currentUserDesign.setLastUpdateDate(timestamp > 0 ? new Date(timestamp) : DateTimeUtil.GetCurrentGMTDateTime());

		DesignState state = DesignActionUtil.getDesignState(request);
		state.setSessionDesign(currentUserDesign);

		// set index Map object
		String designIndexStr = this.getDesignIndexStr();
		// The index map is replaced only when a non-empty comma-separated string was sent.
		if (!StringUtil.isEmpty(designIndexStr)) {
			Map<String, String> designIndexMap = DesignActionUtil.getDesignIndexMap(designIndexStr, ",");
			state.setDesignIndexMap(designIndexMap);
		}

		// The client reads the id after the "DesignID+" prefix.
		String responseStr = wrapStatus("Success", "DesignID+" + currentUserDesign.getId());
		out.write(responseStr);
		return null;
	}

}
