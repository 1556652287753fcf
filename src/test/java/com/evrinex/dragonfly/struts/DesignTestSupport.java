package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.security.SecureUser;
import com.evrinex.dragonfly.framework.security.cryptography.SecureObjectTokenFactory;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.ScalarHandler;

/**
 * Test helper of the design jobs: a member signed in the way the login service does it (its encrypted
 * token in the session's "userObject"), the sample DFF of src/test/resources, and one-value SQL reads.
 */
final class DesignTestSupport {

	private DesignTestSupport() {
	}

	static String uniqueId(String prefix) {
		return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
	}

	/** Inserts a member (as registering does); returns its user id. */
	static String newMember() throws Exception {
		String userId = uniqueId("u");
		update("INSERT INTO Membership (id, userName, password, emailAddress, screenName, xmlProfile, providerId) VALUES (?, ?, 'x', ?, ?, ?, '')",
				userId, "Tester", userId + "@localhost", "Tester", "<xmlProfile></xmlProfile>");
		return userId;
	}

	/** Inserts a member and signs it in on the request's session; returns its user id. */
	static String signIn(HttpServletRequest request) throws Exception {
		String userId = newMember();
		SecureUser user = new SecureUser();
		user.userId = userId;
		user.emailAddress = userId + "@localhost";
		user.userName = "Tester";
		user.screenName = "Tester";
		user.profile = "<xmlProfile></xmlProfile>";
		request.getSession().setAttribute("userObject", SecureObjectTokenFactory.getInstance().transformObject(user));
		return userId;
	}

	/** A stored set of the user with one default design whose DFF is in storage; returns {setId, designId}. */
	static String[] storeDesignSet(String userId) throws Exception {
		String setId = uniqueId("set");
		String designId = uniqueId("des");
		update("INSERT INTO DesignSet (id, userid, name, description, isPublic, lastUpdateDateTime, createDateTime) VALUES (?, ?, 'Stored', 'stored set', 1, NOW(), NOW())", setId, userId);
		update("INSERT INTO Design (id, name, userId, unit, lastUpdateDateTime) VALUES (?, 'Stored', ?, 'cm', NOW())", designId, userId);
		update("INSERT INTO DesignSet_Design (designSetId, designId, isDefault) VALUES (?, ?, 1)", setId, designId);
		com.evrinex.dragonfly.api.bean.Design design = new com.evrinex.dragonfly.api.bean.Design();
		design.setId(designId);
		design.setContent(dff());
		com.evrinex.dragonfly.api.contentmanager.ContentManager.saveDesignData(design, userId);
		return new String[] {setId, designId};
	}

	static String dff() throws Exception {
		return new String(Files.readAllBytes(Paths.get("src/test/resources/design/two-rooms.dff")), StandardCharsets.UTF_8);
	}

	static Object queryValue(String sql, Object... params) throws Exception {
		return new QueryRunner(DataSourceUtil.getWriteDataSource()).query(sql, new ScalarHandler<Object>(), params);
	}

	static void update(String sql, Object... params) throws Exception {
		new QueryRunner(DataSourceUtil.getWriteDataSource()).update(sql, params);
	}
}
