/*
 * Builds connection pools lazily from properties and hands them out as DataSources. Each kind of
 * pool (write, read, storage) is created on its first request under the class lock, then reused.
 * Its settings are read only at that moment. The write pool uses the master URI and account. The
 * read pools use the slave URIs and account, each falling back to the master. The storage pool
 * uses its own URI with the master account. Every pool gets the same size and validation settings
 * from setupDataSource.
 */
package com.evrinex.dragonfly.framework.persistence.util;

import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;

/**
 * Utility class to get database connection instance
 */
public class DataSourceUtil {

	// Connection instances for slave & master db
	private static BasicDataSource writeDatasource;
	/**
	 * Holds one pool per slave URI; it is filled once and not rebuilt afterwards.
	 */
	private static List<BasicDataSource> readDatasourceList;
	
	// Connection instance for photo storage
	private static BasicDataSource storageDatasource;
	
	private DataSourceUtil() {
	}

	/**
	 * Synchronized so that concurrent first calls build the read pools only once; later calls take
	 * the lock only to pick a pool.
	 */
	public static synchronized DataSource getReadDataSource() {
		if (readDatasourceList == null) {
			List<String> slaveUris = getSlaveDatasourceUri();
			DatabaseAccount account = getSlaveDatasourceAccount();

            readDatasourceList = setupDataSource(slaveUris,
                    account.getUsername(), account.getPassword());
        }

        // with several read data sources, pick one at random
        int readDatasourceNum = readDatasourceList.size();
        if (readDatasourceNum == 1) {
            return readDatasourceList.get(0);
        } else {
            // Picks uniformly among the pools. With two slave URIs, for example, each call returns
            // either pool with about equal chance.
            Random r = new Random();
            return readDatasourceList.get(r.nextInt(readDatasourceNum));
        }
    }

	public static synchronized DataSource getWriteDataSource() {
		if (writeDatasource == null) {
			List<String> masterUris = getMasterDatasourceUri();
			DatabaseAccount account = getMasterDatasourceAccount();
			
			// get(0) is enough because getMasterDatasourceUri always returns a one-element list,
			// even when the property is unset and the URL is null.
			writeDatasource = setupDataSource(masterUris, account.getUsername(), account.getPassword()).get(0);
		}
		return writeDatasource;
	}

	public static synchronized DataSource getStorageDataSource() {
		if (storageDatasource == null) {
			List<String> storageUris = getStorageDatasourceUri();
			DatabaseAccount account = getStorageDatasourceAccount();
			
			// As with the write pool, the storage URI list always holds exactly one entry.
			storageDatasource = setupDataSource(storageUris, account.getUsername(), account.getPassword()).get(0);
		}
		return storageDatasource;
	}

	
	private static List<String> getMasterDatasourceUri() {
		String masterUri = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.db.connecturi");
		List<String> uris = new ArrayList<String>();
		uris.add(masterUri);
		return uris;
	}
	
	private static DatabaseAccount getMasterDatasourceAccount() {
		String username = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.db.username");
		String password = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.db.password");
		return new DatabaseAccount(username, password);
	}
	
	private static List<String> getSlaveDatasourceUri() {
		String slaveUri = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.db.slave.connecturi");
		// when we don't configure a slave db, use the master instead
		if (StringUtil.isEmpty(slaveUri)) {
			// Falls back to the master URI; getReadDataSource connects with the slave account if
			// one is set, else with the master account.
			return getMasterDatasourceUri();
		}
		// Semicolons separate several URIs, e.g. "jdbc:a;jdbc:b" gives two URIs and so two read
		// pools.
		return Arrays.asList(slaveUri.split(";"));
	}
	
	private static DatabaseAccount getSlaveDatasourceAccount() {
		String username = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.db.slave.username");
		String password = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.db.slave.password");
		// when we don't configure a slave account, use the master account instead
		if (StringUtil.isEmpty(username)) {
			return getMasterDatasourceAccount();
		}

		return new DatabaseAccount(username, password);
	}
	
	
	private static List<String> getStorageDatasourceUri() {
		String storageUri = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.db.connecturi.storage");
		List<String> uris = new ArrayList<String>();
		uris.add(storageUri);
		return uris;
	}

	private static DatabaseAccount getStorageDatasourceAccount() {
		// storage uses the master account
		return getMasterDatasourceAccount();
	}


	/**
	 * Reads the shared pool settings once and applies them to a new BasicDataSource per URI, in
	 * list order, so each pool's index matches its URI's index. A missing or non-numeric numeric
	 * property makes Integer.parseInt throw a NumberFormatException. That exception escapes the
	 * calling getter before its field is assigned, so the next call tries again. A missing boolean
	 * property parses as false.
	 */
	private static List<BasicDataSource> setupDataSource(List<String> uris, String username, String password) {
		List<BasicDataSource> datasourceList = new ArrayList<BasicDataSource>();

		String driverClassName = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.db.driver");

		int maxIdle = Integer.parseInt(PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.db.maxIdle"));
		int minIdle = Integer.parseInt(PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.db.minIdle"));
		
		String validationQuery = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.db.validationQuery");
		int maxWait = Integer.parseInt(PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.db.maxWait"));
		boolean testOnBorrow = Boolean.parseBoolean(PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.db.testOnBorrow"));
		boolean poolPreparedStatements = Boolean.parseBoolean(PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.db.poolPreparedStatements"));
		int initialSize = Integer.parseInt(PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.db.initialSize"));
		int maxActive = Integer.parseInt(PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.db.maxActive"));

		for (int i = 0; i < uris.size(); i++) {
			BasicDataSource ds = new BasicDataSource();
			ds.setDriverClassName(driverClassName);
			ds.setUsername(username);
			ds.setPassword(password);
			ds.setUrl(uris.get(i));

			ds.setMaxIdle(maxIdle);
			ds.setMinIdle(minIdle);
			ds.setValidationQuery(validationQuery);
			ds.setMaxWait(maxWait);
			ds.setTestOnBorrow(testOnBorrow);
			ds.setPoolPreparedStatements(poolPreparedStatements);
			ds.setInitialSize(initialSize);
			ds.setMaxActive(maxActive);
			datasourceList.add(ds);
		}

		return datasourceList;
	}
	
	/**
	 * Pairs a username and password read from properties; only the constructor sets them.
	 */
	private static class DatabaseAccount {
		private String username;
		private String password;
		
		public DatabaseAccount(String username, String password) {
			this.username = username;
			this.password = password;
		}

		public String getUsername() {
			return username;
		}

		public String getPassword() {
			return password;
		}
	}
}
