/*
 * Reads and writes designs in a relational database through Commons DbUtils, using three tables:
 * Design, the DesignSet_Design link table (which carries a default flag and an index per design in
 * a set), and underlayimage (one properties string per design id). Each method builds its own
 * QueryRunner on the write data source, so statements in one call run separately, with no
 * transaction held by this class. saveDesign is the write entry point: it picks update or insert
 * by id, handles the underlay image, then bumps the set's update time. Reads map result rows to
 * Design beans through convert2Design.
 */
package com.evrinex.dragonfly.framework.persistence.design;

import com.evrinex.dragonfly.api.bean.Design;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.persistence.DesignRDBPersisterUtil;
import com.evrinex.dragonfly.framework.persistence.designset.DesignSetPersister;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.util.DateTimeUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.MapHandler;
import org.apache.commons.dbutils.handlers.MapListHandler;

/**
 * The class holds only static SQL strings and static methods, so it keeps no state between calls;
 * each method also logs its elapsed milliseconds at debug level.
 */
public class DesignPersister {

    /**
     * The column list here and in the other design selects must match the keys that convert2Design
     * reads from the row map.
     */
    private static final String QUERY_DESIGN_BY_ID                = "select id, name, description, userId, unit, lastUpdateDateTime, thumbnailVersion, categoryTags from Design where id = ? limit 1";
    /**
     * The prefix and the suffix are joined around the placeholder list from getDesignIdsSQLClause
     * to form a complete "in ( ... )" query.
     */
    private static final String QUERY_DESIGNS_BY_DESIGNSET_ID_PREFIX    = "select d.id, d.name, d.description, d.userId, d.unit, d.lastUpdateDateTime, d.thumbnailVersion, d.categoryTags from Design d where d.id in ( ";
    private static final String QUERY_DESIGNS_BY_DESIGNSET_ID_SUFFIX    = ")";
    /**
     * The join selects the design flagged as default for the set; "limit 1" keeps a single row
     * even if more than one link row carries the flag.
     */
    private static final String QUERY_DEFAULT_DESIGN_BY_DESIGNSET_ID      = "select d.id, d.name, d.description, d.userId, d.unit, d.lastUpdateDateTime, d.thumbnailVersion, d.categoryTags from DesignSet_Design dsd, Design d where dsd.designSetId = ? and dsd.isDefault = 1 and dsd.designid = d.id limit 1";
    /**
     * With no ORDER BY, which linked design comes back is left to the database; it serves only as
     * the fallback when no default is flagged.
     */
    private static final String QUERY_FIRST_DESIGN_BY_DESIGNSET_ID        = "select d.id, d.name, d.description, d.userId, d.unit, d.lastUpdateDateTime, d.thumbnailVersion, d.categoryTags from DesignSet_Design dsd, Design d where dsd.designSetId = ? and dsd.designid = d.id limit 1";
    /**
     * The alias "count" is the map key that isDesignExist reads.
     */
    private static final String COUNT_DESIGN_BY_ID                  = "select count(*) as count from Design where id = ?";
    private static final String UPDATE_DESIGN_BY_ID                = "UPDATE Design SET name = ?, description = ?, userId = ?, unit = ?, lastUpdateDateTime = ?, thumbnailVersion = ?, categoryTags = ? WHERE id = ?";
    private static final String INSERT_UNDERLAY_IMAGE          = "INSERT INTO underlayimage (designId,properties) VALUES (?,?)";
    private static final String UPDATE_UNDERLAY_IMAGE          = "UPDATE underlayimage SET properties = ? WHERE designId = ?";
    private static final String DELETE_UNDERLAY_IMAGE_BY_DESIGN_ID      = "DELETE FROM underlayimage where designId = ?";
    private static final String INSERT_DESIGN                     = "INSERT INTO Design (id, name, description, userId, unit, lastUpdateDateTime, thumbnailVersion, categoryTags) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
    private static final String INSERT_DESIGNSET_DESIGN                = "INSERT INTO DesignSet_Design (designSetId, designId) values (?,?)";
    private static final String DELETE_DESIGNSET_DESIGN_BY_DESIGN_ID  = "DELETE from DesignSet_Design where designId = ?";
    private static final String DELETE_DESIGN_BY_ID                     = "DELETE from Design where id = ?";
    /**
     * Runs before UPDATE_DESIGNSET_DEFAULT_DESIGN_BY_ID so that clearing every flag in the set and
     * then setting one leaves a single default.
     */
    private static final String UPDATE_DESIGNSET_NO_DEFAULT_DESIGN  = "UPDATE DesignSet_Design SET isDefault = FALSE WHERE designSetId=?";
    private static final String UPDATE_DESIGNSET_DEFAULT_DESIGN_BY_ID = "UPDATE DesignSet_Design SET isDefault = TRUE WHERE designSetId=? AND designId=?";
    private static final String UPDATE_DESIGN_INDEX   = "UPDATE DesignSet_Design SET designIndex = ? WHERE designSetId=? AND designId=?";
    private static final String QUERY_UNDERLAY_IMAGE_PROPERTIES_BY_DESIGN_ID = "select properties from underlayimage where designId = ? limit 1";

