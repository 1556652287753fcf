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
 * <p>Class for Deleting Attributes from a SimpleDB object</p>
 */
public class DeleteAttributes {

    /**
     * Delete an item from the domain
     * @param domainName	The name of the domain
     * @param name			The name of the item.
     * @throws AWSException If errors occurs.
     */
    public void delete(String domainName, String name) throws AWSException {
            // A null attribute list makes the three-argument overload delete the whole item.
            delete(domainName, name, null);
    }
    
    /**
     * Delete specified attributes of an item from the domain
     * @param domainName		The name of the domain
     * @param name				The name of the item.
     * @param attributeList		List of attributes to delete.  If null, the entire item is deleted.
     * @throws AWSException		If errors occurs.
     */
    public void delete(String domainName, String name, List<Attribute> attributeList) throws AWSException {
            try {
                    SimpleDB sdb = new SimpleDB(AWSConstants.ACCESS_ID, AWSConstants.SECRET_ACCESS_KEY);
                    Domain dom = sdb.getDomain(domainName);
                    // A null or empty list deletes the whole item, not just some of its
                    // attributes.
                    if ((attributeList != null) && (attributeList.size() > 0)) {
                            Item item = dom.getItem(name);
                            List<ItemAttribute> attributes = new ArrayList<ItemAttribute>();
                            for (Attribute att : attributeList) {
                                    // Every value must be non-null, because toString is called on
                                    // it directly. The replace flag is passed through unchanged.
                                    attributes.add(new ItemAttribute(att.getName(), att.getValue().toString(), att.isReplace()));
                            }
                            item.deleteAttributes(attributes);
                    } else {
                            dom.deleteItem(name);
                    }
            } catch (SDBException e) {
                    throw new AWSException(e.getMessage(), e);
            }
    }

    
	/**
	 * Entry point for the test harness.
	 */
	public static void main(String[] args) {
		try {
			DeleteAttributes request = new DeleteAttributes();
			List<Attribute> attributes = new ArrayList<Attribute>();
			attributes.add(new Attribute("TestName3", "TestValue3"));
			// This removes one of the three attributes that PutAttributes' harness writes into
			// "Item1" of "MyTest1".
			request.delete("MyTest1", "Item1", attributes);
		} catch (AWSException ex) {
			Logger.warn(DeleteAttributes.class, "Unable to delete attributes: " + ex.getMessage());
		}
	}
}
