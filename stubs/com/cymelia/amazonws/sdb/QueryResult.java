/*
 * Stand-in for QueryResult of the typica Amazon SimpleDB client (used here under the package name
 * com.cymelia.amazonws.sdb), which is not served on Maven Central under that name. One page of the
 * items matching a query expression, and the token of the next page (null on the last page).
 */
package com.cymelia.amazonws.sdb;

import java.util.List;

public class QueryResult {

    private final List<Item> itemList;
    private final String nextToken;

    QueryResult(List<Item> itemList, String nextToken) {
        this.itemList = itemList;
        this.nextToken = nextToken;
    }

    public List<Item> getItemList() {
        return itemList;
    }

    public String getNextToken() {
        return nextToken;
    }
}
