/*
 * Declares static helpers whose signatures take query strings with positional parameter lists,
 * JDBC ResultSets and PreparedStatements, and tag, keyword, date, brand and user-id inputs,
 * returning maps, lists, Design and DesignSet objects, or long and String values. Every
 * constructor and method body throws java.lang.Error with a fixed message, so each call ends
 * abruptly and returns nothing. Because Error extends Throwable and not Exception, catch blocks
 * for the declared PersistenceException or SQLException do not intercept it; only a catch of Error
 * or Throwable does.
 */
package framework.persistence;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.Design;
import unnamed.DesignSet;
import unnamed.FilterResultItem;
import unnamed.PartnerDesignInfo;
import unnamed.PersistenceException;

public class DesignRDBPersisterUtil {

    /**
     * Starts at 0, the Java default for a static int, because it has neither an initializer nor
     * the final modifier.
     */
    private static int QUERY_TIMEOUT;
    /**
     * Two-level map from a String key to a String-to-String map; it has no initializer, so it is
     * null until something assigns it.
     */
    private static HashMap<String, HashMap<String, String>> localeBasedTags;
    /**
     * String-to-Long map with no initializer, so it starts null; looking up an absent key in a
     * HashMap yields null, which throws NullPointerException if auto-unboxed to long.
     */
    private static HashMap<String, Long> tagValueMap;
    /**
     * Selects every column of DesignSet_Property for a single designSetId; the one '?' is a JDBC
     * positional parameter, so exactly one value must be bound at index 1 before the statement is
     * executed.
     */
    private static final String QUERY_DESIGNSET_PROPERTY_BY_ID = "SELECT * FROM DesignSet_Property WHERE designSetId=?";

    /**
     * The only constructor throws, so no instance can be created and every member is reached
     * through the class name.
     */
    public DesignRDBPersisterUtil() {
        throw new Error("Unresolved compilation problems: \n" +
                "\tThe declared package \"com.evrinex.dragonfly.framework.persistence\" does not match the expected package \"framework.persistence\"\n" +
                "\tThe import com.evrinex cannot be resolved\n" +
                "\tThe import com.evrinex cannot be resolved\n" +
                "\tThe import com.evrinex cannot be resolved\n" +
                "\tThe import com.evrinex cannot be resolved\n" +
                "\tThe import com.evrinex cannot be resolved\n" +
                "\tThe import com.evrinex cannot be resolved\n" +
                "\tThe import com.evrinex cannot be resolved\n" +
                "\tThe import com.evrinex cannot be resolved\n" +
                "\tThe import com.evrinex cannot be resolved\n" +
                "\tThe import com.evrinex cannot be resolved\n" +
                "\tThe import com.evrinex cannot be resolved\n" +
                "\tThe import com.evrinex cannot be resolved\n" +
                "\tThe import com.evrinex cannot be resolved\n" +
                "\tThe import com.evrinex cannot be resolved\n" +
                "\tThe import com.evrinex cannot be resolved\n" +
                "\tThe import com.evrinex cannot be resolved\n" +
                "\tThe import com.evrinex cannot be resolved\n" +
                "\tThe import com.evrinex cannot be resolved\n" +
                "\tPropertiesManager cannot be resolved\n" +
                "\tLocaleHelper cannot be resolved\n" +
                "\tPropertiesManager cannot be resolved\n" +
                "\tPropertiesManager cannot be resolved\n" +
                "\tResourceManager cannot be resolved\n" +
                "\tTagsAction cannot be resolved\n" +
                "\tLocaleHelper cannot be resolved\n" +
                "\tResourceManager cannot be resolved\n" +
                "\tStringUtil cannot be resolved\n" +
                "\tStringUtil cannot be resolved\n" +
                "\tStringUtil cannot be resolved\n" +
                "\tResourceManager cannot be resolved\n" +
                "\tLocaleHelper cannot be resolved to a variable\n" +
                "\tStringUtil cannot be resolved\n" +
                "\tStringUtil cannot be resolved\n" +
                "\tLocaleHelper cannot be resolved to a variable\n" +
                "\tStringUtil cannot be resolved\n" +
                "\tResourceManager cannot be resolved\n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tStringUtil cannot be resolved\n" +
                "\tDragonflyDBUtil cannot be resolved\n" +
                "\tDragonflyDBUtil cannot be resolved\n" +
                "\tLogger cannot be resolved\n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tLogger cannot be resolved\n" +
                "\tDesignSet cannot be resolved to a type\n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tStringUtil cannot be resolved\n" +
                "\tDragonflyDBUtil cannot be resolved\n" +
                "\tDragonflyDBUtil cannot be resolved\n" +
                "\tDesignSet cannot be resolved to a type\n" +
                "\tThe method deserializeDesignOwner(ResultSet) from the type DesignRDBPersisterUtil refers to the missing type DesignSet\n" +
                "\tLogger cannot be resolved\n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tLogger cannot be resolved\n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tStringUtil cannot be resolved\n" +
                "\tDragonflyDBUtil cannot be resolved\n" +
                "\tDragonflyDBUtil cannot be resolved\n" +
                "\tThe method deserializeDesignSets(ResultSet, boolean) from the type DesignRDBPersisterUtil refers to the missing type DesignSet\n" +
                "\tLogger cannot be resolved\n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tLogger cannot be resolved\n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tStringUtil cannot be resolved\n" +
                "\tDragonflyDBUtil cannot be resolved\n" +
                "\tDragonflyDBUtil cannot be resolved\n" +
                "\tThe method deserializeDesignSetsDeep(ResultSet, boolean) from the type DesignRDBPersisterUtil refers to the missing type DesignSet\n" +
                "\tLogger cannot be resolved\n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tLogger cannot be resolved\n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tStringUtil cannot be resolved\n" +
                "\tDragonflyDBUtil cannot be resolved\n" +
                "\tDragonflyDBUtil cannot be resolved\n" +
                "\tThe method deserializeDesigns(ResultSet) from the type DesignRDBPersisterUtil refers to the missing type Design\n" +
                "\tLogger cannot be resolved\n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tLogger cannot be resolved\n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tStringUtil cannot be resolved\n" +
                "\tDragonflyDBUtil cannot be resolved\n" +
                "\tDragonflyDBUtil cannot be resolved\n" +
                "\tThe method deserializeFilters(ResultSet) from the type DesignRDBPersisterUtil refers to the missing type FilterResultItem\n" +
                "\tLogger cannot be resolved\n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tLogger cannot be resolved\n" +
                "\tFilterResultItem cannot be resolved to a type\n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tLogger cannot be resolved\n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tStringUtil cannot be resolved\n" +
                "\tPartnerDesignInfo cannot be resolved to a type\n" +
                "\tStringUtil cannot be resolved\n" +
                "\tPartnerDesignUtil cannot be resolved\n" +
                "\tDesignSet cannot be resolved to a type\n" +
                "\tStringUtil cannot be resolved\n" +
                "\tStringUtil cannot be resolved\n");
    }

