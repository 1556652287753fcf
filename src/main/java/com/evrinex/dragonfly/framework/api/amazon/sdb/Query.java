package com.evrinex.dragonfly.framework.api.amazon.sdb;

import com.evrinex.dragonfly.framework.api.amazon.AWSConstants;
import com.evrinex.dragonfly.framework.api.amazon.AWSException;
import com.evrinex.dragonfly.framework.util.Logger;
import com.xerox.amazonws.sdb.Domain;
import com.xerox.amazonws.sdb.Item;
import com.xerox.amazonws.sdb.ItemAttribute;
import com.xerox.amazonws.sdb.ItemListener;
import com.xerox.amazonws.sdb.QueryResult;
import com.xerox.amazonws.sdb.SDBException;
import com.xerox.amazonws.sdb.SimpleDB;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>Methods for  Quering SimpleDB</P>
 */

public class Query {

    public Query() {

    }

    /**
     * List the items from SimpleDB matching a query
     * @param domainName	The name of the domain
     * @param queryExpr		The query expression.
     * @return List of items
     * @throws AWSException If errors occurs.
     */
    public List<String> query(String domainName, String queryExpr) throws AWSException {
            List<String> items = new ArrayList<String>();
            try {
                    SimpleDB sdb = new SimpleDB(AWSConstants.ACCESS_ID, AWSConstants.SECRET_ACCESS_KEY);
                    Domain dom = sdb.getDomain(domainName);
                    // A missing domain or a null result returns null. An empty match returns an
                    // empty list.
                    if (dom == null) return null;
                    
                    QueryResult result = dom.listItems(queryExpr);
                    if (result == null) return null;
                    
                    for (Item item : result.getItemList()) {
                            // Only item identifiers are kept, without their attributes.
                            items.add(item.getIdentifier());
                    }
            } catch (SDBException e) {
                    throw new AWSException(e.getMessage(), e);
            }
            return items;
    }
    
    /**
     * List the reqested items from SimpleDB matching a query
     * @param domainName	The name of the domain
     * @param queryExpr		The query expression.
     * @param start 		starting position
     * @param max			max number to return
     * @return List of items
     * @throws AWSException If errors occurs.
     */
    public List<String> query(String domainName, String queryExpr, int start, int max) throws AWSException {
            List<String> items = new ArrayList<String>();
            try {
                    SimpleDB sdb = new SimpleDB(AWSConstants.ACCESS_ID, AWSConstants.SECRET_ACCESS_KEY);
                    Domain dom = sdb.getDomain(domainName);
                    if (dom == null) return null;
                    
                    QueryResult result = dom.listItems(queryExpr);
                    if (result == null) return null;
                    
                    List<Item> list = result.getItemList();
                    Object[] arr = list.toArray();
                    // This takes positions start to start+max-1 of the returned list, or to its end
                    // when it is shorter. For example, start 10 and max 5 give items 10 through 14.
                    // start must be at least 0.
                    for (int index = start; index < start + max && index < arr.length; ++index) {
                            items.add(((Item) arr[index]).getIdentifier());
                    }
            } catch (SDBException e) {
                    throw new AWSException(e.getMessage(), e);
            }
            return items;
    }

    /**
     * Get items and attributes from SimpleDB matching a query
     * @param domainName	The name of the domain
     * @param queryExpr		The query expression.
     * @return List of items
     * @throws AWSException If errors occurs.
     */
    public List<List<Attribute>> queryWithAttributes(String domainName, String queryExpr) throws AWSException {
            // Passing null as the attribute list asks for every attribute of each item.
            return queryWithAttributes(domainName, queryExpr, null);
    }
    
