/*
 * Drives admin login, logout, registration and the page guard through Struts in-process. The
 * checks cover the forwarded JSP, the action's error message, the admin session attribute and the
 * Admin table. The expected verification word is planted in the session under SIMPLECAPTCHA before
 * a site login. A test that runs the same action twice on one request resets the response between
 * the runs, and also clears the value stack attribute when it reads the second action. The last
 * test calls AdminAuthFilter directly with its own mock objects, outside Struts.
 */
package com.evrinex.dragonfly.struts.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.struts.internal.util.AdminAuthFilter;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.ScalarHandler;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.StrutsJUnit4TestCase;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The admin sign-in through struts.xml (/admin/hssiteadmin): the seeded first admin's site login with the session's
 * verification word (the settings' domain is a "-qa" one), the cms login, logout, registering an
 * admin, the page guard; and AdminAuthFilter refusing a request without an admin session.
 */
public class AdminSignInTest extends StrutsJUnit4TestCase<LoginAdminAction> {

	@Test
	public void siteLoginChecksTheVerificationWordThenOpensTheAdminSession() throws Exception {
		// the site admin that db/schema.sql seeds as the first admin
		String email = PropertiesManager.getProperties().getProperty("com.evrinex.homestyler.db.admin.email");
		request.setMethod("POST");
		// The form's verifiedword is compared with this session value.
		request.getSession().setAttribute("SIMPLECAPTCHA", "k7Qa");
		request.setParameter("username", email);
		request.setParameter("password", PropertiesManager.getProperties().getProperty("com.evrinex.homestyler.db.admin.password"));
		// "wrong" fails with the verification message, and no admin session attribute is set.
		request.setParameter("verifiedword", "wrong");
		executeAction("/admin/hssiteadmin/loginadmin.do");
		assertEquals("Verification code is not correct", getAction().getErrMsg());
		assertNull(request.getSession().getAttribute(LoginAdminAction.ADMIN_SESSION_KEY));

		// "K7QA" passes against the session's "k7Qa", so the comparison ignores case.
		request.setParameter("verifiedword", "K7QA");
		// A new response makes sure the forwarded URL read next belongs to the second run only.
		response = new MockHttpServletResponse();
		executeAction("/admin/hssiteadmin/loginadmin.do");
		assertEquals("/WEB-INF/admin/success.jsp", response.getForwardedUrl());
		assertEquals(email, request.getSession().getAttribute(LoginAdminAction.ADMIN_SESSION_KEY));
		// A successful site login records lastLoginTime on the admin's site-type Admin row.
		Object lastLogin = new QueryRunner(DataSourceUtil.getReadDataSource()).query(
				"select lastLoginTime from Admin where emailAddress = ? and userType = 'site'", new ScalarHandler<Object>(), email);
		assertTrue(lastLogin != null);

		// the page guard, then logout closes the admin session
		executeAction("/admin/hssiteadmin/internalauthentication.do");
		executeAction("/admin/hssiteadmin/logoutadmin.do");
		assertNull(request.getSession().getAttribute(LoginAdminAction.ADMIN_SESSION_KEY));
	}

	@Test
	public void aMatchedVerificationWordIsUsedUpEvenWhenThePasswordIsWrong() throws Exception {
		request.setMethod("POST");
		request.getSession().setAttribute("SIMPLECAPTCHA", "k7Qa");
		request.setParameter("username", PropertiesManager.getProperties().getProperty("com.evrinex.homestyler.db.admin.email"));
		request.setParameter("password", "not-the-password");
		// The word matches, but the password doesn't. The second identical attempt then fails on
		// the word, which shows that the first attempt used it up.
		request.setParameter("verifiedword", "k7Qa");
		executeAction("/admin/hssiteadmin/loginadmin.do");
		assertEquals("Password is not correct", getAction().getErrMsg());
		request.removeAttribute(ServletActionContext.STRUTS_VALUESTACK_KEY); // else getAction() still finds the first action
		response = new MockHttpServletResponse();
		executeAction("/admin/hssiteadmin/loginadmin.do");
		assertEquals("Verification code is not correct", getAction().getErrMsg());
	}

	@Test
	public void cmsLoginRefusesNonAdminsThenAnswersJson() throws Exception {
		String email = AdminFixtures.unique("cms") + "@example.com";
		// Without admin types, member() makes a plain member, which the cms login refuses.
		AdminFixtures.member(email);
		request.setMethod("POST");
		// type=cms selects the cms login, which answers with JSON text rather than a page, as the
		// body check below shows.
		request.setParameter("type", "cms");
		request.setParameter("username", email);
		request.setParameter("password", AdminFixtures.PASSWORD);
		executeAction("/admin/hssiteadmin/loginadmin.do");
		assertEquals("You are not in the admin list", getAction().getErrMsg());

		// Adding the cms Admin row is enough for the same request to pass and to open the admin
		// session.
		AdminFixtures.sql("insert into Admin(emailAddress, userType) values (?, 'cms')", email);
		String body = executeAction("/admin/hssiteadmin/loginadmin.do");
		assertTrue(body, body.startsWith("{\"errCode\":"));
		assertEquals(email, request.getSession().getAttribute(LoginAdminAction.ADMIN_SESSION_KEY));
	}

	@Test
	public void registerAdminAddsToTheAdminListAndMakesItsMobileAccount() throws Exception {
		String email = AdminFixtures.unique("new") + "@example.com";
		request.setMethod("POST");
		request.setParameter("username", email);
		request.setParameter("password", AdminFixtures.PASSWORD);
		executeAction("/admin/hssiteadmin/registeradmin.do");
		assertEquals("/WEB-INF/admin/success.jsp", response.getForwardedUrl());
		// The cast goes through Object because getAction() is typed by the class's
		// LoginAdminAction parameter.
		assertEquals(-1, ((RegisterAdminAction) (Object) getAction()).getErrCode()); // the mobile back end's "done"
		Long count = new QueryRunner(DataSourceUtil.getReadDataSource()).query(
				"select count(*) from Admin where emailAddress = ? and userType = 'site'", new ScalarHandler<Long>(), email);
		assertEquals(1L, count.longValue());
	}

	@Test
	public void filterRefusesAnAdminPathWithoutAdminSession() throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/admin/hssiteadmin/listmembers.do");
		// The request names an admin page and its session holds no admin attribute, so no admin is
		// signed in.
		req.setServletPath("/admin/hssiteadmin/listmembers.do");
		MockHttpServletResponse resp = new MockHttpServletResponse();
		MockFilterChain chain = new MockFilterChain();
		new AdminAuthFilter().doFilter(req, resp, chain);
		// The filter writes "Not admin login" and never calls the chain, so chain.getRequest()
		// stays null.
		assertEquals("Not admin login", resp.getContentAsString());
		assertNull(chain.getRequest());
	}
}
