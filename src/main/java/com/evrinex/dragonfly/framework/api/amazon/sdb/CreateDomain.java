package com.evrinex.dragonfly.framework.api.amazon.sdb;

import com.evrinex.dragonfly.framework.api.amazon.AWSConstants;
import com.evrinex.dragonfly.framework.api.amazon.AWSException;
import com.evrinex.dragonfly.framework.util.Logger;
import com.xerox.amazonws.sdb.SDBException;
import com.xerox.amazonws.sdb.SimpleDB;

/**
 * <p>Class for creating a SimpleDB Domain</p>
 */

public class CreateDomain {

    /**
     * Creates a new domain
     * @param domainName	The name of the domain
     * @throws AWSException If errors occurs.
     */
    public void create(String domainName) throws AWSException {
            try {
                    // Each call builds its own client from the shared credentials. No client is
                    // kept between calls.
                    SimpleDB sdb = new SimpleDB(AWSConstants.ACCESS_ID, AWSConstants.SECRET_ACCESS_KEY);
                    sdb.createDomain(domainName);
            } catch (SDBException e) {
                    // SDBException is rethrown as AWSException with the cause kept, so callers
                    // only need to handle AWSException.
                    throw new AWSException(e.getMessage(), e);
            }
    }
    
	/**
	 * Entry point for the test harness.
	 */
    public static void main(String[] args) {
		try {
			CreateDomain request = new CreateDomain();
			// The harness uses the domain name "MyTest1", which the other harnesses also read and
			// write.
			request.create("MyTest1");
		} catch (AWSException ex) {
			Logger.warn(CreateDomain.class, "Unable to create domain: " + ex.getMessage());
		}
    }

}
