package com.evrinex.dragonfly.services.catalog.manager;

import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.services.catalog.data.Item;

import java.util.Comparator;

class ItemSortKeyComparator implements Comparator<Item> {

    public int compare(Item item1, Item item2) {

        // If either item is null, or either sort key is empty, this returns -1. Otherwise keys
        // compare ignoring case.
        if (item1 == null || item2 == null) {
            return -1;
        } else if (StringUtil.isEmpty(item1.getSortKey()) || StringUtil.isEmpty(item2.getSortKey())) {
            return -1;
        }
        return item1.getSortKey().compareToIgnoreCase(item2.getSortKey());
    }

}
