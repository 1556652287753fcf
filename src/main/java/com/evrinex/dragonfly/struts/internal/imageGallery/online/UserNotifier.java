package com.evrinex.dragonfly.struts.internal.imageGallery.online;

import com.evrinex.dragonfly.community.ada.ADAConstants;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.notification.SendEmail;
import com.evrinex.dragonfly.services.imagegallery.data.ImageDesign;
import com.evrinex.dragonfly.struts.ActionConstant;

import java.util.List;

/**
 * Tells the owners of gallery images what the admin decided about them: APPROVE mails each owner
 * that the image was accepted into the online gallery, with its gallery link; DENY mails that it
 * was not. One mail per image, sent before sendEmail returns, so a mail failure reaches the caller.
 */
public class UserNotifier {

	public enum EmailType {
		APPROVE, DENY
	}

	private static final String APPROVE_TITLE = "Your image was added to the gallery";
	private static final String APPROVE_BODY = "Your image \"%s\" was approved and is now shown in the gallery: %s";
	private static final String DENY_TITLE = "Your image was not added to the gallery";
	private static final String DENY_BODY = "Your image \"%s\" was not accepted for the gallery.";

	private List<ImageDesign> imageDesigns;
	private EmailType emailType;

	public UserNotifier(List<ImageDesign> imageDesigns, EmailType emailType) {
		this.imageDesigns = imageDesigns;
		this.emailType = emailType;
	}

	/**
	 * Mails the owner of each image. Images that are null and owners without an e-mail address are
	 * skipped and logged.
	 */
	public void sendEmail() throws Exception {
		for (ImageDesign imageDesign : imageDesigns) {
			if (imageDesign == null) {
				continue;
			}
			User user = User.loadByUserid(imageDesign.getUserId());
			if (user == null || StringUtil.isEmpty(user.getEmailAddress())) {
				Logger.error(UserNotifier.class, "no e-mail address for the owner of image " + imageDesign.getId()
						+ ", userId=" + imageDesign.getUserId());
				continue;
			}

			String title = StringUtil.escapeHTML(StringUtil.isEmpty(imageDesign.getTitle()) ? "" : imageDesign.getTitle());
			String subject;
			String body;
			if (emailType == EmailType.APPROVE) {
				subject = APPROVE_TITLE;
				body = String.format(APPROVE_BODY, title, ADAConstants.INSPIRATION_PREFIX + imageDesign.getId());
			} else {
				subject = DENY_TITLE;
				body = String.format(DENY_BODY, title);
			}
			String message = "\n\n<br/><br/>" + ActionConstant.getGreeting() + " " + user.getUserName() + ",<br/><br/>"
					+ body + ActionConstant.getContact() + ActionConstant.getSignature();

			String[] recipients = new String[] { user.getEmailAddress() };
			new SendEmail(recipients, subject, message, ActionConstant.SENDER).sendMail();
			Logger.info(UserNotifier.class, emailType + " e-mail sent for image " + imageDesign.getId());
		}
	}
}
