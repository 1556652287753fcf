package framework.persistence;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * DB operations for RaaS queue information.
 *
 */
public class RaaSDBPersister {

    /**
     * Key, queueId, expiry time and expected length are bound in that order. creationTime is set
     * by the database when the row is inserted.
     */
    private static String UPDATE_RAAS_QUEUE_INFO = "insert into RAAS (key, queueId, lifeExTime, expectedQueueLength, creationTime) values(?,?,?,?,NOW())";
    private static String QUERY_RAAS_QUEUE_NUMBER = "select expectedQueueLength from RAAS where key = ? order by creationTime desc";

    /**
     * Updates RaaS queue information.
     * @param key to determine which queue you want to update
     * @param queueId queueId associated with fulfilment server
     * @param lifeExTime the lifetime of fulfilment server
     * @param QueueLength length of queue on fulfilment server
     * @return -1 if the update fails, 1 if the update succeeded.
     */
    public static int updateRaaSQueueInfo(String key, String queueId, Date lifeExTime, int QueueLength){
        // Always ends up as either 1 or -1.
        int status;

        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            conn = (Connection) RaaSDBUtil.getConnection();

            // Each call inserts a new row, even when a row for the same key already exists.
            stmt = (PreparedStatement) conn.prepareStatement(UPDATE_RAAS_QUEUE_INFO,
                    java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_UPDATABLE);
            stmt.setString(1,key);
            stmt.setString(2,queueId);
            // lifeExTime must not be null, because only SQLException is caught here.
            stmt.setTimestamp(3, new java.sql.Timestamp(lifeExTime.getTime()));
            stmt.setInt(4, QueueLength);
            stmt.executeUpdate();

	    Logger.getLogger(RaaSDBPersister.class).debug("RAAS: Successfully inserted RaaS Queue information for key "+key);
            status = 1;
        }catch (SQLException sqe){
            Logger.getLogger(RaaSDBPersister.class).debug("RAAS: Error creating RaaS Queue information for key <"+key+">:"+sqe.getMessage());
            status = -1;
        }
        finally {
            // Runs on both the success and error paths. rs is never assigned in this method, so
            // only the connection and statement are open.
            RaaSDBUtil.closeDB(conn, stmt, rs);
        }
        return status;
    }

    /**
     * Retrieves RaaS queue information
     * @param key to determine which queue you want to retrieve
     * @return the expected queue length, or -1 if it could not be retrieved.
     */
    public static int GetRaaSQueueInfo(String key){
        int queueLength = 0;

        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = (Connection) RaaSDBUtil.getConnection();

            stmt = (PreparedStatement) conn.prepareStatement(QUERY_RAAS_QUEUE_NUMBER,
                    java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_UPDATABLE);
            stmt.setString(1, key);
            rs = (ResultSet) stmt.executeQuery();

            //place result-set cursor on 1st position
            rs.next();
            // If the key has no row, next() returns false and getInt throws SQLException, so a
            // missing key also gives -1. With several rows, only the most recently created is read.
            queueLength = rs.getInt("expectedQueueLength");
        }catch (SQLException sqe){
            Logger.getLogger(RaaSDBPersister.class).debug("RAAS: Error retrieving Queue information for key <"+key+">:"+sqe.getMessage());
            //set queueLength to -1 to differentiate between if the queue is indeed empty.
            queueLength = -1;
        }
        finally {
            RaaSDBUtil.closeDB(conn, stmt, rs);
        }
        return queueLength;
    }

}