    /**
     * The no-argument overload and the Locale overload both throw, so neither returns a map.
     */
    public static HashMap<String, String> getTagsWithAutoTags() {
        throw new Error("Unresolved compilation problem: \n" +
                "\tLocaleHelper cannot be resolved\n");
    }

    public static HashMap<String, String> getTagsWithAutoTags(Locale locale) {
        throw new Error("Unresolved compilation problems: \n" +
                "\tPropertiesManager cannot be resolved\n" +
                "\tPropertiesManager cannot be resolved\n" +
                "\tResourceManager cannot be resolved\n");
    }

    /**
     * Throws before returning, so tagValueMap is not filled by this call and keeps whatever value
     * it had.
     */
    public static HashMap<String, Long> getTagValueMapping() {
        throw new Error("Unresolved compilation problem: \n" +
                "\tTagsAction cannot be resolved\n");
    }

    public static HashMap<String, String> getLocalizedTagMapping() {
        throw new Error("Unresolved compilation problem: \n" +
                "\tLocaleHelper cannot be resolved\n");
    }

    public static HashMap<String, String> getLocalizedTagMapping(Locale locale) {
        throw new Error("Unresolved compilation problem: \n" +
                "\tResourceManager cannot be resolved\n");
    }

    /**
     * Both translation directions throw for any input, including null or empty tags, so a caller
     * cannot rely on either to return a string.
     */
    public static String translateLocalizedTagBackToEnglish(String tag) {
        throw new Error("Unresolved compilation problems: \n" +
                "\tStringUtil cannot be resolved\n" +
                "\tStringUtil cannot be resolved\n" +
                "\tStringUtil cannot be resolved\n" +
                "\tResourceManager cannot be resolved\n" +
                "\tLocaleHelper cannot be resolved to a variable\n");
    }

    public static String translateEnglishTagToLocalized(String tag) {
        throw new Error("Unresolved compilation problems: \n" +
                "\tStringUtil cannot be resolved\n" +
                "\tStringUtil cannot be resolved\n" +
                "\tLocaleHelper cannot be resolved to a variable\n" +
                "\tStringUtil cannot be resolved\n" +
                "\tResourceManager cannot be resolved\n");
    }

