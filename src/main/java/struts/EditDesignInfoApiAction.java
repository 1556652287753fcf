package struts;

import java.util.List;

import unnamed.DesignSet;
import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;

/**
 * Action for editing the information of an existing design.
 */
public class EditDesignInfoApiAction extends DesignApiAction {

	@Override
	public String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// a design id is required to edit its info
		if (StringUtil.isEmpty(getId())) {
			return ERROR;
		}

		User user = User.getUserFromSession(request.getSession());
		if (user == null) {
			addActionError(ResourceManager.getString("M_EDIT_DESIGN_NO_USER"));
			return ERROR;
		}

		DesignSet userSet = getUserDesign();
		DesignSet gallerySet = getGalleryDesign();
		userSet.setUserId(user.getId());
		userSet.setModifiedDate(DateTimeUtil.getCurrentTimestamp());
		updateDesignSetWithPartnerInformation(userSet);

		DragonflyAPIService service = DragonflyAPIServiceFactory.getService();
		if (service.updateDesignInfo(userSet, gallerySet)) {
			addActionMessage(ResourceManager.getString("M_EDIT_DESIGN_SUCCESS"));
			return SUCCESS;
		}
		addActionError(ResourceManager.getString("M_EDIT_DESIGN_FAILED"));
		return ERROR;
	}
	

	/**
	 * Helper function adds the partner's gallery category tags to the given DesignSet.
	 * 
	 * @param set
	 */
	void updateDesignSetWithPartnerInformation(DesignSet set) {
		// only designs saved for a partner carry partner information
		if (StringUtil.isEmpty(getPartner())) {
			return;
		}

		PartnerDesignInfo partnerInfo = PartnerDesignUtil.getPartnerDesignInfo(getPartner());
		if (partnerInfo == null) {
			return;
		}

		GalleryTagsSection tagsSection = PartnerDesignUtil.getGalleryTagsSection(partnerInfo);
		if (tagsSection == null) {
			return;
		}

		List<Tag> tags = tagsSection.getTags();
		if (tags == null) {
			return;
		}

		StringBuilder categoryTags = new StringBuilder();
		for (Tag tag : tags) {
			if (categoryTags.length() > 0) {
				categoryTags.append(',');
			}
			categoryTags.append(tag.getName());
		}
		set.setCategoryTags(categoryTags.toString());
	}
}
