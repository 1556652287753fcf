/*
 * Stand-in for Item of the typica Amazon SimpleDB client (used here under the package name
 * com.cymelia.amazonws.sdb), which is not served on Maven Central under that name. Reads and
 * changes the item's file in its domain's folder (see Domain). Only the members the project calls.
 */
package com.cymelia.amazonws.sdb;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Item {

    private final Domain domain;
    private final String identifier;

    Item(Domain domain, String identifier) {
        this.domain = domain;
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * Returns the values of the named attributes, or of all attributes when names is null or
     * empty; an item that does not exist has none.
     */
    public List<ItemAttribute> getAttributes(List<String> names) throws SDBException {
        return Domain.toAttributes(Domain.readItem(domain.itemFile(identifier)), names);
    }

    /**
     * Adds attribute values, creating the item if needed. An attribute flagged replace first loses
     * the values it had before this call; a value an attribute already has is not stored twice.
     */
    public void putAttributes(List<ItemAttribute> attributes) throws SDBException {
        synchronized (Domain.LOCK) {
            Map<String, List<String>> stored = Domain.readItem(domain.itemFile(identifier));
            Set<String> replaced = new HashSet<String>();
            for (ItemAttribute attribute : attributes) {
                if (attribute.isReplace() && replaced.add(attribute.getName())) {
                    stored.remove(attribute.getName());
                }
            }
            for (ItemAttribute attribute : attributes) {
                List<String> values = stored.get(attribute.getName());
                if (values == null) {
                    values = new ArrayList<String>();
                    stored.put(attribute.getName(), values);
                }
                String value = attribute.getValue() == null ? "" : attribute.getValue();
                if (!values.contains(value)) {
                    values.add(value);
                }
            }
            Domain.writeItem(domain.itemFile(identifier), stored);
        }
    }

    /**
     * Deletes the given values (all values of an attribute given without a value); an empty or null
     * list deletes the whole item. An item left without attributes no longer exists.
     */
    public void deleteAttributes(List<ItemAttribute> attributes) throws SDBException {
        synchronized (Domain.LOCK) {
            if (attributes == null || attributes.isEmpty()) {
                domain.deleteItem(identifier);
                return;
            }
            Map<String, List<String>> stored = Domain.readItem(domain.itemFile(identifier));
            for (ItemAttribute attribute : attributes) {
                List<String> values = stored.get(attribute.getName());
                if (values == null) {
                    continue;
                }
                if (attribute.getValue() == null) {
                    values.clear();
                } else {
                    values.remove(attribute.getValue());
                }
                if (values.isEmpty()) {
                    stored.remove(attribute.getName());
                }
            }
            Domain.writeItem(domain.itemFile(identifier), stored);
        }
    }
}