    /**
     * Returns null when no Design row has this id; a SQL failure is logged and rethrown as
     * PersistenceException.
     */
    public static Design getDesignByID(String designId) throws PersistenceException {
        long startTime = System.currentTimeMillis();
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            Map<String, Object> map = run.query(QUERY_DESIGN_BY_ID, new MapHandler(), designId);
            if (map != null && !map.isEmpty()) {
                return convert2Design(map);
            }
        }
        catch (SQLException ex) {
            Logger.error(DesignPersister.class, "getDesignByID ERROR!! designId=" + designId, ex);
            throw new PersistenceException("getDesignByID ERROR!! designId=" + designId, ex);
        }
        long time = System.currentTimeMillis() - startTime;
        Logger.debug(DesignPersister.class, "getDesignByID, designId= " + designId + ",time(ms):" + time);
        return null;
    }

    /**
     * Builds the comma-separated placeholder list for the given design ids,
     * or an empty string literal when there are none.
     *
     * @param designIds design ids of the design set
     * @return SQL fragment for the "in" clause
     */
    private static String getDesignIdsSQLClause(List<String> designIds) {
        StringBuilder sb = new StringBuilder();
        // Emits one "?," per id, so three ids build "?,?,?,", and the trailing comma is then cut
        // to give "?,?,?".
        for (int i = 0; i < designIds.size(); i++) {
            sb.append("?,");
        }
        if (sb.toString().length() > 0) {
            return sb.toString().substring(0, sb.toString().length() - 1);
        }
        // With no ids, the query reads "in ( '' )" rather than "in (  )", which most SQL dialects
        // reject as a syntax error; no parameters are bound in that case.
        return "''";
    }

    /**
     * Returns an empty list, never null, when the set has no designs or none of its ids match a
     * Design row.
     */
    public static List<Design> getDesignsForDesignSet(String designsetId) throws PersistenceException {
        ArrayList<Design> designs = new ArrayList<>();
        long startTime = System.currentTimeMillis();
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            List<Map<String, Object>> mapList = new ArrayList<>();
            // Ids come from the link table first; they are then bound positionally, in list order,
            // to the placeholders built from the same list, so the two counts always agree.
            List<String> designIds = DesignSetPersister.getDesignIdsByDesignsetId(designsetId);
            // The query has no ORDER BY, so designs come back in the database's order, not by
            // designIndex.
            mapList = run.query(QUERY_DESIGNS_BY_DESIGNSET_ID_PREFIX + getDesignIdsSQLClause(designIds) + QUERY_DESIGNS_BY_DESIGNSET_ID_SUFFIX, new MapListHandler(), designIds.toArray());
            if (mapList == null || mapList.size() <= 0) {
                return designs;
            }
            for (Map<String, Object> map : mapList) {
                designs.add(convert2Design(map));
            }
        }
        catch (SQLException ex) {
            Logger.error(DesignPersister.class, "getDesignsForDesignSet ERROR!! designsetId=" + designsetId, ex);
            throw new PersistenceException("getDesignsForDesignSet ERROR!! designsetId=" + designsetId, ex);
        }
        long time = System.currentTimeMillis() - startTime;
        Logger.debug(DesignPersister.class, "getDesignsForDesignSet, designsetId=" + designsetId + ",time(ms):" + time);
        return designs;
    }

    /**
     * Returns the design's userId column (mapped to designer), or an empty string when no design
     * has this id.
     */
    public static String getUserIdByDesignId(String designId) throws PersistenceException {
        Design d = getDesignByID(designId);
        if (d != null) {
            return d.getDesigner();
        }
        return "";
    }

    /**
     * Tries the flagged default first and, if none exists, falls back to any design linked to the
     * set; null is returned only when the set has no linked designs at all.
     */
    public static Design getDefaultDesignForDesignSet(String designsetId) throws PersistenceException {
        long startTime = System.currentTimeMillis();
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            List<Map<String, Object>> mapList = run.query(QUERY_DEFAULT_DESIGN_BY_DESIGNSET_ID, new MapListHandler(), designsetId);
            // MapListHandler gives an empty list rather than null when no rows match, so isEmpty
            // is enough here.
            if (!mapList.isEmpty()) {
                return convert2Design(mapList.get(0));
            } else {
                mapList = run.query(QUERY_FIRST_DESIGN_BY_DESIGNSET_ID, new MapListHandler(), designsetId);
                if (!mapList.isEmpty()) {
                    return convert2Design(mapList.get(0));
                }
            }
        }
        catch (SQLException ex) {
            Logger.error(DesignPersister.class, "getDefaultDesignForDesignSet ERROR!! designsetId=" + designsetId, ex);
            throw new PersistenceException("getDefaultDesignForDesignSet ERROR!! designsetId=" + designsetId, ex);
        }
        long time = System.currentTimeMillis() - startTime;
        Logger.debug(DesignPersister.class, "getDefaultDesignForDesignSet, designsetId=" + designsetId + ",time(ms):" + time);
        return null;
    }

    /**
     * A null design or one with an empty id is ignored without touching the database or the set's
     * update time.
     */
    public static void saveDesign(Design design, String designsetId) throws PersistenceException {
        if (design == null || StringUtil.isEmpty(design.getId())) {
            return;
        }
        // Existence is checked by id alone, so an existing design is updated in place and its link
        // to designsetId is not created or changed; the link row is written only on insert.
        if (isDesignExist(design.getId())) {
            updateDesign(design);
        } else {
            insertDesignAndRelation(design, designsetId);
        }
        // Runs after both the update and the insert branch, so any saved design marks its set as
        // changed.
        DesignSetPersister.updateDesignSetUpdateTime(designsetId);
    }

    /**
     * An empty id returns without running any statement.
     */
    public static void deleteDesignById(String designId) throws PersistenceException {
        if (StringUtil.isEmpty(designId)) {
            return;
        }
        long startTime = System.currentTimeMillis();
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            // delete relation between design set and design
            run.update(DELETE_DESIGNSET_DESIGN_BY_DESIGN_ID, designId);
            // delete data from design table
            run.update(DELETE_DESIGN_BY_ID, designId);
        }
        catch (SQLException ex) {
            Logger.error(DesignPersister.class, "deleteDesignById ERROR!! designId=" + designId, ex);
            throw new PersistenceException("deleteDesignById ERROR!! designId=" + designId, ex);
        }
        long time = System.currentTimeMillis() - startTime;
        Logger.debug(DesignPersister.class, "deleteDesignById, designId=" + designId + ",time(ms):" + time);
    }

    /**
     * Returns 0 without touching the database when either id is empty.
     */
    public static int setDesignIsDefault(String designId, String designsetId) throws PersistenceException {
        if (StringUtil.isEmpty(designId) || StringUtil.isEmpty(designsetId)) {
            return 0;
        }
        int result = 0;
        long startTime = System.currentTimeMillis();
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            // This count is overwritten on the next line, so the returned value is only the number
            // of rows the second update flagged. If designId is not linked to the set, the result
            // is 0 and the set is left with no default, and getDefaultDesignForDesignSet then
            // falls back to the first linked design.
            result = run.update(UPDATE_DESIGNSET_NO_DEFAULT_DESIGN, designsetId);
            result = run.update(UPDATE_DESIGNSET_DEFAULT_DESIGN_BY_ID, designsetId, designId);
        }
        catch (SQLException ex) {
            Logger.error(DesignPersister.class, "setDesignIsDefault ERROR!! designId=" + designId + ",designsetId=" + designsetId, ex);
            throw new PersistenceException("setDesignIsDefault ERROR!! designId=" + designId + ",designsetId=" + designsetId, ex);
        }
        long time = System.currentTimeMillis() - startTime;
        Logger.debug(DesignPersister.class, "setDesignIsDefault, designId=" + designId + ",designsetId=" + designsetId + ",time(ms):" + time);
        return result;
    }

    /**
     * Map keys are design ids and values are index strings. For example, {"d1":"2","d2":"0"} runs
     * two updates, and if each matches one link row the method returns 2.
     */
    public static int setDesignIndex(String designsetId, Map<String, String> designIndexMap) throws PersistenceException {
        if (designIndexMap == null || designIndexMap.size() <= 0 || StringUtil.isEmpty(designsetId)) {
            return 0;
        }
        int result = 0;
        for (Map.Entry<String, String> entry : designIndexMap.entrySet()) {
            // Each entry is a separate update; a PersistenceException on one entry stops the loop
            // and leaves the earlier entries already written.
            result += DesignPersister.updateDesignIndex(entry.getValue(), designsetId, entry.getKey());
        }
        return result;
    }
    
    /**
     * Unlike the other methods, this one does not throw: a SQL error is logged and the initial
     * empty string is returned. A missing row also gives an empty string, while a row whose
     * properties column is null gives null.
     */
    public static String getUnderlayImagePropertiesByDesignId(String designId){
        String properties = "";
        long startTime = System.currentTimeMillis();
        try{
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());               
            Map<String, Object> map = run.query(QUERY_UNDERLAY_IMAGE_PROPERTIES_BY_DESIGN_ID, new MapHandler(), designId);
            if (map == null || map.size() <= 0) {
                return "";
            }
            properties = (String) map.get("properties");
        }
        catch (SQLException ex) {
            Logger.error(DesignPersister.class, "getUnderlayImagePropertiesByDesignId ERROR!! designId="+designId, ex);

        }
        long time = System.currentTimeMillis()-startTime;
        Logger.debug(DesignPersister.class, "getUnderlayImagePropertiesByDesignId, designId= "+designId+",time(ms):"+time);   
        return properties;     
    }
    
    /**
     * The parameter order matches UPDATE_DESIGN_INDEX (index, set id, design id), which is why
     * setDesignIndex passes the map value before the key.
     */
    private static int updateDesignIndex(String designIndex, String designsetId, String designId) throws PersistenceException {
        int result = 0;
        long startTime = System.currentTimeMillis();
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            result = run.update(UPDATE_DESIGN_INDEX, designIndex, designsetId, designId);
        }
        catch (SQLException ex) {
            Logger.error(DesignPersister.class, "updateDesignIndex ERROR!! designId=" + designId + ",designsetId=" + designsetId, ex);
            throw new PersistenceException("updateDesignIndex ERROR!! designId=" + designId + ",designsetId=" + designsetId, ex);
        }
        long time = System.currentTimeMillis() - startTime;
        Logger.debug(DesignPersister.class, "updateDesignIndex, designId=" + designId + ",designsetId=" + designsetId + ",time(ms):" + time);
        return result;
    }

    /**
     * The caller ensures through isDesignExist that no Design row has this id yet.
     */
    private static void insertDesignAndRelation(Design design, String designsetId) throws PersistenceException {
        long startTime = System.currentTimeMillis();
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());               
            // insert data to design table
            run.update(INSERT_DESIGN, 
                    design.getId(), design.getName(),design.getDescription(), design.getDesigner(),
                    StringUtil.isEmpty(design.getUnit())?"IMPERIAL":design.getUnit(), 
                    DateTimeUtil.GetCurrentGMTDateTimetoString(), design.getThumbnailVersion(), 
                    StringUtil.isEmpty(design.getCategoryTags())?"":DesignRDBPersisterUtil.rebuildTags(design.getCategoryTags()));
            // insert data to DesignSet_Design table
            run.update(INSERT_DESIGNSET_DESIGN, designsetId, design.getId());
            
            // The underlay image is written only when the design says it has one;
            // saveUnderlayImage then decides between insert and update.
            if(design.hasUnderlayImage()){
                saveUnderlayImage(design);
            }
        }
        catch (SQLException ex) {
            Logger.error(DesignPersister.class, "insertDesignAndRelation ERROR!! designId=" + design.getId(), ex);
            throw new PersistenceException("insertDesignAndRelation ERROR!! designId=" + design.getId(), ex);
        }
        long time = System.currentTimeMillis() - startTime;
        Logger.debug(DesignPersister.class, "insertDesignAndRelation, designId=" + design.getId() + ",time(ms):" + time);
    }

    /**
     * The update rewrites every column, including the timestamp, which is set to the current GMT
     * time.
     */
    private static void updateDesign(Design design) throws PersistenceException {
        long startTime = System.currentTimeMillis();
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());               
            // update data in design table
            run.update(UPDATE_DESIGN_BY_ID, 
                     design.getName(), design.getDescription(), design.getDesigner(), design.getUnit(), 
                    DateTimeUtil.GetCurrentGMTDateTimetoString(), design.getThumbnailVersion(), StringUtil.isEmpty(design.getCategoryTags())?"":DesignRDBPersisterUtil.rebuildTags(design.getCategoryTags()),
                    design.getId());
            
            // When an underlay is present it is saved. Otherwise the row is deleted only if the
            // design marks it as deleted; when neither holds, any stored underlay row is left
            // unchanged.
            if(design.hasUnderlayImage()){
                saveUnderlayImage(design);
            }
            else if(design.hasDeletedUnderlayImage()){
                deleteUnderlayImage(design.getId());
            }
        }
        catch (SQLException ex) {
            Logger.error(DesignPersister.class, "updateDesign ERROR!! designId=" + design.getId(), ex);
            throw new PersistenceException("updateDesign ERROR!! designId=" + design.getId(), ex);
        }
        long time = System.currentTimeMillis() - startTime;
        Logger.debug(DesignPersister.class, "updateDesign, designId=" + design.getId() + ",time(ms):" + time);
    }

    /**
     * Works as an upsert keyed by design id: update when hasUnderlayRow finds non-empty
     * properties, insert otherwise.
     */
    private static void saveUnderlayImage(Design design) throws PersistenceException{ 
        if(DesignPersister.hasUnderlayRow(design.getId())){
            updateUnderlayImage(design);
        }
        else{
            insertUnderlayImage(design);
        }
    }
    
    /**
     * A row counts as existing only when its properties are non-empty; a row with empty properties
     * is treated as absent. SQL errors are rethrown as PersistenceException.
     */
    private static boolean hasUnderlayRow(String designId) throws PersistenceException {
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            Map<String, Object> map = run.query(QUERY_UNDERLAY_IMAGE_PROPERTIES_BY_DESIGN_ID, new MapHandler(), designId);
            return map != null && !StringUtil.isEmpty((String) map.get("properties"));
        }
        catch (SQLException ex) {
            Logger.error(DesignPersister.class, "hasUnderlayRow ERROR!! designId=" + designId, ex);
            throw new PersistenceException("hasUnderlayRow ERROR!! designId=" + designId, ex);
        }
    }

    private static void insertUnderlayImage(Design design) throws PersistenceException {
        long startTime = System.currentTimeMillis();
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());               
            // insert data to underlayimage table
            run.update(INSERT_UNDERLAY_IMAGE, 
                    design.getId(), design.getUnderlayImageProperties()
                    );
        }
        catch (SQLException ex) {
            Logger.error(DesignPersister.class, "insertUnderlayImage ERROR!! designId=" + design.getId(), ex);
            throw new PersistenceException("insertUnderlayImage ERROR!! designId=" + design.getId(), ex);
        }
        long time = System.currentTimeMillis() - startTime;
        Logger.debug(DesignPersister.class, "insertUnderlayImage, designId=" + design.getId() + ",time(ms):" + time);
    }

    private static void updateUnderlayImage(Design design) throws PersistenceException {
        long startTime = System.currentTimeMillis();
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());               
            // update data in underlayimage table
            run.update(UPDATE_UNDERLAY_IMAGE, design.getUnderlayImageProperties(), design.getId());
        }
        catch (SQLException ex) {
            Logger.error(DesignPersister.class, "updateUnderlayImage ERROR!! designId=" + design.getId(), ex);
            throw new PersistenceException("updateUnderlayImage ERROR!! designId=" + design.getId(), ex);
        }
        long time = System.currentTimeMillis() - startTime;
        Logger.debug(DesignPersister.class, "updateUnderlayImage, designId=" + design.getId() + ",time(ms):" + time);
    }
    
    private static void deleteUnderlayImage(String designId) throws PersistenceException{
        long startTime = System.currentTimeMillis();
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());               
            // delete data from underlay table
            run.update(DELETE_UNDERLAY_IMAGE_BY_DESIGN_ID, designId);
        }
        catch (SQLException ex) {
            Logger.error(DesignPersister.class, "deleteUnderlayImage ERROR!! designId=" + designId, ex);
            throw new PersistenceException("deleteUnderlayImage ERROR!! designId=" + designId, ex);
        }
        long time = System.currentTimeMillis() - startTime;
        Logger.debug(DesignPersister.class, "deleteUnderlayImage, designId=" + designId + ",time(ms):" + time);
    
    }
    
    /**
     * Returns false only when the count is zero or no row comes back; a SQL error is rethrown
     * rather than treated as absent.
     */
    private static boolean isDesignExist(String designId) throws PersistenceException {
        long startTime = System.currentTimeMillis();
        int count = 0;
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            Map<String, Object> map = run.query(COUNT_DESIGN_BY_ID, new MapHandler(), designId);
            if (map == null || map.size() <= 0) {
                return false;
            }
            // The value is read through Number because JDBC drivers may return count(*) as Long,
            // BigInteger or BigDecimal, and intValue covers each of them.
            count = ((Number)map.get("count")).intValue();
        }
        catch (SQLException ex) {
            Logger.error(DesignPersister.class, "isDesignExist ERROR!! designId=" + designId, ex);
            throw new PersistenceException("isDesignExist ERROR!! designId=" + designId, ex);
        }
        long time = System.currentTimeMillis() - startTime;
        Logger.debug(DesignPersister.class, "isDesignExist, designId= " + designId + ",time(ms):" + time);
        return count > 0;
    }
    
    /**
     * Copies one result row into a new Design; keys are the selected column names, and userId maps
     * to the designer field.
     */
    private static Design convert2Design(Map<String,Object> map){
        Design d = new Design();
        d.setId((String)map.get("id"));
        d.setDesigner((String)map.get("userId"));
        d.setName((String)map.get("name"));
        d.setDescription((String)map.get("description"));
        d.setThumbnailVersion((Integer)map.get("thumbnailVersion"));
        // A null lastUpdateDateTime is replaced with the current GMT time, so a design read back
        // always has a last update date.
        if (map.get("lastUpdateDateTime") != null) {
            d.setLastUpdateDate((Date)map.get("lastUpdateDateTime"));
        } else {
            d.setLastUpdateDate(DateTimeUtil.GetCurrentGMTDateTime());
        }     
        d.setUnit((String)map.get("unit"));
        d.setCategoryTags((String)map.get("categoryTags"));
        return d;
    }
}
