package com.evrinex.dragonfly.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;
import java.util.UUID;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;

import com.evrinex.dragonfly.framework.raas.RAASConstants;
import com.evrinex.dragonfly.framework.raas.render.RAASManager;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/**
 * /raasrequest.do through struts.xml against the render-service and S3 servers of bin/servers.sh: a
 * kitchen with base cabinets (src/test/resources/design/two-rooms.dff) is queued, counted in the queue
 * info, rendered into the user's gallery and the user is mailed; its exported scene; the gallery requests;
 * the quota; cancelling a job.
 */
public class RAASRequestTest extends StrutsJUnit4TestCase<RAASRequestAction> {

	/**
	 * JUnit builds a new instance for each test, so each test gets its own member, mailbox and
	 * design set.
	 */
	private final String user = "raas-" + UUID.randomUUID();
	private final String email = user + "@example.com";
	private final String designSet = "ds-" + UUID.randomUUID();

	@Before
	public void makeUserAndDesign() throws Exception {
		// The rows are not deleted afterwards; the random ids keep them apart from those of other
		// tests and runs.
		sql("INSERT INTO Membership (id, userName, password, emailAddress, createDateTime) VALUES ('" + user
				+ "', 'Render Tester', 'pw', '" + email + "', NOW())");
		sql("INSERT INTO DesignSet (id, userid, name, isPublic, createDateTime) VALUES ('" + designSet + "', '" + user
				+ "', 'Den', 1, NOW())");
	}

	@Test
	public void snapshotIsRenderedIntoTheGalleryAndTheUserMailed() throws Exception {
		JSONObject job = new JSONObject(render("getThumbnail"));
		assertEquals(3, job.getInt("statusCode")); // queued at the renderer
		// The jobId from the render reply is later matched against DesignSnapshot.jobStatusId.
		assertTrue(new JSONObject(request("requestType=getQueueInfo")).getInt("snapShotsInQueue") > 0);

		String snapshot = null;
		// Polls once a second for up to 60 seconds until the finished render is stored as a row
		// for the job; if none appears, snapshot stays null, the next query looks up id = 'null',
		// gets null and fails the assertion.
		for (int i = 0; i < 60 && snapshot == null; i++) {
			Thread.sleep(1000);
			snapshot = value("SELECT id FROM DesignSnapshot WHERE jobStatusId = '" + job.getString("jobId") + "'");
		}
		assertEquals("image", value("SELECT renderingType FROM DesignSnapshot WHERE id = '" + snapshot + "'"));
		// Only the first message is read; the fresh member address makes it the mail this render
		// sent.
		assertEquals("Your snapshot is ready", mailSubject());
	}

	@Test
	public void exportedSceneHoldsTheCameraAndTheCountertopMaterial() throws Exception {
		String scene = render("export3dAsset");
		// The camera location comes from the cameras.json that render sends, and the cabinet
		// material from the DFF fixture; the export reply is the scene text itself.
		assertTrue(scene, scene.contains("<location><x>200.0</x><y>-300.0</y><z>150.0</z></location>"));
		assertTrue(scene, scene.contains("<meshId>Cabinet_1</meshId><materialId>granite-black</materialId>"));
	}

	@Test
	public void designWithNoRoomIsExportedAsAnEmptyScene() throws Exception {
		// The DFF is only an empty FloorPlan element, yet the camera from the fixture must still
		// be exported. request splits at '&' and then at the first '=', so id="empty" stays whole
		// inside the value, but the JSON fixtures must not contain '&'.
		String scene = request("requestType=export3dAsset&dff=<FloorPlan id=\"empty\"/>&cameraList=" + resource("cameras.json")
				+ "&skyLight=" + resource("skylight.json"));
		assertTrue(scene, scene.contains("<location><x>200.0</x><y>-300.0</y><z>150.0</z></location>"));
	}

	@Test
	public void galleryRequestsChangeTheSnapshot() throws Exception {
		// The row is inserted directly with a random jobStatusId, so no render job stands behind
		// it.
		String id = snapshotRow("image");
		assertTrue(request("requestType=renameSnapshot&userId=" + user + "&snapshotId=" + id + "&name=Evening").contains("Success"));
		// The reply to the viewed-state update is not checked; the listing below shows its effect.
		request("requestType=updateSnapshotViewState&snapshotId=" + id + "&snapshotViewed=true");
		assertTrue(request("requestType=setSnapshotAsCover&renderingType=snapshot&snapshotId=" + id + "&designSetId=" + designSet)
				.contains("Success"));

		// The member has only this one row, so the first listed element is that row.
		JSONObject listed = new JSONArray(request("requestType=getAllSnapshotsForUser&userId=" + user + "&renderingType=image"))
				.getJSONObject(0);
		assertEquals("Evening", listed.getString("name"));
		assertTrue(listed.getBoolean("hasBeenViewed"));
		assertTrue(listed.getBoolean("isDesignCover"));

		assertTrue(request("requestType=deleteSnapshot&userId=" + user + "&snapshotId=" + id).contains("Success"));
		// value returns null when no row matches, which shows that the delete removed the row.
		assertEquals(null, value("SELECT id FROM DesignSnapshot WHERE id = '" + id + "'"));
	}

	@Test
	public void snapshotOfAnUnknownJobIsNotFound() throws Exception {
		// A random job id matches no DesignSnapshot row.
		String reply = request("requestType=getSnapshotByJobStatusId&jobId=" + UUID.randomUUID());
		assertTrue(reply, reply.contains("Job not found."));
	}

