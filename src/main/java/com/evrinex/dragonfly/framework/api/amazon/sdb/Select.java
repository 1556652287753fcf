package com.evrinex.dragonfly.framework.api.amazon.sdb;

import com.evrinex.dragonfly.framework.api.amazon.AWSConstants;
import com.evrinex.dragonfly.framework.api.amazon.AWSException;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.xerox.amazonws.sdb.Domain;
import com.xerox.amazonws.sdb.ItemAttribute;
import com.xerox.amazonws.sdb.QueryWithAttributesResult;
import com.xerox.amazonws.sdb.SDBException;
import com.xerox.amazonws.sdb.SimpleDB;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>Class for Selecting Attributes from a SimpleDB object</p>
 */

public class Select
{
    /**
     * This is both the largest endIndex served by a single limited select and the per-page limit
     * used by selectAll.
     */
    private static int MaxNumberOfItems = 2500;
    
    /**
     * Get attributes of the items matching a SELECT expression
     * @param domainName		The name of the domain
     * @param selectExpression	The SQL like expression.
     * @throws AWSException		If errors occurs.
     */
    public List<List<Attribute>> select(String domainName, String selectExpression, int startIndex, int endIndex) throws AWSException 
    {
        // Invalid arguments are logged and return null instead of throwing.
        List<List<Attribute>> result = null;

        if (StringUtil.isEmpty(domainName)) {
            Logger.error(Select.class, "Domain name should be specified.");
            return result;
        }
        if (StringUtil.isEmpty(selectExpression)) {
            Logger.error(Select.class, "SELECT query string should be specified.");
            return result;
        }
        if (startIndex < 0) {
            Logger.error(Select.class, "startIndex should be equal or greater than 0.");
            return result;
        }
    
        // If the user selects a range, including maximum number of items,
        // use a regular select.  Else, use selectAll to get a list of all the items,
        // kept to the requested range when endIndex is past the maximum.
        if (endIndex >= 0 && endIndex <= MaxNumberOfItems) {
            if (endIndex <= startIndex) {
                return new ArrayList<List<Attribute>>();
            }
            try {
                // Create a new SDB instance
                SimpleDB sdb = new SimpleDB(AWSConstants.ACCESS_ID,
                                            AWSConstants.SECRET_ACCESS_KEY);

                Domain dom = sdb.getDomain(domainName);

                // The number of rows in the range becomes the limit. For example, "select * from d"
                // with startIndex 10 and endIndex 50 becomes "select * from d limit 40".
                String newSelectExpression = String.format("%s limit %d", selectExpression, endIndex - startIndex);
                // The token from getNextToken makes the select resume after the first startIndex
                // matches. A null token starts from the beginning.
                QueryWithAttributesResult queryResult = dom.selectItems(newSelectExpression, getNextToken(dom, startIndex, selectExpression));
                Map<String, List<ItemAttribute>> map = queryResult.getItems();

                List<List<Attribute>> table = new ArrayList<List<Attribute>>();
                // Row order follows the map's key order, and item names are dropped.
                for (String item : map.keySet()) {
                List<Attribute> list = new ArrayList<Attribute>();
                for (ItemAttribute att : map.get(item)) {
                        list.add(new Attribute(att.getName(), att.getValue(), att.isReplace()));
                    }
                    table.add(list);
                }
                return table;
            } catch (SDBException ex) {
                throw new AWSException(ex.getMessage(), ex);
            }
        }
        else {
            List<List<Attribute>> all = selectAll(domainName, selectExpression);
            if (endIndex > MaxNumberOfItems) {
                int to = Math.min(endIndex, all.size());
                int from = Math.min(startIndex, to);
                all = new ArrayList<List<Attribute>>(all.subList(from, to));
            }
            return all;
        }
    }