    /**
     * Returns a raw Map, so a caller needs an unchecked cast to use typed keys; the body throws
     * before any connection or statement is opened, leaving nothing for the caller to close.
     */
    public static Map runQuery(String statement, List<Object> params, String className)
            throws PersistenceException {
        throw new Error("Unresolved compilation problems: \n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tStringUtil cannot be resolved\n" +
                "\tDragonflyDBUtil cannot be resolved\n" +
                "\tDragonflyDBUtil cannot be resolved\n" +
                "\tLogger cannot be resolved\n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tLogger cannot be resolved\n");
    }

    /**
     * The statement and params pair follow the same shape as the runQuery family: one list entry
     * per '?' in order. This method throws before either is used.
     */
    public static DesignSet runQueryDesignSetById(String statement, List<Object> params, String className)
            throws PersistenceException {
        throw new Error("Unresolved compilation problems: \n" +
                "\tDesignSet cannot be resolved to a type\n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tStringUtil cannot be resolved\n" +
                "\tDragonflyDBUtil cannot be resolved\n" +
                "\tDragonflyDBUtil cannot be resolved\n" +
                "\tDesignSet cannot be resolved to a type\n" +
                "\tThe method deserializeDesignOwner(ResultSet) from the type DesignRDBPersisterUtil refers to the missing type DesignSet\n" +
                "\tLogger cannot be resolved\n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tLogger cannot be resolved\n");
    }

    /**
     * The boolean argument is accepted, but the throw happens first, so both true and false end
     * the same way.
     */
    public static List runDesignSetQuery(String statement, List<Object> params, String className, boolean needDeserializeDesigns)
            throws PersistenceException {
        throw new Error("Unresolved compilation problems: \n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tStringUtil cannot be resolved\n" +
                "\tDragonflyDBUtil cannot be resolved\n" +
                "\tDragonflyDBUtil cannot be resolved\n" +
                "\tThe method deserializeDesignSets(ResultSet, boolean) from the type DesignRDBPersisterUtil refers to the missing type DesignSet\n" +
                "\tLogger cannot be resolved\n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tLogger cannot be resolved\n");
    }

    public static List runDesignSetDeepQuery(String statement, List<Object> params, String className, boolean needDeserializeFiles)
            throws PersistenceException {
        throw new Error("Unresolved compilation problems: \n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tStringUtil cannot be resolved\n" +
                "\tDragonflyDBUtil cannot be resolved\n" +
                "\tDragonflyDBUtil cannot be resolved\n" +
                "\tThe method deserializeDesignSetsDeep(ResultSet, boolean) from the type DesignRDBPersisterUtil refers to the missing type DesignSet\n" +
                "\tLogger cannot be resolved\n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tLogger cannot be resolved\n");
    }

    public static List runDesignQuery(String statement, List<Object> params, String className, boolean needDeserializeFiles)
            throws PersistenceException {
        throw new Error("Unresolved compilation problems: \n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tStringUtil cannot be resolved\n" +
                "\tDragonflyDBUtil cannot be resolved\n" +
                "\tDragonflyDBUtil cannot be resolved\n" +
                "\tThe method deserializeDesigns(ResultSet) from the type DesignRDBPersisterUtil refers to the missing type Design\n" +
                "\tLogger cannot be resolved\n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tLogger cannot be resolved\n");
    }

    public static List runFilterQuery(String statement, List<Object> params, String className)
            throws PersistenceException {
        throw new Error("Unresolved compilation problems: \n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tStringUtil cannot be resolved\n" +
                "\tDragonflyDBUtil cannot be resolved\n" +
                "\tDragonflyDBUtil cannot be resolved\n" +
                "\tThe method deserializeFilters(ResultSet) from the type DesignRDBPersisterUtil refers to the missing type FilterResultItem\n" +
                "\tLogger cannot be resolved\n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tLogger cannot be resolved\n");
    }

    /**
     * Throws without reading rs, so the cursor position is unchanged and the ResultSet stays open;
     * the caller still owns closing it.
     */
    public static List<FilterResultItem> deserializeFilters(ResultSet rs)
            throws PersistenceException {
        throw new Error("Unresolved compilation problems: \n" +
                "\tFilterResultItem cannot be resolved to a type\n" +
                "\tPersistenceException cannot be resolved to a type\n");
    }

    /**
     * Private helper taking a ResultSet and a column name; calling it throws rather than returning
     * true or false.
     */
    private static boolean columnExist(ResultSet resultSet, String column) {
        throw new Error("Unresolved compilation problem: \n" +
                "\tLogger cannot be resolved\n");
    }

