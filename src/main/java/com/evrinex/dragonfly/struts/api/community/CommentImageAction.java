/*
 * Routes a comment request by its method parameter: VIEW needs no login, while ADD and MYCOMMENTS
 * need a logged-in user. Assets typed ASSET_TYPE_HSM_DESIGN go through MobileAPIManager. Other
 * types go through the community manager, which takes an ada asset id that getAdaAssetId looks up,
 * copies or, for design sets, creates by publishing. executeAction stores the request and response
 * in fields so that getAdaAssetId can build a view URL. Results and errors are written as JSON
 * with errCode; a logged-in request whose method matches none of the three writes nothing.
 */
package com.evrinex.dragonfly.struts.api.community;

import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.community.AssetType;
import com.evrinex.dragonfly.community.CommunityAssetInfo;
import com.evrinex.dragonfly.community.CommunityManagerFactory;
import com.evrinex.dragonfly.community.ada.assettype.DesignSetType;
import com.evrinex.dragonfly.community.ada.assettype.ImageDesignType;
import com.evrinex.dragonfly.community.comment.AddResponse;
import com.evrinex.dragonfly.community.comment.data.Comment;
import com.evrinex.dragonfly.framework.mobile.MobileAPIManager;
import com.evrinex.dragonfly.framework.persistence.designset.DesignSetPersister;
import com.evrinex.dragonfly.framework.persistence.user.UserRDBPersister;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.struts.BaseAction;
import com.evrinex.dragonfly.struts.api.APIErrorCodes;
import com.evrinex.dragonfly.struts.api.exception.APIException;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adds comments to assets, views an asset's comments and lists the current user's comments.
 */
public class CommentImageAction extends BaseAction {
	/**
	 * Method values are compared ignoring case, so "view" and "View" both select VIEW.
	 */
	private static final String ADD_COMMENT = "ADD";
	private static final String VIEW_COMMENT = "VIEW";
	private static final String MY_COMMENT = "MYCOMMENTS";

	private String method; //[add,view,myComments]
	private String assetId;
	private String comment;
	private String inReplyTo;
	private String assetType;
	/**
	 * offset and limit page both VIEW and MYCOMMENTS results; the defaults give the first 20.
	 */
	private int offset = 0;
	private int limit = 20;

	/**
	 * Set at the start of each executeAction so that getAdaAssetId can read the server name and
	 * port.
	 */
	private HttpServletRequest request;
	private HttpServletResponse response;

	public void setAssetType(String value) {
		this.assetType = value;
	}

	public String getAssetType() {
		return assetType;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getMethod() {
		return this.method;
	}

	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}

