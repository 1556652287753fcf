/*
 * Turns lists of JDBC connection URIs into Apache Commons DBCP pools, one BasicDataSource per URI,
 * kept in separate master and slave lists in URI order. The constructor does all the work,
 * applying one shared option map to every master pool and another to every slave pool, and callers
 * then read the lists through the two getters.
 */
package com.evrinex.dragonfly.framework.persistence.datasource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;

class DataSources {

	private List<DataSource> slaveDataSources = new ArrayList<DataSource>();
	private List<DataSource> masterDataSources = new ArrayList<DataSource>();

	public DataSources(String[] masterUris, String[] slaveUris, Map<String, Object> masterOptions,
			Map<String, Object> slaveOptions) {
		for (int i = 0; i < masterUris.length; i++) {
			masterDataSources.add(createDataSource(masterUris[i], masterOptions));
		}
		for (int i = 0; i < slaveUris.length; i++) {
			slaveDataSources.add(createDataSource(slaveUris[i], slaveOptions));
		}
	}

	/**
	 * Each option is applied only when its key is present, so an absent key leaves the DBCP
	 * default in place; values are cast to String, Integer or Boolean, so the map must hold those
	 * types under these keys.
	 */
	private DataSource createDataSource(String uri, Map<String, Object> options) {
		BasicDataSource ds = new BasicDataSource();
		ds.setUrl(uri);
		if (options.containsKey("driverClassName")) {
			ds.setDriverClassName((String) options.get("driverClassName"));
		}
		if (options.containsKey("userName")) {
			ds.setUsername((String) options.get("userName"));
		}
		if (options.containsKey("password")) {
			ds.setPassword((String) options.get("password"));
		}
		if (options.containsKey("maxIdle")) {
			ds.setMaxIdle((Integer) options.get("maxIdle"));
		}
		if (options.containsKey("minIdle")) {
			ds.setMinIdle((Integer) options.get("minIdle"));
		}
		
		if (options.containsKey("validationQuery")) {
			ds.setValidationQuery((String) options.get("validationQuery"));
		}
		if (options.containsKey("maxWait")) {
			ds.setMaxWait((Integer) options.get("maxWait"));
		}
		if (options.containsKey("testOnBorrow")) {
			ds.setTestOnBorrow((Boolean) options.get("testOnBorrow"));
		}
		if (options.containsKey("poolPreparedStatements")) {
			ds.setPoolPreparedStatements((Boolean) options.get("poolPreparedStatements"));
		}
		if (options.containsKey("initialSize")) {
			ds.setInitialSize((Integer) options.get("initialSize"));
		}
		if (options.containsKey("maxActive")) {
			ds.setMaxActive((Integer) options.get("maxActive"));
		}
		
		return ds;
	}

	/**
	 * Returns the list the constructor filled, not a copy, so positions match the slave URI order.
	 */
	public List<DataSource> getSlaveDataSources() {
		return slaveDataSources;
	}

	public List<DataSource> getMasterDataSources() {
		return masterDataSources;
	}

}
