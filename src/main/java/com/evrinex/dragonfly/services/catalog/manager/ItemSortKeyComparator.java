/*
 * Orders catalog items by their sort key, ignoring case.
 */
package com.evrinex.dragonfly.services.catalog.manager;

import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.services.catalog.data.Item;

import java.util.Comparator;

class ItemSortKeyComparator implements Comparator<Item> {

    public int compare(Item item1, Item item2) {

        // Null items sort first, then items with an empty sort key. Otherwise keys
        // compare ignoring case.
        if (item1 == null || item2 == null) {
            // Both null gives 0; for example compare(null, item) is -1 and compare(item, null) is
            // 1.
            return item1 == item2 ? 0 : (item1 == null ? -1 : 1);
        } else if (StringUtil.isEmpty(item1.getSortKey()) || StringUtil.isEmpty(item2.getSortKey())) {
            boolean empty1 = StringUtil.isEmpty(item1.getSortKey());
            boolean empty2 = StringUtil.isEmpty(item2.getSortKey());
            // Two items with empty keys compare as equal, whatever their other fields.
            return empty1 == empty2 ? 0 : (empty1 ? -1 : 1);
        }
        // For example "apple" against "Banana" is negative, so apple sorts first, while "ABC" and
        // "abc" tie.
        return item1.getSortKey().compareToIgnoreCase(item2.getSortKey());
    }

}
