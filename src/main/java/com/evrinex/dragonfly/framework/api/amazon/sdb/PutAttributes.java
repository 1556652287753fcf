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
 *<p> Class for putting (inserting/updating) into SimpleDB </p>
 */
public class PutAttributes 
{
	/**
     * Put an item and an attribute into SimpleDB (or update if item and attribute names exist)
     * @param domainName	The name of the domain
     * @param name			The name of the item.
     * @param attribute		An attribute to put into the item
     * @throws AWSException	If errors occurs.
     */
    public void put(String domainName, String name, Attribute attribute) throws AWSException {
        // The single attribute is wrapped in a one-element list so that both overloads share one
        // write path.
        List<Attribute> attributes = new ArrayList<Attribute>();
        attributes.add(attribute);
		put(domainName, name, attributes);
    }

    /**
     * Put an item and list of attributes into SimpleDB (or update if item and attribute names exist)
     * If the item and or domain does not exist it is not created.
     * @param domainName		The name of the domain
     * @param name				The name of the item.
     * @param attributeList		List of attributes to put into the item
     * @throws AWSException		if errors occurs.
     */
    public void put(String domainName, String name, List<Attribute> attributeList) throws AWSException {
            try {
                    SimpleDB sdb = new SimpleDB(AWSConstants.ACCESS_ID, AWSConstants.SECRET_ACCESS_KEY);
                    Domain dom = sdb.getDomain(domainName);
                    // A missing domain or item returns silently, so nothing is written and no
                    // error is raised.
                    if (dom == null) return;

                     Item item = dom.getItem(name);
                    if (item == null) return;

                    List<ItemAttribute> attributes = new ArrayList<ItemAttribute>();
                    // attributeList must be non-null, because it is iterated directly.
                    for (Attribute att : attributeList) {
                            // String.valueOf turns a null value into the text "null" instead of
                            // failing. Other values are stored as their toString form.
                            attributes.add(new ItemAttribute(att.getName(), String.valueOf(att.getValue()), att.isReplace()));
                    }
                    // All attributes of the item go out in a single put call, and each uses its
                    // own replace flag.
                    item.putAttributes(attributes);
            } catch (SDBException e) {
                    throw new AWSException(e.getMessage(), e);
            }
    }

	/**
	 * Entry point for the test harness.
	 * @param	args
	 */
    public static void main(String[] args) {
		try {
			PutAttributes request = new PutAttributes();
			List<Attribute> attributes = new ArrayList<Attribute>();
			attributes.add(new Attribute("TestName1", "TestValue1"));
			attributes.add(new Attribute("TestName2", "TestValue2"));
			attributes.add(new Attribute("TestName3", "TestValue3"));
			// This writes three attributes with replace set to true into "Item1" of "MyTest1".
			request.put("MyTest1", "Item1", attributes);
		} catch (AWSException ex) {
			Logger.warn(PutAttributes.class, "Unable to put attributes: " + ex.getMessage());
		}

    }

}
