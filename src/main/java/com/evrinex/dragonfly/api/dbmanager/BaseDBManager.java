/*
 * Gives IDBManager implementations a common base that holds the target table name and supplies a
 * default body for every interface method. The insert, update, delete, queryAttribute and
 * selectCount methods throw UnsupportedOperationException, so a concrete manager must override
 * whichever of them it uses. The shorter query overloads do not throw on their own. They fill in a
 * start of 0, a maximum of -1 and a null list, then forward to the two four-argument forms, so
 * overriding those two forms makes all six query calls work.
 */
package com.evrinex.dragonfly.api.dbmanager;

import com.evrinex.dragonfly.api.bean.DFItem;
import com.evrinex.dragonfly.framework.api.amazon.sdb.Attribute;
import com.evrinex.dragonfly.framework.exception.PersistenceException;

import java.util.Collection;
import java.util.List;

public abstract class BaseDBManager implements IDBManager
{
    /**
     * Name of the table this manager works on. It stays null until setTable is called, and nothing
     * in this class checks it before use.
     */
    private String table;
    
    public BaseDBManager()
    {
    }

    @Override
    public void setTable(String table)
    {
        this.table = table;
    }
    
    @Override
    public String getTable()
    {
        return this.table;
    }
    
    @Override
    public void insert(String itemName, List<Attribute> attributes) throws PersistenceException
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }        

    @Override
    public void insert(DFItem item) throws PersistenceException
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public void update(String itemName, List<Attribute> attributes) throws PersistenceException
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }        

    @Override
    public void update(DFItem item) throws PersistenceException
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public void delete(String itemName, List<Attribute> attributes) throws PersistenceException
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }        
    
    @Override
    public void delete(DFItem item) throws PersistenceException
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public Collection<Object> query(String queryExpression) throws PersistenceException
    {
        // Forwards with a start of 0 and a maximum of -1; what -1 means is decided by the
        // four-argument override that finally receives it.
        return query(queryExpression, 0, -1);
    }

    @Override
    public Collection<Object> query(String queryExpression, int startResult, int maxNumberOfResults) throws PersistenceException
    {
        // Adds null for the key list, so query("x", 5, 10) becomes query("x", null, 5, 10).
        return query(queryExpression, null, startResult, maxNumberOfResults);
    }

    @Override
    public Collection<Object> query(String queryExpression, List<String> keyList, int startResult, int maxNumberOfResults) throws PersistenceException
    {
        // Every string-expression query ends here, so each of the three overloads throws unless a
        // subclass overrides this four-argument form.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Collection<Object> query(List<String> queryItems) throws PersistenceException
    {
        // Same defaults as the string form: query(items) becomes query(items, 0, -1).
        return query(queryItems, 0, -1);
    }

    @Override
    public Collection<Object> query(List<String> queryItems, int startResult, int maxNumberOfResults) throws PersistenceException
    {
        // Passes null for the output attributes, so query(items, 5, 10) becomes query(items, null,
        // 5, 10).
        return query(queryItems, null, startResult, maxNumberOfResults);
    }

    @Override
    public Collection<Object> query(List<String> queryItems, List<String> outputAttributes, int startResult, int maxNumberOfResults) throws PersistenceException
    {
        // Every item-list query ends here, so this form must be overridden for any list-based
        // query to work.
        throw new UnsupportedOperationException("Not supported yet.");
    }



    @Override
    public Object queryAttribute(String itemName, List<String> pName) throws PersistenceException
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public long selectCount(String queryExpression) throws PersistenceException
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
