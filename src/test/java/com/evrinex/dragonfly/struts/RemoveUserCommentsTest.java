/*
 * Posts an email address and comments to the comment-removal action, then checks the JSON reply
 * and the RemovedAccount row it wrote. The row is read back through DataSourceUtil's write data
 * source and then deleted.
 */
package com.evrinex.dragonfly.struts;

import static org.junit.Assert.assertEquals;

import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.ScalarHandler;
import org.apache.struts2.StrutsJUnit4TestCase;
import org.junit.Test;

/**
 * /removeusercomments.do through struts.xml: the leaving user's comments become a RemovedAccount row.
 */
public class RemoveUserCommentsTest extends StrutsJUnit4TestCase<RemoveUserCommentsAction> {

	@Test
	public void storesCommentsOfTheLeavingUser() throws Exception {
		// nanoTime makes the address unique to this run, so rows left by earlier runs cannot
		// satisfy the query.
		String email = "leaver-" + System.nanoTime() + "@example.test";
		request.setParameter("email", email);
		request.setParameter("comments", "too many emails");
		executeAction("/removeusercomments.do");
		assertEquals("{\"status\":\"Success\"}", response.getContentAsString());

		QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
		assertEquals("too many emails", run.query("SELECT comments FROM RemovedAccount WHERE emailAddress = ?",
				new ScalarHandler<String>(), email));
		// The cleanup runs only when every assertion before it has passed.
		run.update("DELETE FROM RemovedAccount WHERE emailAddress = ?", email);
	}
}
