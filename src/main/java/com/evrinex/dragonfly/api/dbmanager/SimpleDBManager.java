package com.evrinex.dragonfly.api.dbmanager;

import com.evrinex.dragonfly.framework.api.amazon.AWSException;
import com.evrinex.dragonfly.framework.api.amazon.sdb.Attribute;
import com.evrinex.dragonfly.framework.api.amazon.sdb.PutAttributes;
import com.evrinex.dragonfly.framework.exception.PersistenceException;

import java.util.List;

/**
 * The IDBManager named by the setting com.evrinex.api.dbmanager: the table is a SimpleDB domain and
 * each item (row) is put through framework/api/amazon/sdb. Only the operations its callers use
 * (insert and update of an item's attributes); the others stay unsupported as in BaseDBManager.
 */
public class SimpleDBManager extends BaseDBManager
{
    @Override
    public void insert(String itemName, List<Attribute> attributes) throws PersistenceException
    {
        put(itemName, attributes);
    }

    @Override
    public void update(String itemName, List<Attribute> attributes) throws PersistenceException
    {
        put(itemName, attributes);
    }

    private void put(String itemName, List<Attribute> attributes) throws PersistenceException
    {
        try
        {
            new PutAttributes().put(getTable(), itemName, attributes);
        }
        catch (AWSException e)
        {
            throw new PersistenceException("Unable to put item " + itemName + " into " + getTable(), e);
        }
    }
}
