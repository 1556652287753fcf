/*
 * Stores and reads Location_CN records in the Community table over JDBC, and lists communities
 * from the same table. Lookups by id or by name/area/city take connections from the read data
 * source, while inserts, updates, deletes and community listings use the write data source. Public
 * methods build an ordered parameter list that setStatementParams binds by position. The
 * deserialize helpers turn result rows into objects and expect the cursor to be on the first row
 * already. A query with no rows yields null rather than an empty list, and SQLExceptions raised
 * outside of closing resources surface as PersistenceException.
 */
package com.evrinex.dragonfly.framework.locale;

import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocationDBPersister_CN {

    /**
     * The column order puts id first, while UPDATE_LOCATION puts id last in its WHERE clause;
     * serializerLocation builds its parameter list to match each statement.
     */
    private static String INSERT_LOCATION = "INSERT INTO Community (id, name, province, provinceId, city, cityId, area, areaId) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
    private static String UPDATE_LOCATION = "UPDATE Community SET name=?, province=?, provinceId=?, city=?, cityId=?, area=?, areaId=? where id=?";
    private static String DELETE_LOCATION = "DELETE FROM Community WHERE id=?";
    private static String QUERY_LOCATION = "SELECT * FROM Community WHERE id=?";
    /**
     * The three community queries skip empty names and group by name, so each distinct name
     * appears once; the database decides which row's id and areaId stand for a repeated name. The
     * aliases Id, Name and ParentId are the labels deserializeCommunity reads.
     */
    private static String GET_COMMUNITY_ALL = "Select A.id as Id, A.name as Name, A.areaId as ParentId from Community as A where name !='' group by name";
    private static String GET_COMMUNITY_BY_CITY = "Select A.id as Id, A.name as Name, A.areaId as ParentId from Community as A where name !='' and A.cityId=? group by name";
    private static String GET_COMMUNITY_BY_DISTRICT = "Select A.id as Id, A.name as Name, A.areaId as ParentId from Community as A where name !='' and A.areaId=? group by name";

    /**
     * Insert or update a location into database
     * 
     * @param location
     * @throws PersistenceException
     */
    public static void insertOrUpdateLocation(Location_CN location) throws PersistenceException {
        String locationId = location.getLocationId();
        // An empty id is silently ignored: no row is written and no error is raised.
        if (StringUtil.isEmpty(locationId)) {
            return;
        }
        try {
            // Reads by id first to choose between UPDATE and INSERT; the check and the write each
            // take their own connection.
            Location_CN oldLocation = queryLocation(locationId);
            if (oldLocation != null) {
                // already exists, we will do update
                serializerLocation(location, true);
            } else {
                // the locationId does not exist, we will insert a new record into db
                serializerLocation(location, false);
            }
        } catch (PersistenceException ex) {
            // Failures are logged as warnings and rethrown wrapped, with the original exception as
            // the cause.
            Logger.warn(LocationDBPersister_CN.class, "Unable to insert/update a locationCN record: " + ex.getMessage());
            throw new PersistenceException("Unable to insert/update a locationCN record: ", ex);
        }
    }

    /**
     * delete location from database with the specific locationId
     * 
     * @param locationId
     * @throws PersistenceException
     */
    public static void deleteLocation(String locationId) throws PersistenceException {
        try {
            ArrayList<Object> list = new ArrayList<Object>();
            list.add(locationId);
            // The id is the one positional parameter; the affected-row count is dropped, so
            // deleting an unknown id succeeds quietly.
            runUpdate(DELETE_LOCATION, list);
        } catch (PersistenceException ex) {
            Logger.warn(LocationDBPersister_CN.class, "Unable to delete a Location_CN record: " + ex.getMessage());
            throw new PersistenceException("Unable to delete a locationCN record: ", ex);
        }
    }

    /**
     * query the location in database with the specific locationId
     * 
     * @param locationId
     * @return
     * @throws PersistenceException
     */
    public static Location_CN queryLocation(String locationId) throws PersistenceException {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet set = null;
        String query = null;
        try {
            conn = DataSourceUtil.getReadDataSource().getConnection();
            query = QUERY_LOCATION;

            stmt = conn.prepareStatement(query);
            stmt.setString(1, locationId);
            set = stmt.executeQuery();

            // The cursor is moved onto the first row here because deserializeLocation reads the
            // current row before it advances; only the first result is returned.
            if (set.next()) {
                ArrayList<Location_CN> list = deserializeLocation(set);
                if (list.size() > 0) {
                    return list.get(0);
                } else {
                    return null;
                }
            } else {
                Logger.info(LocationDBPersister_CN.class, "empty result set for query" + query);
                return null;
            }
        } catch (SQLException ex) {
            Logger.error(LocationDBPersister_CN.class, "Unable to deserialize Location_CN: " + ex.getMessage());
            throw new PersistenceException("Unable to query a Location_CN: ", ex);
        } finally {
            try { // Close statement
                if (stmt != null)
                    stmt.close();
                if (conn != null)
                    conn.close();
                if (set != null)
                    set.close();
            } catch (SQLException ex) {
                Logger.error(LocationDBPersister_CN.class, "Error closing connection in finally" + ex.getMessage());
            }
        }
    }

    /**
     * query the location in database with the property: name/area/city. And return all the qualified locations
     * 
     * @param name
     * @param area
     * @param city
     * @return
     * @throws PersistenceException
     */
    public static ArrayList<Location_CN> queryLocation(String name, String area, String city) throws PersistenceException {

        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet set = null;
        String query = null;
        try {
            conn = DataSourceUtil.getReadDataSource().getConnection();
            // The base condition lets each optional filter be appended with "and"; when all three
            // arguments are empty, every row with a non-null id matches.
            query = "Select * from Community where id is not null ";

            if (!StringUtil.isEmpty(name)) {
                query += " and name=? ";
            }
            if (!StringUtil.isEmpty(area)) {
                query += " and area=? ";
            }
            if (!StringUtil.isEmpty(city)) {
                query += " and city=? ";
            }
            // Grouping by name collapses rows that share a name into one, so registerLocation sees
            // at most one candidate per name.
            query += " group by name";

            stmt = conn.prepareStatement(query);
            // Parameters must be bound in the same order, and under the same emptiness tests, as
            // the filters were appended. For name="A", area="", city="B" the query ends "and
            // name=? and city=? group by name", so index 1 gets "A" and index 2 gets "B".
            int index = 1;
            if (!StringUtil.isEmpty(name)) {
                stmt.setString(index, name);
                ++index;
            }

            if (!StringUtil.isEmpty(area)) {
                stmt.setString(index, area);
                ++index;
            }

            if (!StringUtil.isEmpty(city)) {
                stmt.setString(index, city);
                ++index;
            }

            set = stmt.executeQuery();

            // No rows gives null, not an empty list, so callers must check for null.
            if (set.next()) {
                return deserializeLocation(set);
            } else {
                Logger.info(LocationDBPersister_CN.class, "empty result set for query" + query);
                return null;
            }
        } catch (SQLException ex) {
            Logger.error(LocationDBPersister_CN.class, "Unable to deserialize Location_CN: " + ex.getMessage());
            throw new PersistenceException("Unable to query a Location_CN: ", ex);
        } finally {
            try { // Close statement
                if (stmt != null)
                    stmt.close();
                if (conn != null)
                    conn.close();
                if (set != null)
                    set.close();
            } catch (SQLException ex) {
                Logger.error(LocationDBPersister_CN.class, "Error closing connection in finally" + ex.getMessage());
            }
        }
    }

    /**
     * get all community
     * 
     * @return ArrayList<Community>
     * @throws PersistenceException
     */
    public static ArrayList<Community> getAllCommunity() throws PersistenceException {
        ArrayList<Community> result = null;
        try {
            // No filter, so the parameter list is empty.
            ArrayList<Object> list = new ArrayList<Object>();
            result = runQueryCommunity(GET_COMMUNITY_ALL, list);
        } catch (PersistenceException ex) {
            Logger.warn(LocationDBPersister_CN.class, "Unable to get all community, args: " + ex.getMessage());
            throw ex;
        }

        return result;
    }

    /**
     * get all community in a city
     * 
     * @param cityId
     *            - ID of city which user want to get community
     * @return ArrayList<Community>
     * @throws PersistenceException
     */
    public static ArrayList<Community> getCommunityByCity(String cityId) throws PersistenceException {
        ArrayList<Community> result = null;
        try {
            ArrayList<Object> list = new ArrayList<Object>();
            list.add(cityId);
            result = runQueryCommunity(GET_COMMUNITY_BY_CITY, list);
        } catch (PersistenceException ex) {
            Logger.warn(LocationDBPersister_CN.class, "Unable to get all community in city, args: " + ex.getMessage());
            throw ex;
        }

        return result;
    }

    /**
     * get all community in a district
     * 
     * @param districtId
     *            - ID of district which user want to get community
     * @return ArrayList<Community>
     * @throws PersistenceException
     */
    public static ArrayList<Community> getCommunityByDistrict(String districtId) throws PersistenceException {
        ArrayList<Community> result = null;
        try {
            ArrayList<Object> list = new ArrayList<Object>();
            list.add(districtId);
            result = runQueryCommunity(GET_COMMUNITY_BY_DISTRICT, list);
        } catch (PersistenceException ex) {
            Logger.warn(LocationDBPersister_CN.class, "Unable to get all community in city, args: " + ex.getMessage());
            throw ex;
        }

        return result;
    }

    /**
     * insert or update a locationCN
     * 
     * @param loc
     * @param isUpdate
     * @throws PersistenceException
     */
    private static void serializerLocation(Location_CN loc, boolean isUpdate) throws PersistenceException {
        String id = loc.getLocationId();
        String name = loc.getName();
        // Precondition: province, city and area must all be set, because a null one throws
        // NullPointerException before any SQL runs.
        String province = loc.getProvince().getName();
        String provinceId = loc.getProvince().getId();
        String city = loc.getCity().getName();
        String cityId = loc.getCity().getId();
        String area = loc.getArea().getName();
        String areaId = loc.getArea().getId();

        ArrayList<Object> list = new ArrayList<Object>();
        // insert a new record, id is generated in the method registerLocation firstly, so no need to check null
        if (!isUpdate)
            list.add(id);
        list.add(name);
        list.add(province);
        list.add(provinceId);
        list.add(city);
        list.add(cityId);
        list.add(area);
        list.add(areaId);

        // update the location
        if (isUpdate)
            list.add(id);

        // isUpdate picks the statement whose placeholder order matches the list just built.
        if (isUpdate)
            runUpdate(UPDATE_LOCATION, list);
        else
            runUpdate(INSERT_LOCATION, list);
    }

    /**
     * deserialize the ResultSet data which has been formatted as Arraylist
     */
    private static ArrayList<Location_CN> deserializeLocation(ResultSet set) throws PersistenceException {
        try {
            ArrayList<Location_CN> list = new ArrayList<Location_CN>();
            // The caller has already called next() once, so this do-while reads the current row
            // before advancing; on a cursor that is not yet on a row, the first read throws
            // SQLException.
            do {
                String id = set.getString("id");
                String name = set.getString("name");
                String province = set.getString("province");
                String provinceId = set.getString("provinceId");
                String city = set.getString("city");
                String cityId = set.getString("cityId");
                String area = set.getString("area");
                String areaId = set.getString("areaId");

                // Parent links are rebuilt from the ids: the province gets an empty parent, the
                // city points to the province id and the area points to the city id.
                AddressItem provinceAddress = new AddressItem(provinceId, province, "");
                AddressItem cityAddress = new AddressItem(cityId, city, provinceId);
                AddressItem areaAddress = new AddressItem(areaId, area, cityId);
                Location_CN loc = new Location_CN(id, name, provinceAddress, cityAddress, areaAddress);
                list.add(loc);
            } while (set.next());

            return list;
        } catch (SQLException ex) {
            Logger.warn(LocationDBPersister_CN.class, "Unable to deserialize AddressItem", ex);
            throw new PersistenceException("Unable to deserialize AddressItem", ex);
        }
    }

    private static int runUpdate(String query, List<Object> params) throws PersistenceException {
        Connection conn = null;
        try {
            // Writes go through the write data source; the returned count is the number of rows
            // changed, which the callers in this class do not use.
            conn = DataSourceUtil.getWriteDataSource().getConnection();
            PreparedStatement stmt = conn.prepareStatement(query);
            setStatementParams(stmt, params);
            int numRows = stmt.executeUpdate();
            Logger.info(LocationDBPersister_CN.class, "Query:" + query);
            Logger.info(LocationDBPersister_CN.class, "Rows impacted:" + numRows);
            stmt.close();
            return numRows;
        } catch (SQLException ex) {
            throw new PersistenceException(ex.getMessage(), ex);
        } finally {
            try {
                if (conn != null)
                    conn.close();
            } catch (SQLException ex) {
                Logger.warn(LocationDBPersister_CN.class, "Error closing connection in finally" + ex.getMessage());
            }
        }

    }

    /**
     * run a community query and deserialize the response
     * 
     * @param query
     * @param params
     * @return Arraylist
     * @throws PersistenceException
     */
    private static ArrayList<Community> runQueryCommunity(String query, List<Object> params) throws PersistenceException {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet set = null;
        try {
            // Community listings are read through the write data source, unlike the location
            // lookups.
            conn = DataSourceUtil.getWriteDataSource().getConnection();
            stmt = conn.prepareStatement(query);
            setStatementParams(stmt, params);
            set = stmt.executeQuery();

            if (set.next()) {
                return deserializeCommunity(set);
            } else {
                Logger.info(LocationDBPersister_CN.class, "empty result set for query" + query);
                return null;
            }

        } catch (SQLException ex) {
            Logger.error(LocationDBPersister_CN.class, "Unable to query AddressItem args: " + ex.getMessage());
            throw new PersistenceException(ex.getMessage(), ex);
        } finally {
            // Each resource is closed in its own try, so a failure closing one is logged without
            // stopping the others from closing.
            try { // Close statement
                if (stmt != null)
                    stmt.close();
            } catch (SQLException ex) {
                Logger.error(LocationDBPersister_CN.class, "Error closing statement in finally" + ex.getMessage());
            }

            try { // Close connection
                if (conn != null)
                    conn.close();
            } catch (SQLException ex) {
                Logger.error(LocationDBPersister_CN.class, "Error closing connection in finally" + ex.getMessage());
            }
            try { // Close resultset
                if (set != null)
                    set.close();
            } catch (SQLException ex) {
                Logger.error(LocationDBPersister_CN.class, "Error closing resultset in finally" + ex.getMessage());
            }
        }
    }

    private static void setStatementParams(PreparedStatement stmt, List<Object> params) throws SQLException {
        int index = 1;
        // Binds each value at its 1-based position according to its runtime type; a Date becomes a
        // Timestamp with the same milliseconds.
        for (Object item : params) {
            if (item instanceof String) {
                stmt.setString(index, (String) item);
            } else if (item instanceof Boolean) {
                stmt.setBoolean(index, ((Boolean) item));
            } else if (item instanceof Integer) {
                stmt.setInt(index, (Integer) item);
            } else if (item instanceof Date) {
                stmt.setTimestamp(index, new Timestamp(((Date) item).getTime()));
            } else {
                // Any other type, null included, is bound as an empty string; for example, a null
                // districtId makes the query look for areaId=''.
                String empty = "";
                stmt.setString(index, empty);
            }
            ++index;
        }
    }

    private static ArrayList<Community> deserializeCommunity(ResultSet set) throws PersistenceException {
        try {
            ArrayList<Community> list = new ArrayList<Community>();
            do {
                // Reads the alias labels from the community queries, not the table's column names;
                // like deserializeLocation, it expects the cursor to be on the first row already.
                String id = set.getString("Id");
                String name = set.getString("Name");
                String parentId = set.getString("ParentId");
                Community item = new Community(id, name, parentId);
                list.add(item);
            } while (set.next());

            return list;
        } catch (SQLException ex) {
            Logger.warn(LocationDBPersister_CN.class, "Unable to deserialize AddressItem", ex);
            throw new PersistenceException("Unable to deserialize AddressItem", ex);
        }
    }
}