	public String getAssetId() {
		return this.assetId;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getComment() {
		return this.comment;
	}

	public void setInReplyTo(String inReplyTo) {
		this.inReplyTo = inReplyTo;
	}

	public String getInReplyTo() {
		return this.inReplyTo;
	}

	/**
	 * @param offset
	 *            the offset to set
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * @return the offset
	 */
	public int getOffset() {
		return offset;
	}

	/**
	 * @param limit
	 *            the limit to set
	 */
	public void setLimit(int limit) {
		this.limit = limit;
	}

	/**
	 * @return the limit
	 */
	public int getLimit() {
		return limit;
	}

	@Override
	protected String executeAction(final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		this.request = request;
		this.response = response;
		JSONObject json = new JSONObject();
		try {
			if (StringUtil.isEmpty(method)) {
				throw new APIException(APIErrorCodes.MISSING_REQUIRED_API_PARAMETER);
			}

			// VIEW is handled before the login check, so comments can be read without a user; it
			// returns right after writing.
			if (method.equalsIgnoreCase(VIEW_COMMENT)) {
				if (StringUtil.isEmpty(assetId)) {
					// Error code 25 is raised for a missing asset id here, in ADD and in
					// GetAssetDetailAction.
					throw new APIException(25);
				}
				JSONObject data = viewComment();
				json.put("data", data);
				json.put("errCode", APIErrorCodes.NO_ERROR);
				response.getWriter().write(json.toString());
				return null;
			}

			// Without a logged-in user, error code 19 is returned for ADD and MYCOMMENTS.
			User user = User.getUserContext(this.request, response);
			if (user == null) {
				throw new APIException(19);
			}

			if (method.equalsIgnoreCase(ADD_COMMENT)) {
				// This path does not apply the asset id and comment checks used in the other
				// branch.
				if ("ASSET_TYPE_HSM_DESIGN".equals(assetType)) {
					// Add comment to legacy DF assets
					try {
						// Logs in to the mobile API with the user's email and stored password,
						// then reads that user's session id back to post the comment.
						String loginUserEmail = user.getEmailAddress();
						User u = UserRDBPersister.loadByUserid(user.getUserId());
						String loginUserPassword = u.getPassword();

						MobileAPIManager.getInstance().login(loginUserEmail, loginUserPassword, 2);
						String sessionId = MobileAPIManager.getInstance().getUserSessionId(user.getUserId());
						String result = MobileAPIManager.getInstance().comment(sessionId, assetId, comment, inReplyTo);
						JSONObject obj = new JSONObject(result);
						// cid and timestamp are copied only when the reply contains them; the
						// other fields echo the comment and the user's profile.
						if (obj.has("cid")) {
							json.put("id", obj.getString("cid"));
						}
						if (obj.has("timestamp")) {
							json.put("timestamp", Comment.convertUnixTimestamp(obj.getString("timestamp")));
						}
						json.put("errCode", APIErrorCodes.NO_ERROR);
						json.put("body", comment);
						json.put("uid", user.getUserId());
						json.put("uname", user.getScreenName());
						json.put("uimg", user.getPhoto());
					} catch (Exception e) {
						// Any failure on this path is reported as errCode 0 here, not through the
						// outer handlers.
						json.put("errCode", 0);
					}

					response.getWriter().write(json.toString());
				} else {
					if (StringUtil.isEmpty(assetId)) {
						throw new APIException(25);
					}
					if (StringUtil.isEmpty(comment)) {
						throw new APIException(APIErrorCodes.COMMENT_IS_REQUIRED);
					}

					// Add comment to new DF assets
					AddResponse addResponse = addComment(user);

					// A refused add also gives errCode 0, with no other fields.
					if (addResponse.getSuccessful()) {
						json.put("errCode", APIErrorCodes.NO_ERROR);
						json.put("id", addResponse.getId());
						json.put("body", addResponse.getBody());
						json.put("timestamp", Comment.converTimeFormat(addResponse.getTimestamp()));
						json.put("uid", addResponse.getAuthorId());
						json.put("uname", addResponse.getAuthorName());
						json.put("ukey", addResponse.getAuthorUniqueKey());
						json.put("uimg", addResponse.getAuthorImage());
					} else {
						json.put("errCode", 0);
					}

					response.getWriter().write(json.toString());
				}
			} else if (method.equalsIgnoreCase(MY_COMMENT)) {
				// commentCount is the size of the returned page, not a total.
				List<String> comments = viewMyComment(user);
				json.put("comments", comments);
				json.put("commentCount", comments.size());
				json.put("errCode", APIErrorCodes.NO_ERROR);
				response.getWriter().write(json.toString());
			}
		} catch (APIException e) {
			Logger.error(CommentImageAction.class, "comment image ERROR!! errCode=" + e.getErrorCode(), e);
			json.put("errCode", e.getErrorCode());
			response.getWriter().write(json.toString());
		} catch (Exception e) {
			Logger.error(CommentImageAction.class, "comment action ERROR!! asset id=" + assetId + ", method=" + method, e);
			json.put("errCode", APIErrorCodes.UNKNOWN_ERROR);
			response.getWriter().write(json.toString());
		}

		return null;
	}

	/**
	 * Maps the asset type string to a community AssetType; types with no match, including the
	 * professional and ASSET_FROM_ADA_API ones, give null, and that null is passed on to
	 * addComment.
	 */
	private AssetType getType() {
		AssetType type = null;
		if ("ASSET_TYPE_DESIGNSET".equals(assetType)) {
			type = new DesignSetType();
		} else if ("ASSET_TYPE_IMAGEDESIGN_ARTICLE".equals(assetType)
				|| "ASSET_TYPE_IMAGEDESIGN_HSMDESIGN".equals(assetType)
				|| "ASSET_TYPE_IMAGEDESIGN_HSWDESIGN".equals(assetType)) {
			type = new ImageDesignType();
		}
		return type;
	}

	/**
	 * Resolves the ada asset id first, which for a design set may publish it, then sends both ids
	 * and the comment to the community manager.
	 */
	private AddResponse addComment(final User user) throws Exception {
		String adaAssetId = getAdaAssetId(assetId);
		AssetType type = getType();
		return CommunityManagerFactory.getCommunityManager().addComment(user.getUserId(),
				user.getAdaUserId(), assetId, adaAssetId, type, comment, inReplyTo);
	}

	/**
	 * Both sources must return an object whose comments array holds Comment objects and whose
	 * commentCount holds a count; each entry is cast to Comment and replaced by its toJsonString
	 * result.
	 */
	private JSONObject viewComment() throws Exception {
		JSONObject comments = new JSONObject();
		if ("ASSET_TYPE_HSM_DESIGN".equals(assetType)) {

			comments = MobileAPIManager.getInstance().getComments(assetId, offset, limit);
		} else {
			String adaAssetId = getAdaAssetId(assetId);
			comments = CommunityManagerFactory.getCommunityManager().getComments(null, adaAssetId, offset, limit);
		}
		JSONObject returnObj = new JSONObject();
		JSONArray returnArray = new JSONArray();
		JSONArray array = comments.getJSONArray("comments");
		for (int i = 0; i < array.length(); i++) {
			Comment c = (Comment) array.get(i);
			returnArray.put(c.toJsonString());
		}

		returnObj.put("comments", returnArray);
		// commentCount comes from the source, so it can exceed the number of comments on this
		// page.
		int commentCount = comments.getInt("commentCount");
		returnObj.put("commentCount", commentCount);
		return returnObj;
	}

	private List<String> viewMyComment(final User user) {
		return CommunityManagerFactory.getCommunityManager().getUserComments(user.getAdaUserId(), offset, limit);
	}

	/**
	 * Design sets use their stored community id when there is one, otherwise they are published
	 * under the designer's ada account and the new id is returned. Image design types only look an
	 * id up, professional and ASSET_FROM_ADA_API ids are used as given, and any other type gives
	 * null.
	 */
	private String getAdaAssetId(final String assetId) throws Exception {
		String adaAssetId = null;
		if ("ASSET_TYPE_DESIGNSET".equals(assetType)) {
			AssetType type = new DesignSetType();
			adaAssetId = type.getCommunityAssetId(assetId);
			if (!StringUtil.isEmpty(adaAssetId)) {
				// return if get the ada id;
				return adaAssetId;
			}
			// publish asset
			DesignSet designSet = DesignSetPersister.getDesignSetByID(assetId);
			if (designSet == null) {
				// An unknown design set returns the empty lookup result unchanged.
				return adaAssetId;
			}
			CommunityAssetInfo communityAssetInfo = new CommunityAssetInfo();
			// view url
			String viewUrl = "http://" + this.request.getServerName() + ":" + this.request.getServerPort()
					+ "/designprofile/" + designSet.getId();
			communityAssetInfo.setViewURL(viewUrl);
			communityAssetInfo.setTitle(designSet.getName());
			communityAssetInfo.setAssetType(type);
			communityAssetInfo.setDescription(designSet.getDescription());
			communityAssetInfo.setThumbUrl(designSet.getLargeCoverImageUrl());
			communityAssetInfo.setId(assetId);

			String userId = designSet.getDesigner();
			User user = UserRDBPersister.loadByUserid(userId);
			// Publishing needs the designer to have an ada user id; otherwise the empty lookup
			// result is returned.
			if (user != null && !StringUtil.isEmpty(user.getAdaUserId())) {
				adaAssetId = CommunityManagerFactory.getCommunityManager().publishAsset(user.getAdaUserId(), communityAssetInfo);
			}
		} else if ("ASSET_TYPE_IMAGEDESIGN_ARTICLE".equals(assetType)
				|| "ASSET_TYPE_IMAGEDESIGN_HSMDESIGN".equals(assetType)
				|| "ASSET_TYPE_IMAGEDESIGN_HSWDESIGN".equals(assetType)) {
			AssetType type = new ImageDesignType();
			adaAssetId = type.getCommunityAssetId(assetId);
		} else if ("ASSET_TYPE_PROFESSIONAL".equals(assetType)
				|| "ASSET_FROM_ADA_API".equals(assetType)) {
			adaAssetId = assetId;
		}
		return adaAssetId;
	}
}
