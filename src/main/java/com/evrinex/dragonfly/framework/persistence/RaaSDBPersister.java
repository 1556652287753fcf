/*
 * Records and reads per-server queue counts in a RaaSQueueInfo table over JDBC, each call taking
 * its own connection from RaaSDBUtil and closing it before returning. Writes are an
 * insert-or-update stamped with the caller's time. Reads sum the counts for one rendering type
 * over the last 24 hours. SQL errors are logged, and both methods then return 0 instead of
 * throwing.
 */
package com.evrinex.dragonfly.framework.persistence;

import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.RaaSDBUtil;
import com.evrinex.dragonfly.framework.util.UUIDGenerator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * RaaS DB Persister provides functionality to query & update RaaS Queue Info.
 */
public class RaaSDBPersister {
	/**
	 * Placeholders 6 to 8 repeat id, lastModified and queueNumber for the ON DUPLICATE KEY UPDATE
	 * branch, so an existing row gets a fresh id as well as new values.
	 */
	private static String UPDATE_RAAS_QUEUE_INFO = "INSERT INTO RaaSQueueInfo (id,renderingType,fromServer,lastModified,queueNumber) VALUES (?,?,?,?,?)" +
			"ON DUPLICATE KEY UPDATE id=?,lastModified=?,queueNumber = ?";
	/**
	 * The window is 24*60*60 = 86400 seconds before the database's current time, compared as Unix
	 * timestamps; a row modified 90000 seconds ago is left out of the sum.
	 */
	private static String QUERY_RAAS_QUEUE_NUMBER = "select sum(queueNumber) sum from RaaSQueueInfo where renderingType =? and unix_timestamp(lastModified)>(unix_timestamp(now())-24*60*60)";
	
	/**
	 * Updates the queue status info from a server. 
	 * @param renderingType
	 * @param fromService
	 * @param updatedTime
	 * @param queueNumber
	 * @return update row number.
	 */
	
	public static int updateRaaSQueueInfo(String renderingType, String fromService, Date updatedTime, int queueNumber) {
		Connection con = null;
		PreparedStatement stmt = null;

		try {
			con = RaaSDBUtil.getInstance().getConnection();
			con.setAutoCommit(false);
			stmt = con.prepareStatement(UPDATE_RAAS_QUEUE_INFO);
			String id=UUIDGenerator.getUUID();
			
			stmt.setString(1, id);
			stmt.setString(2, renderingType);
			stmt.setString(3, fromService);
			// A null updatedTime throws NullPointerException here; it is not caught and propagates
			// after the finally block closes the statement and connection.
			stmt.setTimestamp(4, new Timestamp(updatedTime.getTime()));
			stmt.setInt(5, queueNumber);
			stmt.setString(6, id);
			stmt.setTimestamp(7, new Timestamp(updatedTime.getTime()));
			stmt.setInt(8, queueNumber);
			int numRows = stmt.executeUpdate();
			con.commit();
			return numRows;
		} catch (SQLException ex) {
			Logger.error(RaaSDBPersister.class, ex.getLocalizedMessage());

		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				Logger.error(RaaSDBPersister.class,
						e.getLocalizedMessage());
			}
			try {
				if (con != null)
					con.close();
			} catch (SQLException e) {
				Logger.error(RaaSDBPersister.class,
						e.getLocalizedMessage());
			}
		}
		return 0;
		
	}
 
	/**
	 * Get queue number in the past 24 hours from DB.
	 * @param renderingType
	 * @return
	 */
	public static int GetRaaSQueueInfo(String renderingType) {
		int ret = 0;
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		try {
			con = RaaSDBUtil.getInstance().getConnection();
			stmt = con.prepareStatement(QUERY_RAAS_QUEUE_NUMBER);
			stmt.setString(1, renderingType);
			
			if(stmt != null){
				rs = stmt.executeQuery();
				if(rs != null && rs.next()){
					// SUM over no matching rows is SQL NULL, which getInt reads as 0, so an
					// unknown rendering type gives 0.
					ret = rs.getInt(1);
					rs.close();
				}
			}
		}
		catch (SQLException ex) {
			Logger.error(RaaSDBPersister.class, ex.getLocalizedMessage());
		} finally {
			try {
				if(stmt != null){
					stmt.close();
				}	
				
				if(con != null){
					con.close();
				}
					
				if(rs != null){
					rs.close();
				}
			}
			catch (SQLException ex) {
				Logger.error(RaaSDBPersister.class,	"Error closing connection in finally" +  ex.getMessage());
			}
		}
		return ret;
		
	}
}
