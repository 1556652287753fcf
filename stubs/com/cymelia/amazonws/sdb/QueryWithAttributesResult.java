/*
 * Stand-in for QueryWithAttributesResult of the typica Amazon SimpleDB client (used here under the
 * package name com.cymelia.amazonws.sdb), which is not served on Maven Central under that name. One
 * page of a select: item name to attributes, in result order, and the token of the next page.
 */
package com.cymelia.amazonws.sdb;

import java.util.List;
import java.util.Map;

public class QueryWithAttributesResult {

    private final Map<String, List<ItemAttribute>> items;
    private final String nextToken;

    QueryWithAttributesResult(Map<String, List<ItemAttribute>> items, String nextToken) {
        this.items = items;
        this.nextToken = nextToken;
    }

    public Map<String, List<ItemAttribute>> getItems() {
        return items;
    }

    public String getNextToken() {
        return nextToken;
    }
}