    /**
     * As with deserializeFilters, the ResultSet is not advanced or closed here, whatever the
     * boolean argument.
     */
    public static List<DesignSet> deserializeDesignSets(ResultSet rs, boolean needDeserializeDesigns)
            throws PersistenceException {
        throw new Error("Unresolved compilation problem: \n" +
                "\tPersistenceException cannot be resolved to a type\n");
    }

    public static List<DesignSet> deserializeDesignSetsDeep(ResultSet rs, boolean needDeserializeFiles)
            throws PersistenceException {
        throw new Error("Unresolved compilation problem: \n" +
                "\tPersistenceException cannot be resolved to a type\n");
    }

    public static List<Design> deserializeDesigns(ResultSet rs)
            throws PersistenceException {
        throw new Error("Unresolved compilation problem: \n" +
                "\tPersistenceException cannot be resolved to a type\n");
    }

    /**
     * Declares SQLException, the checked exception that ResultSet accessors throw, but the Error
     * raised here is unchecked and escapes any SQLException handler.
     */
    public static Map<String, Object> deserialize(ResultSet resultSet)
            throws SQLException {
        throw new Error("Unresolved compilation problem: \n");
    }

    public static DesignSet deserializeDesignOwner(ResultSet rs)
            throws PersistenceException {
        throw new Error("Unresolved compilation problem: \n" +
                "\tPersistenceException cannot be resolved to a type\n");
    }

    /**
     * Returns a list of raw HashMap, so element types are unchecked at compile time; the call
     * throws before any row is read.
     */
    public static List<HashMap> deserializeObjects(ResultSet rs)
            throws SQLException {
        throw new Error("Unresolved compilation problem: \n" +
                "\tStringUtil cannot be resolved\n");
    }

    /**
     * JDBC parameter indexes on a PreparedStatement start at 1; this body throws before binding
     * anything, so statementObj keeps any parameters it already had.
     */
    public static void setStatementParams(PreparedStatement statementObj, List<Object> parameters)
            throws SQLException {
        throw new Error("Unresolved compilation problem: \n");
    }

    public static PartnerDesignInfo extractPartnerDesignInfo(ResultSet rs)
            throws SQLException {
        throw new Error("Unresolved compilation problem: \n" +
                "\tPartnerDesignInfo cannot be resolved to a type\n");
    }

    /**
     * The date-range, keyword, fuzzy-match, tags and brand clause builders each return a String,
     * and each throws for any input, including null or empty strings.
     */
    public static String createCreationDateClause(String fromDate, String toDate) {
        throw new Error("Unresolved compilation problem: \n" +
                "\tStringUtil cannot be resolved\n");
    }

    public static String createKeywordClause(String keywordString) {
        throw new Error("Unresolved compilation problem: \n");
    }

    public static String createFuzzyMatchingClause(String columns,
            String keywordString) {
        throw new Error("Unresolved compilation problem: \n");
    }

    public static String createTagsClause(String tagValues) {
        throw new Error("Unresolved compilation problem: \n" +
                "\tPartnerDesignUtil cannot be resolved\n");
    }

    public static String createBrandClause(String brand) {
        throw new Error("Unresolved compilation problem: \n");
    }

    /**
     * Takes a raw ArrayList of user ids and a domain string; it throws before reading either list
     * element.
     */
    public static List convertUserIdsToEmailAddresses(ArrayList userIds, String emailDomain) {
        throw new Error("Unresolved compilation problem: \n" +
                "\tDesignSet cannot be resolved to a type\n");
    }

    /**
     * The long-returning tag helpers down to getTagValueById all throw, so no tag value, not even
     * 0, is produced for any input.
     */
    public static long getTranslatedTagValue(String rawTag, String tagId) {
        throw new Error("Unresolved compilation problem: \n");
    }

    public static long translateTags(String tags) {
        throw new Error("Unresolved compilation problem: \n" +
                "\tStringUtil cannot be resolved\n");
    }

    public static long translateRawCategoryTags(String tags) {
        throw new Error("Unresolved compilation problem: \n");
    }

    public static long getTagValue(String tagId) {
        throw new Error("Unresolved compilation problem: \n");
    }

    public static long getTagValueById(String id) {
        throw new Error("Unresolved compilation problem: \n");
    }

    /**
     * Throws for every input, so the tags string is returned neither unchanged nor filtered.
     */
    public static String removeDupCategoryTags(String tags) {
        throw new Error("Unresolved compilation problem: \n" +
                "\tStringUtil cannot be resolved\n");
    }
}
