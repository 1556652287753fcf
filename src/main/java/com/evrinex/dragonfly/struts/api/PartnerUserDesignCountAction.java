/*
 * Reports how many designs a user has, as JSON with a count c and an error code er. The id
 * parameter is looked up as an ada id to find the user. The same design query used for listings is
 * then run with offset 0 and limit 1, and only its total count is kept. isOwner reads the t, s and
 * ts fields to decide whether owner-only designs count; the listing subclass calls it too.
 */
package com.evrinex.dragonfly.struts.api;

import com.evrinex.dragonfly.api.search.DesignQueryResult;
import com.evrinex.dragonfly.api.session.UserAPISession;
import com.evrinex.dragonfly.api.session.UserSession;
import com.evrinex.dragonfly.api.session.manager.SessionManagerFactory;
import com.evrinex.dragonfly.framework.persistence.user.UserRDBPersister;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.services.userprofile.UserProfileDataService;
import com.evrinex.dragonfly.struts.BaseAction;
import com.evrinex.dragonfly.struts.api.exception.APIException;
import com.evrinex.dragonfly.struts.api.util.APIUtil;
import com.evrinex.dragonfly.framework.util.StringUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class PartnerUserDesignCountAction extends BaseAction {
	/**
	 * Ada id of the profile being viewed; when it is empty, USERPROFILE_ADAID_IS_REQUIRED is
	 * reported.
	 */
	private String id;
	/**
	 * t, s and ts must all be non-empty for isOwner to check anything; t must then equal the hash
	 * of ts followed by s.
	 */
	private String t;
	private String s;
	private String ts;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return this.id;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getT() {
		return this.t;
	}

	public void setS(String s) {
		this.s = s;
	}

	public String getS() {
		return this.s;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	public String getTs() {
		return this.ts;
	}

	@Override
	protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// getting hidden design count
		JSONObject statusJSON = new JSONObject();
		try {
			if (StringUtil.isEmpty(this.getId())) {
				throw new APIException(APIErrorCodes.USERPROFILE_ADAID_IS_REQUIRED);
			}

			User user = UserRDBPersister.loadByAdaId(this.getId());
			if (user == null) {
				throw new APIException(APIErrorCodes.USERPROFILE_ADAID_NOT_EXIST);
			}
			String userId = user.getUserId();

			// Limit 1 keeps the fetched page minimal, since only getTotalCount is read from the
			// result.
			DesignQueryResult results = UserProfileDataService.getHSWDesigns(userId, isOwner(userId), 0, 1);

			// A null result reports a count of 0 rather than an error.
			int totalCount = 0;
			if (results != null) {
				totalCount = results.getTotalCount();
			}

			statusJSON.put("c", totalCount);
			statusJSON.put("er", APIErrorCodes.NO_ERROR);
		} catch (APIException e) {
			Logger.error(PartnerUserDesignCountAction.class, "partner design count ERROR!! errCode=" + e.getErrorCode() + ",user="
					+ this.getId(), e);
			statusJSON.put("er", e.getErrorCode());
		} catch (Exception e) {
			Logger.error(PartnerUserDesignCountAction.class, "partner design count ERROR!! user=" + this.getId(), e);
			statusJSON.put("er", APIErrorCodes.UNKNOWN_ERROR);
		}

		response.getWriter().write(statusJSON.toString());
		return null;
	}

	/**
	 * Check if user viewing the profile is the owner of the profile
	 *
	 * @param userId
	 * @return boolean
	 * @throws APIException
	 */
	protected boolean isOwner(String userId) throws APIException {
		// Any missing field is treated as a non-owner view: false, not an error.
		if (StringUtil.isEmpty(this.getT()) || StringUtil.isEmpty(this.getTs()) || StringUtil.isEmpty(this.getS())) {
			return false;
		}

		// check s&t
		String generatedToken = APIUtil.hashToken(this.getTs() + this.getS());
		if (!this.getT().equals(generatedToken)) {
			throw new APIException(APIErrorCodes.TOKEN_IS_INVALID);
		}

		// Even with a valid token, s must match the user's current platform session id; with no
		// session, ownership is denied.
		UserSession session = SessionManagerFactory.getUserSessionManager().getUserSession(userId, UserAPISession.PLATFORM);
		if (session != null) {
			return (this.getS().equals(session.getSessionID()));
		} else {
			return false;
		}
	}

}
