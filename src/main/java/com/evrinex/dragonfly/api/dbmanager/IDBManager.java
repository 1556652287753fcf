package com.evrinex.dragonfly.api.dbmanager;

import com.evrinex.dragonfly.api.bean.DFItem;
import com.evrinex.dragonfly.framework.api.amazon.sdb.Attribute;
import com.evrinex.dragonfly.framework.exception.PersistenceException;

import java.util.Collection;
import java.util.List;

public interface IDBManager
{
    /**
     * 
     * Set the table name into which retrieves, inserts, updates and delete operation is meant for.
     * @param table Given Table Name
     */
    public void setTable(String table);
    
    /**
     * 
     * Returns the table name into which retrieves, inserts, updates and delete operation is meant for.
     * @return Given Table Name
     */
    public String getTable();
        
    /**
     * Insert Amazon SimpleDB Item - Creates an item (row) with the given attributes (name-value pairs). 
     * Attributes with multiple values can be specified by using multiple attribute elements that have the same name.
     * 
     * @param 	itemName 		Name of the item (row) to insert.
     * @param   attributes      A list of the attributes to insert, see com.evrinex.dragonfly.framework.api.amazon.sdb.Attribute to see how to create attributes.
     * 
     */       
    public void insert(String itemName, List<Attribute> attributes) throws PersistenceException;
        
    public void insert(DFItem item) throws PersistenceException;

    /**
     * Update Amazon SimpleDB Item.
     * 
     * @param   itemName        Name of the item (row) to update.
     * @param   attributes      A list of attributes (name-value pairs) upon to be updated. Attributes with multiple values can be specified by using multiple attribute elements that have the same name.
     * 
     */
    public void update(String itemName, List<Attribute> attributes) throws PersistenceException;
    
    public void update(DFItem item) throws PersistenceException;

    /**
     * Delete Amazon SimpleDB Item.
     *  
     * @param   itemName        Name of the item (row) to delete.
     * @param   attributes      A list of attributes (name-value pairs) to delete, if empty the whole item (row) will be deleted.
     * 
     */            
    public void delete(String itemName, List<Attribute> attributes) throws PersistenceException;
            
    public void delete(DFItem item) throws PersistenceException;
    
    public long selectCount(String queryExpression) throws PersistenceException;
    
    /**
     * 
     * @param queryExpression
     * @return Collection of DFItem
     */
    public Collection<Object> query(String queryExpression) throws PersistenceException;
    
    /**
     * 
     * @param queryExpression
     * @param startResult
     * @param maxNumberOfResults
     * @return Collection of DFItem
     */
    public Collection<Object> query(String queryExpression, int startResult, int maxNumberOfResults) throws PersistenceException;
    
    /**
     * 
     * @param queryExpression
     * @param outputAttributes
     * @param startResult
     * @param maxNumberOfResults
     */
    public Collection<Object> query(String queryExpression, List<String> outputAttributes, int startResult, int maxNumberOfResults) throws PersistenceException;
    
    /**
     * 
     * @param queryItems
     */
    public Collection<Object> query(List<String> queryItems) throws PersistenceException;
    
    /**
     * 
     * @param queryItems
     * @param startResult
     * @param maxNumberOfResults
     */
    public Collection<Object> query(List<String> queryItems, int startResult, int maxNumberOfResults) throws PersistenceException;
    
    /**
     * 
     * @param queryItems
     * @param outputAttributes
     * @param startResult
     * @param maxNumberOfResults
     */
    public Collection<Object> query(List<String> queryItems, List<String> outputAttributes, int startResult, int maxNumberOfResults) throws PersistenceException;
    
    /**
     * -- Retrieves the specified attribute value for the item.
     */
    public Object queryAttribute(String itemName, List<String> attributeName) throws PersistenceException;
    
}
