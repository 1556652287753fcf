/*
 * Stand-in for ItemListener of the typica Amazon SimpleDB client (used here under the package name
 * com.cymelia.amazonws.sdb), which is not served on Maven Central under that name. Called once per
 * item by Domain.listItemsWithAttributes and Domain.getItemsAttributes.
 */
package com.cymelia.amazonws.sdb;

import java.util.List;

public interface ItemListener {

    void itemAvailable(String itemName, List<ItemAttribute> attributes);
}