    /**
     * Get items and attributes from SimpleDB matching a query
     * @param domainName	The name of the domain
     * @param queryExpr		The query expression.
     * @param attribList	List of attributes to get
     * @return List of items
     * @throws AWSException If errors occurs.
     */
    public List<List<Attribute>> queryWithAttributes(String domainName, String queryExpr, List<String> attribList) throws AWSException {
            try {
                    SimpleDB sdb = new SimpleDB(AWSConstants.ACCESS_ID, AWSConstants.SECRET_ACCESS_KEY);
                    Domain dom = sdb.getDomain(domainName);
                    if (dom == null) return null;
                    final List<List<Attribute>> attributesList = new ArrayList<List<Attribute>>();
                    // The listener runs once per matched item. Rows are appended in the order of
                    // those calls, and item names are not kept.
                    dom.listItemsWithAttributes(queryExpr, attribList, 
                                    new ItemListener() {
                                            public void itemAvailable(String name, List<ItemAttribute> attributelist) {
                                                    List<Attribute> list = new ArrayList<Attribute>();
                                                    for (ItemAttribute att : attributelist) {
                                                            list.add(new Attribute(att.getName(), att.getValue(), att.isReplace()));
                                                    }
                                                    attributesList.add(list);
                                            }
                                    });
                    return attributesList;
            } catch (SDBException e) {
                    throw new AWSException(e.getMessage(), e);
            }
    }

    
    /**
     * Get items and attributes from SimpleDB matching a query from start to start+max number of items
     * @param domainName	The name of the domain
     * @param queryExpr		The query expression.
     * @param attribList	List of attributes to get
     * @param start 		Starting position of the item list
     * @param max			Max number of item to be returned
     * @return List of items
     * @throws AWSException If errors occurs.
     */
    public List<List<Attribute>> queryWithAttributes(String domainName, String queryExpr, List<String> attribList, int start, int max) throws AWSException {
            try {
                    SimpleDB sdb = new SimpleDB(AWSConstants.ACCESS_ID, AWSConstants.SECRET_ACCESS_KEY);
                    Domain dom = sdb.getDomain(domainName);
                    if (dom == null) return null;
                    final List<List<Attribute>> attributesList = new ArrayList<List<Attribute>>();
                    // Items are fetched in pages of up to 200. totalCount holds the number of
                    // items seen in all pages fetched so far.
                    QueryResult result = dom.listItems(queryExpr, null, 200);
                    String token = result.getNextToken();
                    int totalCount = result.getItemList().size();
                    // When the first page is empty, no further pages are requested and an empty
                    // list is returned.
                    if (totalCount <= 0) return attributesList;
        
                    List<String> items = new ArrayList<String>();
                    // This takes the window from the first page when start falls inside it. A
                    // negative max takes everything from start to the end of the page.
                    if (start >= 0 && start <= totalCount) {
                            int end;
                            if (max < 0) {
                                    end = totalCount;
                            } else {
                                    end = start + max < totalCount ? start + max : totalCount;
                            }
                            List<Item> sub = result.getItemList().subList(start, end);
                            for (Item item : sub) {
                                    items.add(item.getIdentifier());
                            }
                    }

                    // Paging stops on a null or empty token.
                    while (token != null && token.compareTo("") != 0) {
                            result = dom.listItems(queryExpr, token, 200);
                            token = result.getNextToken();
        
                            int size = result.getItemList().size();
                            // A later page contributes the part of the window that falls inside it,
                            // and indexes are shifted by the items counted before it. For example,
                            // with start 250 and max 20, the first page of 200 is skipped, and the
                            // second page gives subList(50, 70).
                            if (start >= 0 && start < totalCount + size
                                            && (max < 0 ? start >= totalCount : start + max > totalCount)) {
                                    int end;
                                    if (max < 0) {
                                            end = totalCount + size;
                                    } else {
                                // Even with a negative max, the window stops at the end of the
                                // page in which start falls.
                                end = start + max < totalCount + size ? start + max : totalCount + size;
                                    }
        
                                    int from = start > totalCount ? start : totalCount;
                                    List<Item> sub = result.getItemList().subList(from - totalCount, end - totalCount);
                                    for (Item item : sub) {
                                            items.add(item.getIdentifier());
                                    }
                            }
                            totalCount += size;
                    }
        
                    // The result has one slot per matched item, so its positions line up with the
                    // query order. Slots outside the requested window stay null. For example, with
                    // 450 matches, start 250 and max 20, the list has size 450 and only slots 250
                    // to 269 are filled.
                    for (int i = 0; i < totalCount; i++) {
                            attributesList.add(null);
                    }
                    int index = start;
                    
                    // Every selected identifier must appear in the map, because its attribute list
                    // is iterated without a check.
                    Map<String, List<ItemAttribute>> map = dom.getItemsAttributes(items);
                    for (String id : items) {
                            List<Attribute> list = new ArrayList<Attribute>();
                            for (ItemAttribute att : map.get(id))
                            {
                                    list.add(new Attribute(att.getName(), att.getValue(), att.isReplace()));
                            }
                            // The k-th selected item goes to slot start+k.
                            attributesList.set(index++, list);
                    }
                    return attributesList;
            } catch (SDBException e) {
                    throw new AWSException(e.getMessage(), e);
            }
    }

   
    /**
     * Get all items' attributes matched a list of names
     * @param domainName	The name of the domain
     * @param items			The names of the items.
     * @param attribList	List of attributes to get
     * @throws AWSException If errors occurs.
     */
    public List<List<Attribute>> queryWithAttributes(String domainName, List<String> items, List<String> attribList) throws AWSException {
            try {
                    SimpleDB sdb = new SimpleDB(AWSConstants.ACCESS_ID, AWSConstants.SECRET_ACCESS_KEY);
                    Domain dom = sdb.getDomain(domainName);
                    if (dom == null) return null;
                    final List<List<Attribute>> attributesList = new ArrayList<List<Attribute>>();
                    // One row is appended per listener call, in call order. Item names are not
                    // kept.
                    dom.getItemsAttributes(items, new ItemListener() {
                                    public void itemAvailable(String name, List<ItemAttribute> attributelist) {
                                            List<Attribute> list = new ArrayList<Attribute>();
                                            for (ItemAttribute att : attributelist)
                                            {
                                                    list.add(new Attribute(att.getName(), att.getValue(), att.isReplace()));
                                            }
                                            attributesList.add(list);
                                    }	
                            }
                    );
                    return attributesList;
            } catch (SDBException e) {
                    throw new AWSException(e.getMessage(), e);
            }
    }

    
	/**
	 * Entry point for the test harness.
	 */
    public static void main(String[] args) {
		try {
			Query request = new Query();
			List<String> result = request.query("MyTest1", "['TestName1' = 'TestValue1']");
			for (String item : result) {
				System.out.println(item);
			}
		} catch (AWSException ex) {
			Logger.warn(Query.class, "Unable to get attributes: " + ex.getMessage());
		}

    }
}
