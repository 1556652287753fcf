/*
 * Drives the community actions in-process on one shared HTTP session per test, so the sign-in done
 * by partner registration carries over to every later request. A test seeds an ImageDesign row
 * straight through the write data source, sends each action through call(), and checks both the
 * parsed JSON answer and the database. call() builds a fresh request on the same session. Order
 * matters: publishing comes first because the like, comment and detail calls need the community
 * asset id it returns. The sync check relies on the counts those calls left on the community side.
 */
package com.evrinex.dragonfly.struts.api.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.struts.api.util.APIUtil;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.ScalarHandler;
import org.apache.struts2.StrutsJUnit4TestCase;
import org.json.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * The community actions through struts.xml against the ADA community stand-in: a signed-in user publishes a
 * gallery image, likes and comments it; the asset's details, the user's likes and comments, and the counts
 * SyncADAAction copies into ImageDesign follow.
 */
public class CommunityTest extends StrutsJUnit4TestCase<PublishImageAction> {

	@Test
	public void publishedImageIsLikedCommentedAndSynced() throws Exception {
		// Registration must come before publishing, since it opens the session that the later
		// actions read as the signed-in user.
		String imageId = signedInUserWithImage();
		// Publishing also writes the returned community id into the image row, which the following
		// query checks against the answer.
		String adaId = call("/community/publishimage.do", "id", imageId).getString("adaAssetId");
		assertEquals(adaId, new QueryRunner(DataSourceUtil.getReadDataSource()).query(
				"SELECT adaAssetId FROM ImageDesign WHERE id = ?", new ScalarHandler<String>(), imageId));

		String type = "ASSET_TYPE_IMAGEDESIGN_HSWDESIGN";
		// One ADD by this user gives likeCount 1, and MYLIKES then counts that same single like
		// across all of the user's likes.
		assertEquals(1, call("/community/likeimage.do", "method", "ADD", "assetId", imageId, "adaAssetId", adaId, "type", type).getInt("likeCount"));
		assertEquals(1, call("/community/likeimage.do", "method", "MYLIKES").getInt("likeCount"));
		assertEquals("Bright!", call("/community/commentimage.do", "method", "ADD", "assetId", imageId, "comment", "Bright!", "assetType", type).getString("body"));
		// VIEW nests the count under "data", unlike the flat answers of ADD and MYLIKES.
		assertEquals(1, call("/community/commentimage.do", "method", "VIEW", "assetId", imageId, "assetType", type).getJSONObject("data").getInt("commentCount"));
		assertTrue(call("/community/commentimage.do", "method", "MYCOMMENTS").getJSONArray("comments").getString(0).contains("Bright!"));

		// The detail is looked up on the community side by its id, so likes 1 and numComments 1
		// show that the like and the comment reached it.
		JSONObject detail = call("/community/getassetdetail.do", "adaAssetId", adaId);
		assertEquals(1, detail.getInt("likes"));
		assertEquals(1, detail.getInt("numComments"));

		// Zeroing both counters first means the later read of 1 can only come from the sync
		// copying the community count back into ImageDesign.
		new QueryRunner(DataSourceUtil.getWriteDataSource()).update("UPDATE ImageDesign SET likedTimes = 0, commentTimes = 0 WHERE id = ?", imageId);
		// executeAction is called directly rather than through call(), because the sync's answer
		// is checked as text for the asset id instead of being parsed.
		next();
		// With offsetSecond 600, the sync must still pick up the asset that was just liked and
		// commented, as the answer containing its id shows.
		request.setParameter("offsetSecond", "600");
		assertTrue(executeAction("/community/syncada.do").contains(adaId));
		assertEquals(Integer.valueOf(1), new QueryRunner(DataSourceUtil.getReadDataSource()).query(
				"SELECT likedTimes FROM ImageDesign WHERE id = ?", new ScalarHandler<Integer>(), imageId));
	}

	@Test
	public void refusesAnonymousLike() throws Exception {
		// The request is new, but this test's session never registered anyone, so the like is
		// anonymous and is answered with errCode 19.
		next();
		request.setParameter("method", "ADD");
		request.setParameter("assetId", "any");
		assertEquals(19, new JSONObject(executeAction("/community/likeimage.do")).getInt("errCode"));
	}

	@Test
	public void assetDetailWithoutAnAssetIdAnswersErrCode25() throws Exception {
		// With no parameters at all, the detail action answers errCode 25 for the missing asset
		// id.
		assertEquals(25, call("/community/getassetdetail.do").getInt("errCode"));
	}

	@Test
	public void unknownDesignSetIsNotAmongTheLikes() throws Exception {
		// Signing in first keeps the anonymous refusal out of the way. The nanoTime set id matches
		// nothing, so MYLIKES answers errCode -1 (no error) with a likeCount of 0.
		signedInUserWithImage();
		JSONObject view = call("/community/likeimage.do", "method", "MYLIKES", "assetId", "set" + System.nanoTime(), "type", "ASSET_TYPE_DESIGNSET");
		assertEquals(-1, view.getInt("errCode"));
		assertEquals(0, view.getInt("likeCount"));
	}

	/** Registers (and signs in) a partner user in this session and gives it an active gallery image. */
	private String signedInUserWithImage() throws Exception {
		// nanoTime in the e-mail keeps each registration unique across tests and runs that share
		// the database.
		request.setParameter("email", "ada" + System.nanoTime() + "@h10.localhost");
		request.setParameter("token", APIUtil.generateToken("secret"));
		request.setParameter("password", "9ed8c4b7f0fce179af2af2a292eaa124");
		request.setParameter("firstname", "Ida");
		request.setParameter("lastname", "Gallery");
		// The registration creates the member and signs it in on the current session, and its
		// userId becomes the owner of the image row.
		String userId = new JSONObject(executeAction("/partnerregister.do")).getString("userId");
		String imageId = "img" + System.nanoTime();
		new QueryRunner(DataSourceUtil.getWriteDataSource()).update("INSERT INTO ImageDesign (id, userId, userDisplayName, title, description, "
				+ "createDateTime, lastUpdateTime, isActive) VALUES (?, ?, 'Ida Gallery', 'Sunny kitchen', 'Bright', NOW(), NOW(), TRUE)", imageId, userId);
		return imageId;
	}

	/**
	 * Parameters come as alternating name and value pairs: call(p, "method", "VIEW", "assetId",
	 * id) sets method=VIEW and assetId=id. An odd count throws ArrayIndexOutOfBoundsException at
	 * params[i + 1].
	 */
	private JSONObject call(String path, String... params) throws Exception {
		next();
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		return new JSONObject(executeAction(path));
	}

	/** A new request in the same HTTP session. */
	private void next() {
		// The session is taken from the old request before it is replaced; a new
		// MockHttpServletRequest would otherwise start without it and lose the sign-in.
		MockHttpSession session = (MockHttpSession) request.getSession();
		request = new MockHttpServletRequest(servletContext);
		request.setSession(session);
		// A fresh response keeps the previous action's output out of what executeAction returns
		// for the next one.
		response = new MockHttpServletResponse();
	}
}
