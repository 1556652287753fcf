package com.evrinex.metrics.dao;

import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.util.Logger;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.ColumnListHandler;

/**
 * Counts the metrics of one type over time, from the table Metric where the metric logger stores
 * them.
 */
public class CountDao {

	private static final String SELECT_RECORD_TIMES = "SELECT recordTime FROM Metric WHERE metricType = ? AND recordTime >= ? AND recordTime < ?";

	private final String metricType;

	/**
	 * @param metricType the type of the metrics counted, as stored (e.g. DOWNLOAD)
	 */
	public CountDao(String metricType) {
		this.metricType = metricType;
	}

	/**
	 * Counts the metrics recorded in consecutive time units from the start: element i is the count
	 * in [start + i * unit, start + (i + 1) * unit). A database error is logged and gives zero
	 * counts.
	 * 
	 * @param start the start of the first unit
	 * @param unitInMillis the length of a unit in milliseconds
	 * @param unitsNumber the number of units
	 * @return the count of each unit
	 */
	public int[] selectCountsOverTime(Timestamp start, long unitInMillis, int unitsNumber) {
		int[] counts = new int[unitsNumber];
		long startMillis = start.getTime();
		Timestamp end = new Timestamp(startMillis + unitInMillis * unitsNumber);
		try {
			QueryRunner run = new QueryRunner(DataSourceUtil.getReadDataSource());
			List<Timestamp> times = run.query(SELECT_RECORD_TIMES, new ColumnListHandler<Timestamp>(), this.metricType, start, end);
			for (Timestamp time : times) {
				int unit = (int) ((time.getTime() - startMillis) / unitInMillis);
				if (unit >= 0 && unit < unitsNumber) {
					counts[unit]++;
				}
			}
		} catch (SQLException e) {
			Logger.error(CountDao.class, "counting metrics of type " + this.metricType + " failed", e);
		}
		return counts;
	}
}
