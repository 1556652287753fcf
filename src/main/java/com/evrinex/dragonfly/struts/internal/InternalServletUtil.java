/*
 * Static helpers for internal servlets: run a count query, run an update statement, read one field
 * from a stored XML profile, and write a string to a timestamped file for download. Both SQL
 * helpers take a connection from the write data source and run the given SQL as a prepared
 * statement with no bound parameters. They close the statement and connection in finally, and log
 * SQL errors before rethrowing them as PersistenceException. The profile and file helpers catch
 * every exception themselves, log it, and return an empty string or null instead.
 */
package com.evrinex.dragonfly.struts.internal;

import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

/**
 * This class includes util methods shared by other servlets
 * 
 * 
 */

public class InternalServletUtil {

    /**
     * This method is used to run query
     * 
     * @param query
     *            SQL query
     * @throws PersistenceException
     */
    public static int runCountQuery(String query) throws PersistenceException {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet set = null;
        try {
            conn = DataSourceUtil.getWriteDataSource().getConnection();
            stmt = conn.prepareStatement(query);
            set = stmt.executeQuery();
            // The value is read from the column labelled count(*), so the query's result must
            // carry a column by that label. A query that returns no rows yields 0.
            if (set.next()) {
                return set.getInt("count(*)");
            }
            return 0;
        } catch (SQLException ex) {
            Logger.warn(InternalServletUtil.class, "Unable to run query " + query + ex.getMessage());
            throw new PersistenceException(ex.getMessage(), ex);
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
                Logger.warn(InternalServletUtil.class, "Error closing connection in finally" + ex.getMessage());
            }
        }
    }
    
    /**
     * execute SQL directly in the given SQL statement string
     * 
     * @param sql
     *            the embedded SQL statement
     * @return the effected SQL records
     * @throws PersistenceException
     *             persistence exception
     */
    public static int runExecute(String sql) throws PersistenceException {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet set = null;
        try {
            conn = DataSourceUtil.getWriteDataSource().getConnection();
            stmt = conn.prepareStatement(sql);
            // Returns the JDBC update count, which is the number of rows inserted, updated or
            // deleted. Statements that return nothing report 0.
            return stmt.executeUpdate();
        } catch (SQLException ex) {
            Logger.warn(InternalServletUtil.class, "Unable to load data with query " + sql + ex.getMessage());
            throw new PersistenceException(ex.getMessage(), ex);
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
                Logger.warn(InternalServletUtil.class, "Error closing connection in finally" + ex.getMessage());
            }
        }
    }

    /**
     * Returns the text of the element called name that sits directly under an xmlProfile element
     * anywhere in the profile XML. For example, the profile
     * "<xmlProfile><city>Oslo</city></xmlProfile>" with name "city" gives the XPath
     * //xmlProfile/city, which yields "Oslo". It returns an empty string for the "--DELETED--"
     * marker, a missing element, or any parse or XPath failure. A null profile also fails inside
     * the try and yields an empty string.
     */
    public static String getProfileValue(String profile, String name) {
        if ("--DELETED--".equals(profile)) {
            return "";
        }

        try {
            // external entities are not resolved while parsing the stored profile
            SAXReader reader = new SAXReader();
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Document doc = reader.read(new StringReader(profile));

            Node node = doc.selectSingleNode(String.format("//xmlProfile/%s", name));

            if (node == null) {
                return "";
            }

            return node.getText();
        } catch (Exception e) {
            Logger.error(InternalServletUtil.class, "issue in getProfileValue", e);
            return "";
        }
    }

    /**
     * Writes result as bytes in the platform default charset to folder/resource/admin/<current
     * millis>.xml, creating that directory first if it is missing. It returns the file name
     * relative to folder, or logs and returns null if anything throws.
     */
    public static String generateDownloadFile(String result, String folder) {
        try {
            String exportFolder = new File(folder, "resource/admin").getPath();

            File exportFilePath = new File(exportFolder);

            if (!exportFilePath.exists()) {
                exportFilePath.mkdirs();
            }

            // This one relative name serves both to locate the file under folder for writing and
            // as the return value.
            String filename = String.format("resource/admin/%s.xml", String.valueOf(System.currentTimeMillis()));

            FileOutputStream writer = new FileOutputStream(new File(folder, filename));
            writer.write(result.getBytes());
            writer.close();

            return filename;
        } catch (Exception e) {
            Logger.error(InternalServletUtil.class, e);

            return null;
        }
    }
}
