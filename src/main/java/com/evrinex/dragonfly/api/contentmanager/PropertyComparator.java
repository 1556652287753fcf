/*
 * Orders AttributeNode values by label using String.compareTo, so the order is case-sensitive.
 */
package com.evrinex.dragonfly.api.contentmanager;

import com.evrinex.dragonfly.services.catalog.data.AttributeNode;

import java.util.Comparator;

class PropertyComparator implements Comparator<AttributeNode> {

    public int compare(AttributeNode o1, AttributeNode o2) {
        return o1.getLabel().compareTo(o2.getLabel());
    }
}
