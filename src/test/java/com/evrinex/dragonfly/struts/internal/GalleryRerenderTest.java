/*
 * Follows a snapshot through the re-render flow. It seeds an owner, a snapshot whose jobStatusId
 * names render job JSON saved through ContentManager, and a cms Admin row for GALLERY_ADMIN. It
 * then signs in, adds the snapshot and polls raasrerenderquery.do until the RerenderSnapshot row
 * reaches status 1. Last it checks the published item and the approval mail. The session field
 * links the login to every later call; the status reads 3 right after the add and 1 once the item
 * is published.
 */
package com.evrinex.dragonfly.struts.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evrinex.dragonfly.api.contentmanager.ContentManager;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.raas.RAASConstants;

import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.MapHandler;
import org.apache.struts2.StrutsJUnit4TestCase;
import org.json.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The online gallery's re-render through struts.xml, signed in as the gallery admin account
 * (com.evrinex.homestyler.db.admin.email, whose mobile session the re-render uses): a public snapshot
 * whose old render job JSON is in S3 is added to the gallery, the render stand-in renders it again,
 * raasrerenderquery.do lands it in the mobile gallery (the owner's, with the new image), and approving it
 * mails the owner again.
 */
public class GalleryRerenderTest extends StrutsJUnit4TestCase<LoginAdminAction> {

	/**
	 * The account signed in below; an Admin row of type cms is added for it only when none exists,
	 * so repeated runs keep a single row.
	 */
	private static final String GALLERY_ADMIN = "site-admin@dragonfly.localhost";
	private HttpSession session;

	private String run(String path, String... params) throws Exception {
		request = new MockHttpServletRequest(servletContext);
		request.setMethod("POST");
		request.setSession(session);
		// Clears the thread's ActionContext so each call gets its own value stack.
		com.opensymphony.xwork2.ActionContext.setContext(null);
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		response = new MockHttpServletResponse();
		return executeAction("/admin/hssiteadmin/" + path);
	}

	@Test
	public void addedSnapshotIsRerenderedPublishedAndApproved() throws Exception {
		String owner = AdminFixtures.unique("rerender") + "@example.com";
		String ownerId = AdminFixtures.member(owner);
		AdminFixtures.sql("update Membership set screenName = 'Rita' where id = ?", ownerId);
		String snapshotId = AdminFixtures.unique("snap");
		String oldJobId = AdminFixtures.unique("job");
		AdminFixtures.sql("insert into DesignSnapshot(id, designId, userId, jobStatusId, renderingType) values (?,?,?,?,'image')",
				snapshotId, AdminFixtures.unique("set"), ownerId, oldJobId);
		// The old job's output folder under the S3 storage location. The image upload URL and the
		// scene file URL both sit under it, so both end in the old job id.
		String output = RAASConstants.RAAS_STORAGE_FOLDER_LOCATION_S3 + "/rerender/" + oldJobId;
		// Render job JSON shaped as Scenes[0] with SceneInfo and Renderings[0].ImageInfo (high
		// resolution, image type, upload URL). It is saved under oldJobId, which is the snapshot's
		// jobStatusId, so the add can find the old job.
		JSONObject imageInfo = new JSONObject()
				.put("ImageParams", new JSONObject().put("RenderResolutionX", RAASConstants.RESOLUTION_HIGH_X).put("RenderResolutionY", RAASConstants.RESOLUTION_HIGH_Y))
				.put("Render", new JSONObject().put("RenderingType", "image"))
				.put("Storage", new JSONObject().put("UploadInfo", new JSONObject().put("FileUrl", output)));
		JSONObject scene = new JSONObject()
				.put("SceneInfo", new JSONObject().put("SourceFileInfo", new JSONObject().put("FileUrl", output + "/scene.spd")))
				.put("Renderings", Collections.singletonList(new JSONObject().put("ImageInfo", imageInfo)));
		ContentManager.saveRAASJSON(new JSONObject().put("Scenes", Collections.singletonList(scene)).toString(), oldJobId);
		AdminFixtures.sql("insert into Admin(emailAddress, userType) select ?, 'cms' from dual"
				+ " where not exists (select 1 from Admin where emailAddress = ?)", GALLERY_ADMIN, GALLERY_ADMIN);

		session = request.getSession();
		run("loginadmin.do", "type", "cms", "username", GALLERY_ADMIN, "password", "local-admin-password");
		JSONObject added = new JSONObject(run("addsnapshot.do", "id", snapshotId, "title", "Sunny loft", "roomType", "1"));
		// A successful add answers without errorMsg and leaves a RerenderSnapshot row at status 3.
		assertTrue(added.toString(), !added.has("errorMsg"));
		Map<String, Object> rerender = rerender(snapshotId);
		assertEquals(rerender.toString(), 3, rerender.get("status"));

		// Polls up to 40 times, 500 ms apart (about 20 s). Each pass calls raasrerenderquery.do to
		// move the job forward and re-reads the row, and the loop stops once the status is 1.
		for (int i = 0; i < 40 && !Integer.valueOf(1).equals(rerender.get("status")); i++) {
			Thread.sleep(500);
			run("raasrerenderquery.do");
			rerender = rerender(snapshotId);
		}
		assertEquals(rerender.toString(), 1, rerender.get("status"));
		// The finished row points at the new ImageDesign, whose adaAssetId is the gallery item id
		// that querypublished.do takes.
		String imageDesignId = (String) rerender.get("imageDesignId");
		Object adaId = new QueryRunner(DataSourceUtil.getReadDataSource()).query(
				"select adaAssetId from ImageDesign where id = ?", new MapHandler(), imageDesignId).get("adaAssetId");
		assertNotNull(adaId);
		// The published item must list the owner's email and an image URL that contains the
		// snapshot id.
		JSONObject listed = new JSONObject(run("querypublished.do", "id", adaId.toString())).getJSONArray("items").getJSONObject(0);
		assertEquals(owner, listed.get("email"));
		assertTrue(listed.toString(), listed.getString("imageUrl").contains(snapshotId));

		// Approving answers errCode -1. The owner's mailbox must then hold that subject twice, so
		// the approval sends a second mail after the one already sent.
		assertEquals("{\"errCode\":-1}", run("approve.do", "imageIds", imageDesignId));
		assertEquals(2, Collections.frequency(AdminFixtures.subjects(owner), "Your image was added to the gallery"));
	}

	/**
	 * Returns the oldest RerenderSnapshot row for the snapshot by createTime, or null when there
	 * is none.
	 */
	private Map<String, Object> rerender(String snapshotId) throws Exception {
		return new QueryRunner(DataSourceUtil.getReadDataSource()).query(
				"select status, statusDescription, imageDesignId from RerenderSnapshot where snapshotId = ? order by createTime limit 1",
				new MapHandler(), snapshotId);
	}
}
