/*
 * Reads master and slave connection settings for one property prefix from PropertiesManager,
 * builds every pool once in the constructor through DataSources, then hands pools out by position
 * or in turn. URIs come from prefix.master.connecturi and prefix.slave.connecturi split on
 * semicolons, and pool options come from setupDataSourceProperty. Both in-turn getters share one
 * counter, so master and slave picks advance the same sequence.
 */
package com.evrinex.dragonfly.framework.persistence.datasource;

import com.evrinex.dragonfly.framework.util.PropertiesManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

public class DataSourcesBuilder {

	private DataSources sources = null;

	/**
	 * Counter behind in-turn selection; it grows by one on each master or slave pick and can
	 * overflow to negative values.
	 */
	private int seed = 0;

	public DataSourcesBuilder(String prefix) {
		String master_uris = PropertiesManager.getProperties()
				.getProperty(prefix + ".master.connecturi");
		String slave_uris = PropertiesManager.getProperties().getProperty(
				prefix + ".slave.connecturi");
		Map<String, Object> master_opts = setupDataSourceProperty(prefix,
				"master");
		Map<String, Object> slave_opts = setupDataSourceProperty(prefix,
				"slave");
		sources = new DataSources(master_uris.split(";"), slave_uris.split(";"),
				master_opts, slave_opts);
	}

	/**
	 * Property names map to the option keys DataSources reads, so driver becomes driverClassName
	 * and username becomes userName; the driver and credentials have no default and may be null,
	 * while the rest fall back to fixed defaults. Numbers go through Integer.parseInt, which
	 * throws on non-numeric text, and flags through Boolean.parseBoolean, where anything but true
	 * in any case gives false.
	 */
	protected Map<String, Object> setupDataSourceProperty(String prefix,
			String type) {
		Map<String, Object> props = new HashMap<String, Object>();
		String ns = prefix + '.' + type + '.';
		props.put("driverClassName", PropertiesManager.getProperties()
				.getProperty(ns + "driver"));
		props.put("userName", PropertiesManager.getProperties().getProperty(
				ns + "username"));
		props.put("password", PropertiesManager.getProperties().getProperty(
				ns + "password"));
		props.put("validationQuery", PropertiesManager.getProperties().getProperty(
				ns + "validationQuery", "select 1"));
		int maxIdle = Integer.parseInt(PropertiesManager.getProperties().getProperty(
				ns + "maxIdle", "50"));
		int minIdle = Integer.parseInt(PropertiesManager.getProperties().getProperty(
				ns + "minIdle", "5"));
		int maxWait = Integer.parseInt(PropertiesManager.getProperties().getProperty(
				ns + "maxWait", "15000"));
		boolean testOnBorrow = Boolean.parseBoolean(PropertiesManager.getProperties().getProperty(
				ns + "testOnBorrow", "true"));
		boolean poolPreparedStatements = Boolean.parseBoolean(PropertiesManager.getProperties().getProperty(
				ns + "poolPreparedStatements", "true"));
		int initialSize = Integer.parseInt(PropertiesManager.getProperties().getProperty(
				ns + "initialSize", "10"));
		int maxActive = Integer.parseInt(PropertiesManager.getProperties().getProperty(
				ns + "maxActive", "5"));
		
		props.put("maxIdle", maxIdle);
		props.put("minIdle", minIdle);
		props.put("maxWait", maxWait);
		props.put("poolPreparedStatements",poolPreparedStatements);
		props.put("testOnBorrow", testOnBorrow);
		props.put("initialSize", initialSize);
		props.put("maxActive", maxActive);
		return props;
	}

	/**
	 * Picks in turn rather than at random: masking clears the sign bit so the index stays
	 * non-negative after the counter overflows; with seed 5 and two pools it returns index 1 and
	 * leaves seed at 6. An empty list gives null.
	 */
	private synchronized DataSource getRandomDataSource(List<DataSource> src) {
		return src.size() != 0 ? src.get(((seed++) & Integer.MAX_VALUE) % src.size()) : null;
	}

	public DataSource getRandomMasterDataSource() {
		if (sources == null) {
			return null;
		}
		return getRandomDataSource(sources.getMasterDataSources());
	}

	public DataSource getRandomSlaveDataSource() {
		if (sources == null) {
			return null;
		}
		return getRandomDataSource(sources.getSlaveDataSources());
	}
	
	/**
	 * An index at or past the size throws a plain Exception; a negative index reaches List.get,
	 * which throws IndexOutOfBoundsException.
	 */
	public DataSource getIndexedMasterDataSource(int index) throws Exception{
		if (sources == null){
			return null;
		}
		List<DataSource> src = sources.getMasterDataSources();
		if(src.size() <= index){
			throw new Exception("Out Of Index");
		}
		return src.get(index);
	}
	
	public DataSource getIndexedSlaveDataSource(int index) throws Exception{
		if (sources == null){
			return null;
		}
		List<DataSource> src = sources.getSlaveDataSources();
		if(src.size() <= index){
			throw new Exception("Out Of Index");
		}
		return src.get(index);
	}

	// Singleton
	private static DataSourcesBuilder WebDataSourcesBuilder = null;

	private static DataSourcesBuilder MobileDataSourcesBuilder = null;
	
	private static DataSourcesBuilder CMSDataSourcesBuilder = null;

	/**
	 * Builds the mobile builder on the first call from its fixed prefix and returns that same
	 * instance afterwards.
	 */
	public static DataSourcesBuilder getMobileDataSourcesBuilder() {
		if (MobileDataSourcesBuilder == null) {
			MobileDataSourcesBuilder = new DataSourcesBuilder(
					"com.evrinex.homestyler.db.mobile");
		}
		return MobileDataSourcesBuilder;
	}

}
