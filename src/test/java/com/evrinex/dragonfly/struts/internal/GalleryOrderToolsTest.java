/*
 * Checks two gallery-order tools that read the same XML dump file. The first is the rank restore,
 * which writes each row's second field into ImageDesign.adminRank and the mobile
 * GalleryItems.GalleryItemSort. The second is the top-group limit, which moves the listed item to
 * group 1 with rank 0. Rows are seeded in both the main and the mobile databases, and the cms
 * admin signs in first. The session field then carries that sign-in into every later call.
 */
package com.evrinex.dragonfly.struts.internal;

import static org.junit.Assert.assertEquals;

import com.evrinex.dragonfly.framework.persistence.datasource.DataSourcesBuilder;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.MapHandler;
import org.apache.struts2.StrutsJUnit4TestCase;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The gallery-order tools of com.evrinex.fridatool through struts.xml, signed in as a cms admin: an
 * admin-rank backup dump is put back (mobile gallery and ImageDesign), then the same item is taken out
 * of the top group.
 */
public class GalleryOrderToolsTest extends StrutsJUnit4TestCase<LoginAdminAction> {

	/**
	 * Holds the session taken before the login; run puts it on every new request so the tool calls
	 * run as the signed-in admin.
	 */
	private HttpSession session;

	private void run(String path, String... params) throws Exception {
		request = new MockHttpServletRequest(servletContext);
		request.setMethod("POST");
		request.setSession(session);
		// Clears the thread's ActionContext so the next executeAction builds a new value stack
		// instead of reusing the previous action's.
		com.opensymphony.xwork2.ActionContext.setContext(null);
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		response = new MockHttpServletResponse();
		executeAction("/admin/hssiteadmin/" + path);
	}

	@Test
	public void restoresAdminRanksFromABackupThenLimitsTheTopGroup() throws Exception {
		String admin = AdminFixtures.unique("rankadmin") + "@example.com";
		AdminFixtures.member(admin, "cms");
		String adaId = AdminFixtures.unique("ada");
		QueryRunner mobile = new QueryRunner(DataSourcesBuilder.getMobileDataSourcesBuilder().getRandomMasterDataSource());
		// The item starts in group 2 with sort 1 on the mobile side, and with group 2 and rank 1
		// in ImageDesign, so each value the tools change differs from its start.
		mobile.update("insert into GalleryItems(ItemGUID, AdaID, UserID, GalleryItemTypeID, GalleryItemGroup, GalleryItemSort, GalleryItemPublishingStatus) values (?,?,0,3,2,1,1)", adaId, adaId);
		AdminFixtures.sql("insert into ImageDesign(id, adaAssetId, imageGroup, adminRank) values (?,?,2,1)", adaId, adaId);
		File dump = File.createTempFile("adminrank", ".xml");
		// A single row: the first field is the AdaID and the second is the rank 9 that the restore
		// must write to both databases.
		Files.write(dump.toPath(), ("<resultset><row><field>" + adaId + "</field><field>9</field></row></resultset>").getBytes("UTF-8"));

		// Taken before the login so that run attaches the same session to the login and to both
		// tool calls.
		session = request.getSession();
		run("loginadmin.do", "type", "cms", "username", admin, "password", AdminFixtures.PASSWORD);
		run("adminrankbackup.do", "file", dump.getPath());
		assertEquals(9, design(adaId).get("adminRank"));
		assertEquals(9, mobile.query("select GalleryItemSort from GalleryItems where AdaID = ?", new MapHandler(), adaId).get("GalleryItemSort"));

		// The same dump drives the limit: the item leaves group 2 for group 1 and its rank drops
		// to 0, in ImageDesign and in GalleryItems.
		run("limitnumberoftoprecord.do", "file", dump.getPath());
		assertEquals(1, design(adaId).get("imageGroup"));
		assertEquals(0, design(adaId).get("adminRank"));
		assertEquals(1, mobile.query("select GalleryItemGroup from GalleryItems where AdaID = ?", new MapHandler(), adaId).get("GalleryItemGroup"));
		dump.delete();
	}

	private Map<String, Object> design(String adaId) throws Exception {
		return new QueryRunner(DataSourceUtil.getReadDataSource()).query(
				"select imageGroup, adminRank from ImageDesign where adaAssetId = ?", new MapHandler(), adaId);
	}
}
