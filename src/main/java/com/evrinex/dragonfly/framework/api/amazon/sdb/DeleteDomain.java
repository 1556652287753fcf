package com.evrinex.dragonfly.framework.api.amazon.sdb;

import com.evrinex.dragonfly.framework.api.amazon.AWSConstants;
import com.evrinex.dragonfly.framework.api.amazon.AWSException;
import com.evrinex.dragonfly.framework.util.Logger;
import com.xerox.amazonws.sdb.SDBException;
import com.xerox.amazonws.sdb.SimpleDB;

/**
 * <p>Class for deleting a SimpleDB domain</p>
 */

public class DeleteDomain {

    /**
     * Deletes a domain
     * @param domainName	The name of the domain to delete
     * @throws AWSException If errors occurs.
     */
    public void delete(String domainName) throws AWSException {
            try {
                    SimpleDB sdb = new SimpleDB(AWSConstants.ACCESS_ID, AWSConstants.SECRET_ACCESS_KEY);
                    // SDBException is rethrown as AWSException with the cause kept.
                    sdb.deleteDomain(domainName);
            } catch (SDBException e) {
                    throw new AWSException(e.getMessage(), e);
            }
    }

    
	/**
	 * Entry point for the test harness.
	 */
    public static void main(String[] args) {
		try {
			DeleteDomain request = new DeleteDomain();
			// This deletes "MyTest1", the domain that the other harnesses create and fill.
			request.delete("MyTest1");
		} catch (AWSException ex) {
			Logger.warn(DeleteDomain.class, "Unable to delete domain: " + ex.getMessage());
		}
    }

}
