/*
 * Fetches the names of SimpleDB domains using the credentials in AWSConstants, and prints them
 * from a command-line entry point. list builds a client, makes one listing call, copies each
 * domain's name into a new list, and wraps client errors in AWSException.
 */
package com.evrinex.dragonfly.framework.api.amazon.sdb;

import com.evrinex.dragonfly.framework.api.amazon.AWSConstants;
import com.evrinex.dragonfly.framework.api.amazon.AWSException;
import com.evrinex.dragonfly.framework.util.Logger;
import com.xerox.amazonws.sdb.Domain;
import com.xerox.amazonws.sdb.ListDomainsResult;
import com.xerox.amazonws.sdb.SDBException;
import com.xerox.amazonws.sdb.SimpleDB;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Class for listing all SimpleDB domains</p>
 */
public class ListDomains 
{
    /**
     * List all SimpleDB domains published
     * @throws AWSException	If errors occurs.
     */
    public List<String> list() throws AWSException {
        List<String> doms = new ArrayList<String>();
        // The client is built outside the try, so only an SDBException from the listing call is
        // translated.
        SimpleDB sdb = new SimpleDB(AWSConstants.ACCESS_ID, AWSConstants.SECRET_ACCESS_KEY);
        
        try {
            ListDomainsResult result = sdb.listDomains();
            // A null result yields an empty list rather than null, so callers such as main can
            // iterate without a check.
            if (result != null) {
                    List<Domain> domains = result.getDomainList();
                    for (Domain dom : domains) {
                            doms.add(dom.getName());
                    }
            }
        } catch (SDBException e) {
                throw new AWSException(e.getMessage(), e);
        }
        return doms;
    }

	/**
	 * Entry point for the test harness.
	 * @param	args
	 */
    public static void main(String[] args) {
		try {
			ListDomains request = new ListDomains();
			List<String> domains = request.list();
			for (String domain : domains) {
				System.out.println(domain);
			}
		} catch (AWSException ex) {
			Logger.warn(ListDomains.class, "Unable to list domains: " + ex.getMessage());
		}

    }

}
