/*
 * Loads the bucket name, access id and secret key from the com.evrinex properties into protected
 * fields for subclasses. If reading the properties throws, all three fields are cleared and the
 * failure is rethrown as a PersistenceException.
 */
package com.evrinex.dragonfly.framework.persistence;

import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.util.PropertiesManager;

public class UpYunBase {
	protected String							adskBucketName;
	protected String							accessID;
	protected String							accessKey;
	
	public UpYunBase() throws PersistenceException {
		try {
			adskBucketName = PropertiesManager.getProperties().getProperty("com.evrinex.bucket");
			accessID = PropertiesManager.getProperties().getProperty("com.evrinex.aws.access.id");
			accessKey = PropertiesManager.getProperties().getProperty("com.evrinex.aws.secret.access.key");

		} catch (Exception e1) {
			adskBucketName = null;
			accessID = null;
			accessKey = null;
			throw new PersistenceException(e1);
		}
	}
}
