/*
 * Stores each design's dff content and two thumbnails as rows of the dffstorage table and reads
 * them back, taking a fresh connection from the storage data source on every call.
 * saveDataToStorageDB picks the three entries out of a url-keyed map by file suffix and writes
 * them with an upsert that also clears the uploadedS3 flag. updateUploadStatus later sets that
 * flag and stamps the upload date. getDffFromStorage and getThumbnailImageData each read one row
 * by design id, and after logging any failure they return null, as they also do when no row
 * matches.
 */
package com.evrinex.dragonfly.api.contentmanager;

import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.axis.encoding.Base64;

/**
 * Class for dff backup and restore
 *
 */
public class ContentManagerCN {

    /**
     * Upsert with 7 insert placeholders followed by 6 update placeholders, 13 in all. A second
     * save for the same key overwrites the data and urls, sets uploadedS3 back to 0 and refreshes
     * createDate with now().
     */
    public final static String INSERT_TO_STORAGE = "INSERT INTO dffstorage (designId, dff, smallThumbnail, largeThumbnail, uploadedS3, createDate, smallImageUrl, largeImageurl, dffUrl) "
            + "VALUES(?, ?, ?, ?, 0, now(), ?, ?, ?) " +
            " ON DUPLICATE KEY UPDATE  dff=?, smallThumbnail=?, largeThumbnail=?, uploadedS3=0, createDate=now(), smallImageUrl=?, largeImageUrl=?, dffUrl = ?";
    public final static String SELECT_FROM_STORAGE = "select designId, dff from dffstorage where designId = ?";
    
    /**
     * Only flips uploadedS3 to 1 and stamps uploadedDate; a later save through INSERT_TO_STORAGE
     * resets the flag to 0.
     */
    public final static String UPDATE_STATUS = "update dffstorage set uploadedS3=1, uploadedDate=now() where designId=?";
    public final static String SELECT_THUMBNAIL = "select smallThumbnail, largeThumbnail from dffstorage where designId = ?";

    public ContentManagerCN() {
    }

