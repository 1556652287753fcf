package com.evrinex.dragonfly.framework.util;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

import org.apache.commons.dbcp.BasicDataSource;

/**
 * DragonflyDBUtil
 * 
 * This is a simple utility class that permits the retrieval of configured database connections.
 */
public class DragonflyDBUtil
{
	/**
	 * THIS is a singleton that is used to create new instances
	 */
	private static DragonflyDBUtil THIS = null;
	
	/**
	 * The data source containing all of the connection information
	 */
	private static BasicDataSource ds = null;
	
	/**
	 * The string value for the direct production server, not a reference to that server
	 */
	private final static String PRODUCTION = "prod";
	
	/**
	 * The string value for the direct QA server, not a reference to that server
	 */
	private final static String QA = "qa";

	/**
	 * The string value for the direct LOCAL server, not a reference to that server
	 */
	private final static String LOCAL = "local";
	
	/**
	 * The string value for the storage server, not a reference to that server
	 */
	private final static String STORAGE = "storage";
	
	/**
	 * The data sources by domain
	 */
	private Map<String, BasicDataSource> domainSource = null;
	
	/**
	 * This is a private constructor
	 */
	private DragonflyDBUtil()
	{
		super();
		throw new Error("Unresolved compilation problems: \n\tThe declared package \"com.example.dragonfly.framework.util\" does not match the expected package \"framework.util\"\n\tThe import org.apache cannot be resolved\n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n\tThe method getDataSource(String) from the type DragonflyDBUtil refers to the missing type BasicDataSource\n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n");
	}
	
	/**
	 * Returns an instance of this object.
	 * @return an instance of this object.
	 */
	public static DragonflyDBUtil getInstance()
	{
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * Returns a connection for the default domain.
	 * @return a connection to the default database.
	 * @throws SQLException
	 */
	public Connection getConnection()
	throws SQLException
	{
		throw new Error("Unresolved compilation problems: \n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n");
	}
	
	/**
	 * Returns a connection for specified domain.
	 * @return a connection to the database for the specified domain.
	 * @throws SQLException
	 */
	public Connection getConnection(String domain)
	throws SQLException
	{
		throw new Error("Unresolved compilation problems: \n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n\tThe method getDataSource(String) from the type DragonflyDBUtil refers to the missing type BasicDataSource\n\tBasicDataSource cannot be resolved to a type\n");
	}
	
	/**
	 * Returns an initialized BasicDataSource
	 * @return an initialized BasicDataSource
	 */
	private BasicDataSource getDataSource(String domain)
	{
		throw new Error("Unresolved compilation problems: \n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n");
	}
	
	/**
	 * Sets up the data sources.
	 */
	private void setupDataSource()
	{
		throw new Error("Unresolved compilation problems: \n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n\tBasicDataSource cannot be resolved to a type\n");
	}
	
	/**
	 * Returns the database type (production, qa, storage, or local).
	 * @param domain The domain to identify.
	 * @return the type for the provided domain.
	 */
	private String getTypeForDomain(String domain)
	{
		throw new Error("Unresolved compilation problem: \n");
	}

}
