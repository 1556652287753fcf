package com.evrinex.dragonfly.framework.api.amazon.sdb;

import com.evrinex.dragonfly.framework.api.amazon.AWSConstants;
import com.evrinex.dragonfly.framework.api.amazon.AWSException;
import com.evrinex.dragonfly.framework.util.Logger;
import com.xerox.amazonws.sdb.Domain;
import com.xerox.amazonws.sdb.Item;
import com.xerox.amazonws.sdb.ItemAttribute;
import com.xerox.amazonws.sdb.SDBException;
import com.xerox.amazonws.sdb.SimpleDB;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Class for Getting Attributes from a SimpleDB object</p>
 */

public class GetAttributes {
    public GetAttributes() {

    }

    /**
     * Get all attributes for a given item 
     * @param domainName		The name of the domain
     * @param name				The name of the item.
     * @throws AWSException		If errors occurs.
     */
    public List<Attribute> get(String domainName, String name) throws AWSException {
    	// Passing null as the attribute list asks for every attribute of the item.
    	return get(domainName, name, null);
    }
    
    /**
     * Get attibutes for a given item 
     * @param domainName		The name of the domain
     * @param name				The name of the item.
     * @param	attribList		List of attributes to get
     * @throws AWSException		If errors occurs.
     */
    public List<Attribute> get(String domainName, String name, List<String> attribList) throws AWSException {
            // Created before the call so that an item with no attributes yields an empty list
            // rather than null.
            List<Attribute> ret = new ArrayList<Attribute>();
            try {
                    SimpleDB sdb = new SimpleDB(AWSConstants.ACCESS_ID, AWSConstants.SECRET_ACCESS_KEY);
                    Domain dom = sdb.getDomain(domainName);
                    // A missing domain or item returns null instead of an empty list, so callers
                    // must check for both.
                    if (dom == null) return null;
                    
                    Item item = dom.getItem(name);
                    if (item == null) return null;
                    
                    List<ItemAttribute> attributes = item.getAttributes(attribList);
                    for (ItemAttribute att : attributes) {
                            // Each value is copied as it came back, and the replace flag is kept
                            // for each attribute.
                            ret.add(new Attribute(att.getName(), att.getValue(), att.isReplace()));
                    }
            } catch (SDBException e) {
                    throw new AWSException(e.getMessage(), e);
            }
            return ret;
    }
    
	/**
	 * Entry point for the test harness.
	 */
    public static void main(String[] args) {
		try {
			GetAttributes request = new GetAttributes();
			// The harness reads "Item1" in "MyTest1", which is the item PutAttributes' harness
			// writes.
			List<Attribute> result = request.get("MyTest1", "Item1");
			for (Attribute attribute : result) {
				System.out.println("Name: " + attribute.getName() + " Value: " + attribute.getValue());
			}
		} catch (AWSException ex) {
			Logger.warn(GetAttributes.class, "Unable to get attributes: " + ex.getMessage());
		}

    }
}