    /**
     * Save the content of design to DFF Storage using update or insert
     *
     * @param designData dff and images of the design, keyed by url
     * @param desingId design id
     * @param userId id of the user
     * @return true when the statement succeeds, or false on error
     */
    public static Boolean saveDataToStorageDB(HashMap<String, byte[]> designData, String desingId, String userId) {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = DataSourceUtil.getStorageDataSource().getConnection();
            stmt = conn.prepareStatement(INSERT_TO_STORAGE);
            // Each key is the first map key ending with the given suffix in HashMap iteration
            // order, so if two keys share a suffix, which one is used is not fixed. When no key
            // matches, the url column gets an empty string.
            String smallImageKey = getKeyFromDesignData(designData, "-small.jpg");
            String largeImageKey = getKeyFromDesignData(designData, "-large.jpg");
            String dffKey = getKeyFromDesignData(designData, ".dff");
            
            byte[] smallImageData = designData.get(smallImageKey);
            byte[] largeImageData = designData.get(largeImageKey);
            byte[] dffData = designData.get(dffKey);
            
            // Binds parameters 1 through 13 in statement order: the id, dff, small and large data
            // and the three urls for the insert, then the same six values again for the update
            // clause. Reordering either group would put data in the wrong columns.
            int index =1;
            stmt.setString(index++, desingId);
            stmt.setObject(index++, dffData);
            stmt.setObject(index++, smallImageData);
            stmt.setObject(index++, largeImageData);
            stmt.setString(index++, smallImageKey);
            stmt.setString(index++, largeImageKey);
            stmt.setString(index++, dffKey);
            
            stmt.setObject(index++, dffData);
            stmt.setObject(index++, smallImageData);
            stmt.setObject(index++, largeImageData);
            stmt.setString(index++, smallImageKey);
            stmt.setString(index++, largeImageKey);
            stmt.setString(index++, dffKey);

            // An exception anywhere above is logged and turned into false.
            return stmt.executeUpdate() >= 0;
        } catch (Exception ex) {
            Logger.error(ContentManagerCN.class, "saveDataToStorageDB Error. designId=" + desingId, ex);
            return false;
        } finally {
            // The statement is closed only inside the connection check; both are closed even when
            // the update threw, and a failure while closing is logged rather than thrown.
            if (conn != null) {
                try {
                    if (stmt != null) {
                        stmt.close();
                    }
                    conn.close();
                } catch (Exception ex) {
                    Logger.error(ContentManagerCN.class, "Error closing connection in finally"
                            + ex.getMessage());
                }
            }
        }
    }
    

    /**
     * Returns the dff column of the matching row decoded as UTF-8, or null when no row matches or
     * an exception was logged. The loop body returns on the first row, so at most one row is read.
     */
    public static String getDffFromStorage(String designId) {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet set = null;

        try {
            conn = DataSourceUtil.getStorageDataSource().getConnection();
            stmt = conn.prepareStatement(SELECT_FROM_STORAGE);
            stmt.setString(1, designId);
            set = stmt.executeQuery();

            while (set.next()) {
                byte[] dffData =set.getBytes("dff");
                return new String(dffData, "UTF-8");
            }

        } catch (Exception ex) {
            Logger.error(ContentManagerCN.class, "Error to retrieve data from dff storage - "
                    + ex.getMessage());
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
                if (set != null) {
                    set.close();
                }
            } catch (SQLException ex) {
                Logger.error(ContentManagerCN.class, "Error closing connection in finally"
                        + ex.getMessage());
            }
        }

        return null;

    }

    /**
     * Returns a two-element array, with index 0 holding the small and index 1 the large thumbnail,
     * each Base64-encoded from the stored bytes. Returns null when no row matches or an error was
     * logged.
     */
    public static String[] getThumbnailImageData(String designId) {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet set = null;

        try {
            conn = DataSourceUtil.getStorageDataSource().getConnection();
            stmt = conn.prepareStatement(SELECT_THUMBNAIL);
            stmt.setString(1, designId);
            set = stmt.executeQuery();

            while (set.next()) {
                String[] imageData = new String[2];
                byte[] smallData =set.getBytes("smallThumbnail");
                byte[] largeData =set.getBytes("largeThumbnail");
                imageData[0] = Base64.encode(smallData);
                imageData[1] = Base64.encode(largeData);
                return imageData;
            }

        } catch (Exception ex) {
            Logger.error(ContentManagerCN.class, "Error to retrieve image from dff storage - "
                    + ex.getMessage());
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
                if (set != null) {
                    set.close();
                }
            } catch (SQLException ex) {
                Logger.error(ContentManagerCN.class, "Error closing connection in finally"
                        + ex.getMessage());
            }
        }

        return null;

    }
    
    /**
     * Marks the design's row as uploaded. Exceptions are logged and not reported to the caller,
     * and an id with no row updates nothing.
     */
    public static void updateUploadStatus(String designId) {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = DataSourceUtil.getStorageDataSource().getConnection();
            stmt = conn.prepareStatement(UPDATE_STATUS);
            stmt.setString(1, designId);
            stmt.execute();
        } catch (Exception ex) {
            Logger.error(ContentManagerCN.class, "Error closing connection in finally"
                    + ex.getMessage());
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException ex) {
                Logger.error(ContentManagerCN.class, "Error closing connection in finally"
                        + ex.getMessage());
            }
        }
    }

    /**
     * Linear scan of the keys. For example, with keys x-small.jpg, x-large.jpg and x.dff, the
     * suffix -small.jpg selects x-small.jpg and the suffix .dff selects only x.dff.
     */
    private static String getKeyFromDesignData(HashMap<String, byte[]> designData, String surfix) {
        for (String key : designData.keySet()) {
            if (key.endsWith(surfix)) {
                return key;
            }
        }
        return "";
    }

}
