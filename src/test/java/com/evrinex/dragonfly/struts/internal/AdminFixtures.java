package com.evrinex.dragonfly.struts.internal;

import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;

import org.apache.commons.dbutils.QueryRunner;

/**
 * Test helper for the admin site: unique members and admins in the database, and the subjects of
 * the mail a recipient got (GreenMail's IMAP on 3143, started by bin/servers.sh).
 */
final class AdminFixtures {

	static final String PASSWORD = "secret";

	private AdminFixtures() {
	}

	static String unique(String prefix) {
		return prefix + "-" + UUID.randomUUID().toString().substring(0, 8);
	}

	static void sql(String sql, Object... params) throws Exception {
		new QueryRunner(DataSourceUtil.getWriteDataSource()).update(sql, params);
	}

	/** A member (id "u-<email>", password {@link #PASSWORD}) who is also an admin of the given types. */
	static String member(String email, String... adminTypes) throws Exception {
		String md5 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(PASSWORD.getBytes("UTF-8")));
		sql("insert into Membership(id, userName, password, xmlProfile, createDateTime, emailAddress) values (?,?,?,?,now(),?)",
				"u-" + email, "Tess Admin", md5, "<xmlProfile><lastName>Admin</lastName></xmlProfile>", email);
		for (String type : adminTypes) {
			sql("insert into Admin(emailAddress, userType) values (?,?)", email, type);
		}
		return "u-" + email;
	}

	static List<String> subjects(String address) throws Exception {
		Store store = Session.getInstance(new Properties()).getStore("imap");
		store.connect("127.0.0.1", 3143, address, "any");
		try {
			Folder inbox = store.getFolder("INBOX");
			inbox.open(Folder.READ_ONLY);
			List<String> subjects = new ArrayList<String>();
			for (Message message : inbox.getMessages()) {
				subjects.add(message.getSubject());
			}
			return subjects;
		} finally {
			store.close();
		}
	}
}