    /**
     * Returns the number of items matching the expression. Invalid input or any failure is logged,
     * and the total counted so far is returned, which is 0 if the failure happens before the first
     * page.
     */
    public int selectCount(String domainName, String selectExpression) throws AWSException
    {
        int count = 0;
    
        if (StringUtil.isEmpty(domainName)) {
            Logger.error(Select.class, "Domain name should be specified.");
            return count;
        }
        if (StringUtil.isEmpty(selectExpression)) {
            Logger.error(Select.class, "SELECT query string should be specified.");
            return count;
        }

        // Everything from " from " onward is kept. For example, "select * from d where a='1'"
        // becomes "select count(*)  from d where a='1'".
        int ndx = selectExpression.toLowerCase().indexOf(" from ");
        if (ndx == -1) {
            Logger.error(Select.class, "Invalid SELECT query string.");
            return count;
        }
        
        String selectAllExpression = String.format("select count(*) %s", selectExpression.substring(ndx));
        try {
            String nextToken = null;
            QueryWithAttributesResult queryResult = null;
            Map<String, List<ItemAttribute>> map = null;
            // Create a new SDB instance
            SimpleDB sdb = new SimpleDB(AWSConstants.ACCESS_ID, AWSConstants.SECRET_ACCESS_KEY);
    
            Domain dom = sdb.getDomain(domainName);

            do  {
                queryResult = dom.selectItems(selectAllExpression, nextToken);
                nextToken = queryResult.getNextToken();
                map = queryResult.getItems();
                // The count result has one item named "Domain", whose first attribute holds that
                // page's count. Partial counts from each page are added together.
                count += Integer.parseInt(map.get("Domain").get(0).getValue());
            } while (StringUtil.isEmpty(nextToken) == false);
        }
        catch (SDBException ex) {
            Logger.error(Select.class, ex.getMessage());
        }
        catch (Exception ex) {
            Logger.error(Select.class, ex.getMessage());
        }
    
        return count;
    }

    /**
     * Get attributes of all items matching a SELECT expression, page by page
     * @param domainName		The name of the domain
     * @param selectExpression	The SQL like expression.
     * @throws AWSException		If errors occurs.
     */
    private List<List<Attribute>> selectAll(String domainName, String selectExpression) throws AWSException {
        List<List<Attribute>> result = null;

        if (StringUtil.isEmpty(domainName)) {
            Logger.error(Select.class, "Domain name should be specified.");
            return result;
        }
        if (StringUtil.isEmpty(selectExpression)) {
            Logger.error(Select.class, "SELECT query string should be specified.");
            return result;
        }

        try {
            // Create a new SDB instance
            SimpleDB sdb = new SimpleDB(AWSConstants.ACCESS_ID, AWSConstants.SECRET_ACCESS_KEY);
        
            Domain dom = sdb.getDomain(domainName);
        
            // Each page asks for up to MaxNumberOfItems items, and pages are requested until no
            // token is returned.
            String selectAllExpression = String.format("%s limit %d", selectExpression, MaxNumberOfItems);
            String nextToken = null;
            QueryWithAttributesResult queryResult = null;
            List<List<Attribute>> table = new ArrayList<List<Attribute>>();
            Map<String, List<ItemAttribute>> map;
        
            do {
                queryResult = dom.selectItems(selectAllExpression, nextToken);
                nextToken = queryResult.getNextToken();
                map = queryResult.getItems();
                fillResultList(table, map);
            } while (StringUtil.isEmpty(nextToken) == false);

            return table;
        } catch (SDBException e) {
            throw new AWSException(e.getMessage(), e);
        }
    }

    /**
     * Appends one row per item in the map's key order, dropping item names.
     */
    private void fillResultList(List<List<Attribute>> table, Map<String, List<ItemAttribute>> map) {
        for (String item : map.keySet()) {
            List<Attribute> list = new ArrayList<Attribute>();
            for (ItemAttribute att : map.get(item)) {
                list.add(new Attribute(att.getName(), att.getValue(), att.isReplace()));
            }
            table.add(list);
        }
    }
    
    // Runs a count query limited to startIndex items to obtain the token that continues after them
    private String getNextToken(Domain dom, int startIndex, String selectExpression) throws SDBException {
        String nextToken = null;

        // A startIndex of 0, an empty expression or a missing " from " give a null token, which
        // means starting from the first match. A failed count query fails the select.
        if (startIndex > 0 && StringUtil.isEmpty(selectExpression) == false) {
            int ndx = selectExpression.toLowerCase().indexOf(" from ");
            if (ndx == -1) {
                Logger.error(Select.class, "Invalid SELECT query string.");
                return nextToken;
            }
                
            // The limit of this count query is startIndex, so the token it returns continues after
            // that many matches. For example, startIndex 100 skips the first 100 matches.
            String newSelectExpression = String.format("select count(*) %s limit %d", selectExpression.substring(ndx), startIndex);
            try {
                QueryWithAttributesResult queryResult = dom.selectItems(newSelectExpression, null);
                nextToken = queryResult.getNextToken();
            }
            catch (SDBException ex) {
                Logger.error(Select.class, ex.getMessage());
                throw ex;
            }
        }
        return nextToken;
    }
}
