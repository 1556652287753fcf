/*
 * Inserts each contact-me lead as one row of ContactMeInfo through the write data source, turning
 * its Date into a JDBC Timestamp and wrapping an SQL failure in a PersistenceException.
 */
package com.evrinex.internalservices.contactme.persistence;

import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.internalservices.contactme.model.ContactMeInfoHolder;

import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.commons.dbutils.QueryRunner;

/**
 * Stores contact-me leads as rows of the table ContactMeInfo of the main database.
 */
public class ContactMeInfoDBPersister implements IContactMeInfoPersister {

	private static final String INSERT_CONTACT_ME_INFO = "INSERT INTO ContactMeInfo (contactMeXml, contactTime, ipAddress) VALUES (?, ?, ?)";

	/**
	 * {@inheritDoc}
	 */
	public void saveContactMeInfoHolder(ContactMeInfoHolder holder) throws PersistenceException {
		// A null contact time stays null; otherwise the Timestamp keeps the Date's milliseconds.
		Timestamp contactTime = holder.getContactTime() == null ? null : new Timestamp(holder.getContactTime().getTime());
		try {
			QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
			// The three values follow the column order of the insert: XML, time, address.
			run.update(INSERT_CONTACT_ME_INFO, holder.getContactMeXml(), contactTime, holder.getIpAddress());
		} catch (SQLException e) {
			throw new PersistenceException("contact-me lead could not be stored", e);
		}
	}
}