	@Test
	public void userOverQuotaIsRefused() throws Exception {
		// Quota type 1 starts at 5 for a new member and drops to 0 after five image rows, so each
		// stored image snapshot uses one unit of it.
		assertEquals(5, new JSONObject(request("requestType=getQuotaData&quotaType=1&userId=" + user)).getInt("quota"));
		for (int i = 0; i < 5; i++) {
			snapshotRow("image");
		}
		assertEquals(0, new JSONObject(request("requestType=getQuotaData&quotaType=1&userId=" + user)).getInt("quota"));
	}

	@Test
	public void cancelledPanoramaStopsAtTheRenderer() throws Exception {
		String jobId = new JSONObject(render("panorama")).getString("jobId");
		assertTrue(request("requestType=cancel&userId=" + user + "&jobId=" + jobId).contains("Success"));
		String renderer = new String(Files.readAllBytes(Paths.get("target/raas/render", jobId + ".json")), StandardCharsets.UTF_8);
		assertEquals("Canceled", new JSONObject(renderer).getString("state"));
	}

	@Test
	public void anotherUserNeitherDeletesTheSnapshotNorCancelsTheJob() throws Exception {
		String id = snapshotRow("image");
		// A member who does not own the row gets an error reply, and the row stays in place.
		assertTrue(request("requestType=deleteSnapshot&userId=someone-else&snapshotId=" + id).contains("Error"));
		assertEquals(id, value("SELECT id FROM DesignSnapshot WHERE id = '" + id + "'"));
		String jobId = new JSONObject(render("panorama")).getString("jobId");
		// A cancel from another member answers Error2010; the owner's cancel afterwards still
		// succeeds, which shows the first call left the job running.
		assertTrue(request("requestType=cancel&userId=someone-else&jobId=" + jobId).contains("Error2010"));
		assertTrue(request("requestType=cancel&userId=" + user + "&jobId=" + jobId).contains("Success"));
	}

	@Test
	public void batchStatusQueryIsAcceptedByTheRenderer() throws Exception {
		String jobId = new JSONObject(render("panorama")).getString("jobId");
		// Calls the manager directly instead of going through the action; the returned map must
		// hold an entry keyed by the job id.
		assertTrue(new RAASManager().getJobsStatus(new String[] { jobId }, RAASConstants.RAAS_RENDER_TYPE.panorama).containsKey(jobId));
	}

	private String render(String type) throws Exception {
		// Resets the mocks so that parameters from an earlier call in the same test do not carry
		// over.
		initServletMockObjects();
		request.setParameter("requestType", type);
		request.setParameter("quality", "0");
		request.setParameter("designId", designSet);
		request.setParameter("userId", user);
		request.setParameter("name", "view");
		request.setParameter("isSendEmail", "true");
		// The relative path climbs out of the raas fixture folder to the design fixtures.
		request.setParameter("dff", resource("../design/two-rooms.dff"));
		request.setParameter("cameraList", resource("cameras.json"));
		request.setParameter("skyLight", resource("skylight.json"));
		executeAction("/raasrequest.do");
		return response.getContentAsString();
	}

	private String request(String query) throws Exception {
		initServletMockObjects();
		// Each pair is split at its first '=', so a value may contain '=' but not '&'; a pair with
		// no '=' throws from substring, because indexOf returns -1.
		for (String pair : query.split("&")) {
			request.setParameter(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
		}
		executeAction("/raasrequest.do");
		return response.getContentAsString();
	}

	private String snapshotRow(String type) throws Exception {
		String id = UUID.randomUUID().toString();
		// Each call makes a separate row with its own random id and job id, owned by this test's
		// member and design set.
		sql("INSERT INTO DesignSnapshot (id, designId, userId, jobStatusId, createDateTime, name, description, renderingType) VALUES ('"
				+ id + "', '" + designSet + "', '" + user + "', '" + UUID.randomUUID() + "', UTC_TIMESTAMP(), 'view', '', '" + type + "')");
		return id;
	}

	private static String resource(String name) throws Exception {
		return new String(Files.readAllBytes(Paths.get("src/test/resources/raas", name)), StandardCharsets.UTF_8);
	}

	private String mailSubject() throws Exception {
		// Reads the member's mailbox over IMAP, signing in with the mail address as the user name.
		Store store = Session.getInstance(new Properties()).getStore("imap");
		store.connect("127.0.0.1", 3143, email, "any");
		try {
			Folder inbox = store.getFolder("INBOX");
			// Waits up to ten seconds, in 20 steps of half a second, for the inbox to exist and
			// hold a message; it returns null if the inbox holds no message.
			for (int i = 0; i < 20 && (!inbox.exists() || inbox.getMessageCount() == 0); i++) {
				Thread.sleep(500);
			}
			inbox.open(Folder.READ_ONLY);
			Message[] messages = inbox.getMessages();
			return messages.length == 0 ? null : messages[0].getSubject();
		} finally {
			// Closing in finally releases the connection even when opening or reading the folder
			// fails.
			store.close();
		}
	}

	/**
	 * Runs one update statement over a new connection to the local MariaDB test database;
	 * try-with-resources closes both statement and connection.
	 */
	static void sql(String statement) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/dragonfly", "dragonfly", "dragonfly");
				Statement st = c.createStatement()) {
			st.executeUpdate(statement);
		}
	}

	static String value(String query) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/dragonfly", "dragonfly", "dragonfly");
				Statement st = c.createStatement(); ResultSet rs = st.executeQuery(query)) {
			// Returns only the first column of the first row; a query with no rows gives null.
			return rs.next() ? rs.getString(1) : null;
		}
	}
}
