/*
 * Stand-in for ItemAttribute of the typica Amazon SimpleDB client (used here under the package name
 * com.cymelia.amazonws.sdb), which is not served on Maven Central under that name. One value of a
 * named attribute of an item; replace tells a put to drop the attribute's earlier values first.
 */
package com.cymelia.amazonws.sdb;

public class ItemAttribute {

    private final String name;
    private final String value;
    private final boolean replace;

    public ItemAttribute(String name, String value, boolean replace) {
        this.name = name;
        this.value = value;
        this.replace = replace;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isReplace() {
        return replace;
    }
}
