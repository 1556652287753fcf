/*
 * Exercises the image gallery actions in-process on one shared session per test, seeding
 * DesignSet, DesignSnapshot and ImageDesign straight through db. The first test follows a snapshot
 * from the unpublished list into the gallery and checks that it then drops off the list. The
 * second seeds three images that are related in different ways and checks that each related
 * search, started from the first image, finds the other two. call() sends each action on a new
 * request in the same session and parses the JSON, so signIn() must run before the user-bound
 * actions.
 */
package com.evrinex.dragonfly.struts.api.imagegallery;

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
 * The image gallery through struts.xml: a signed-in user's unpublished snapshots are listed and one is
 * added to the gallery, after which it is no longer listed; the searches by keyword, design set, room or
 * style and owner, and the design set of a community id, answer from ImageDesign and DesignSet.
 */
public class ImageGalleryTest extends StrutsJUnit4TestCase<SearchImageAction> {

	/**
	 * A single runner over the write data source serves both the inserts and the checks, so the
	 * checks query the same source the rows were written to.
	 */
	private final QueryRunner db = new QueryRunner(DataSourceUtil.getWriteDataSource());

	@Test
	public void snapshotIsListedThenAddedToTheGallery() throws Exception {
		String userId = signIn();
		String setId = "set" + System.nanoTime();
		// The set is public and owned by the signed-in user, and the snapshot's designId points at
		// it, which is how the list groups the snapshot under this set.
		db.update("INSERT INTO DesignSet (id, userid, name, isPublic, createDateTime, lastUpdateDateTime) VALUES (?, ?, 'Blue bath', TRUE, NOW(), NOW())", setId, userId);
		db.update("INSERT INTO DesignSnapshot (id, designId, userId, createDateTime, name, renderingType) VALUES (?, ?, ?, NOW(), 'Shot', 'image')", setId + "-s", setId, userId);

		JSONObject groups = call("/imagegallery/searchsnapshotimage.do");
		// total counts set groups: one set holding one snapshot gives 1, with the snapshot's id at
		// items[0].snapshots[0].
		assertEquals(1, groups.getInt("total"));
		assertEquals(setId + "-s", groups.getJSONArray("items").getJSONObject(0).getJSONArray("snapshots").getJSONObject(0).getString("id"));

		// Adding by snapshot id creates an ImageDesign row whose designSetId comes from the
		// snapshot's set, as the next query checks; errCode -1 is the no-error answer.
		assertEquals(-1, call("/imagegallery/addsnapshotimage.do", "snapshotId", setId + "-s", "title", "Bath", "roomType", "1", "styleType", "1").getInt("errCode"));
		assertEquals(setId, db.query("SELECT designSetId FROM ImageDesign WHERE snapshotId = ?", new ScalarHandler<String>(), setId + "-s"));
		// Once added, the snapshot no longer counts as unpublished, so the list total falls to 0.
		assertEquals(0, call("/imagegallery/searchsnapshotimage.do").getInt("total"));
	}

	@Test
	public void searchesFindRelatedImages() throws Exception {
		// The tag is both the search keyword and the prefix of every id and title, so only this
		// run's images match.
		String tag = "zq" + System.nanoTime();
		String userId = signIn();
		String setId = "set" + tag;
		db.update("INSERT INTO DesignSet (id, userid, name, adaAssetId, createDateTime, lastUpdateDateTime) VALUES (?, ?, 'Loft', ?, NOW(), NOW())", setId, userId, "ada" + tag);
		// a room bit and a style bit of no other image: a shares both, b the room only, c the style only
		int room = 1 << 28;
		int style = 1 << 28;
		image(tag + "a", userId, setId, room, style);
		image(tag + "b", userId, setId, room, 0);
		image(tag + "c", userId, setId, 0, style);
		// The finally block removes the images even when an assertion fails, so the rows of a
		// failed run don't stay behind.
		try {
			// All three titles are "Loft " plus the tag and a letter, so the keyword finds 3; a
			// limit of 10 leaves room for all of them.
			assertEquals(3, call("/imagegallery/searchimage.do", "keyword", tag, "limit", "10").getInt("total"));
			// The set's adaAssetId, "ada" plus the tag, leads back to its id under
			// data.designSetId.
			assertEquals(setId, call("/imagegallery/getdesignset.do", "adaId", "ada" + tag).getJSONObject("data").getString("designSetId"));
			// Starting from image a, each search must return exactly b and c. The shared design
			// set and the shared owner relate all three images, and the type search finds b by
			// room and c by style. A total of 2 shows that a itself is left out.
			for (String action : new String[] {"searchdesignsetsharedimage", "searchtyperelatedimage", "searchusersharedimage"}) {
				JSONObject found = call("/imagegallery/" + action + ".do", "id", tag + "a");
				assertEquals(action, 2, found.getInt("total"));
				assertTrue(action, found.toString().contains(tag + "b") && found.toString().contains(tag + "c"));
			}
		} finally {
			db.update("DELETE FROM ImageDesign WHERE userId = ?", userId);
		}
	}

	/**
	 * Each image gets its own snapshotId and a title built from its id, and the title is what the
	 * keyword search matches.
	 */
	private void image(String id, String userId, String setId, int roomType, int styleType) throws Exception {
		db.update("INSERT INTO ImageDesign (id, userId, userDisplayName, designSetId, title, snapshotId, createDateTime, lastUpdateTime, roomType, styleType, isActive) "
				+ "VALUES (?, ?, 'Ida', ?, ?, ?, NOW(), NOW(), ?, ?, TRUE)", id, userId, setId, "Loft " + id, "snap-" + id, roomType, styleType);
	}

	/** Registers (and signs in) a partner user in this session; returns its user id. */
	private String signIn() throws Exception {
		return call("/partnerregister.do", "email", "gallery" + System.nanoTime() + "@h10.localhost", "token", APIUtil.generateToken("secret"),
				"password", "9ed8c4b7f0fce179af2af2a292eaa124", "firstname", "Ida", "lastname", "Gallery").getString("userId");
	}

	/**
	 * The session is carried into each new request, so the sign-in done by signIn() holds.
	 * Parameters come as name and value pairs.
	 */
	private JSONObject call(String path, String... params) throws Exception {
		MockHttpSession session = (MockHttpSession) request.getSession();
		request = new MockHttpServletRequest(servletContext);
		request.setSession(session);
		response = new MockHttpServletResponse();
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		return new JSONObject(executeAction(path));
	}
}
