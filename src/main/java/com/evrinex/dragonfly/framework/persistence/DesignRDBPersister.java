package com.evrinex.dragonfly.framework.persistence;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.evrinex.dragonfly.api.bean.Design;
import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.framework.locale.Location_CN;
import com.evrinex.dragonfly.api.bean.PartnerDesignInfo;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.raas.client.QuotaData;
import com.evrinex.dragonfly.framework.raas.RAASConstants.RAAS_RENDER_TYPE;
import com.evrinex.dragonfly.api.search.SearchQuery;
import com.evrinex.dragonfly.framework.raas.client.Snapshot;

/**
 * Holds the SQL for design sets, designs, partner listings, set properties and underlay images,
 * with every member static. The statements use MySQL syntax: LIMIT offset,count, ON DUPLICATE KEY
 * UPDATE, and '#' as a comment start.
 */
public class DesignRDBPersister {

	/**
	 * Base for the DesignSet listings: one row per set, paired with its default design through
	 * DesignSet_Design.isDefault = 1, plus that design's thumbnailVersion. A set with no default
	 * row is left out, and a set with two default rows appears twice. isActive IS NOT FALSE keeps
	 * rows where isActive is NULL. DesignSet.id comes first so it is the first column, and it
	 * repeats inside DesignSet.*. The trailing '#' is plain text, not a JDBC marker, and must be
	 * replaced before the statement is prepared. Left as it is, MySQL reads '#' as the start of a
	 * comment running to the end of the line. These strings hold no line breaks, so every clause
	 * the constants below append (filters, ORDER BY, LIMIT ?,?) would be ignored, along with its
	 * '?' markers.
	 */
	private static String DESIGNSET_GENERIC_QUERY                       =
			"SELECT DesignSet.id, DesignSet.*, DesignSet_Design.designId as defaultDesign, Design.thumbnailVersion as defaultThumbnailVersion FROM DesignSet, DesignSet_Design, Design" +
			" WHERE Design.id = DesignSet_Design.designId AND DesignSet.id = DesignSet_Design.designSetId"+
			" AND	(DesignSet_Design.isDefault = 1 )" +
			" AND 	DesignSet.isActive is not false #";

	/**
	 * Counts the same sets as the listing base but does not join Design. A default row whose
	 * design has no Design row is counted here but not listed there. The trailing '#' follows the
	 * same replacement rule as in DESIGNSET_GENERIC_QUERY.
	 */
	private static String DESIGNSET_GENERIC_COUNT                       =
			"SELECT COUNT(*) AS result FROM DesignSet, DesignSet_Design WHERE DesignSet.id = DesignSet_Design.designSetId AND "
	        +" (DesignSet_Design.isDefault = 1 )" 
			+" AND DesignSet.isActive is not false #";
	
	/**
	 * Takes no '?' markers: the partner id and a trailing extra clause are put in as text at the
	 * two '#' signs. The first '#' is inside quotes, so its replacement becomes the value of a
	 * string literal. The second is outside quotes, and if left unreplaced it hides every
	 * condition appended after it by the featured and gallery counts.
	 */
	private static String QUERY_PARTNER_GENERIC_DESIGNS_COUNT =
			"SELECT COUNT(*) AS result FROM DesignSet, DesignSet_Partner WHERE DesignSet.id = DesignSet_Partner.designSetId AND "
	        +" DesignSet.isActive is not false AND DesignSet_Partner.partnerId = '#' #";

	/**
	 * Parameters in order: offset, then row count, as in MySQL's LIMIT offset,count. For page 3 at
	 * 20 rows per page, that is 40, 20. The gallery variants differ only in sort column, and all
	 * keep public sets that are not featured. An isFeatured of NULL counts as not featured.
	 */
	private static String QUERY_GALLERY_DESIGNS                         = DESIGNSET_GENERIC_QUERY + " AND DesignSet.isPublic IS TRUE AND DesignSet.isFeatured is not true" +
	                                                                       " ORDER BY lastUpdateDateTime DESC" +
	                                                                       " LIMIT ?,?";
	private static String QUERY_GALLERY_DESIGNS_MOST_VIEWED             = DESIGNSET_GENERIC_QUERY + " AND DesignSet.isPublic IS TRUE AND DesignSet.isFeatured is not true" +
	                                                                       " ORDER BY viewedTimes DESC" +
	                                                                       " LIMIT ?,?";
	private static String QUERY_GALLERY_DESIGNS_MOST_USED               = DESIGNSET_GENERIC_QUERY + " AND DesignSet.isPublic IS TRUE AND DesignSet.isFeatured is not true" +
	                                                                       " ORDER BY usedTimes DESC" +
	                                                                       " LIMIT ?,?";
	private static String QUERY_GALLERY_DESIGNS_TOP_RATED               = DESIGNSET_GENERIC_QUERY + " AND DesignSet.isPublic IS TRUE AND DesignSet.isFeatured is not true" +
	                                                                       " ORDER BY ratingScore DESC" +
	                                                                       " LIMIT ?,?";

	private static String QUERY_ALL_DESIGNS                             = DESIGNSET_GENERIC_QUERY + " AND DesignSet.isFeatured is not true" +
	                                                                       " ORDER BY lastUpdateDateTime DESC" +
	                                                                       " LIMIT ?,?";
	/**
	 * Parameters in order: userId, offset, row count. Featured sets are left out even when the
	 * user owns them.
	 */
	private static String QUERY_MY_DESIGNS_ALL                          = DESIGNSET_GENERIC_QUERY + " AND DesignSet.userId = ? AND DesignSet.isFeatured is not true" +
	                                                                       " ORDER BY lastUpdateDateTime DESC" +
	                                                                       " LIMIT ?,?";
	private static String QUERY_MY_DESIGNS_ALL_MOST_VIEWED              = DESIGNSET_GENERIC_QUERY + " AND DesignSet.userId = ? AND DesignSet.isFeatured is not true" +
	                                                                       " ORDER BY viewedTimes DESC" +
	                                                                       " LIMIT ?,?";
	private static String QUERY_MY_DESIGNS_ALL_MOST_USED                = DESIGNSET_GENERIC_QUERY + " AND DesignSet.userId = ? AND DesignSet.isFeatured is not true" +
	                                                                       " ORDER BY usedTimes DESC" +
	                                                                       " LIMIT ?,?";
	private static String QUERY_MY_DESIGNS_ALL_TOP_RATED                = DESIGNSET_GENERIC_QUERY + " AND DesignSet.userId = ? AND DesignSet.isFeatured is not true" +
	                                                                       " ORDER BY ratingScore DESC" +
	                                                                       " LIMIT ?,?";

	/**
	 * The public family uses isPublic = 1 and the private family below uses isPublic = 0. A set
	 * whose isPublic is NULL matches neither, though it still appears in the _ALL family.
	 */
	private static String QUERY_MY_DESIGNS_PUBLIC                       = DESIGNSET_GENERIC_QUERY + " AND DesignSet.userId = ? AND DesignSet.isPublic = 1 AND DesignSet.isFeatured is not true" +
	                                                                       " ORDER BY lastUpdateDateTime DESC" +
	                                                                       " LIMIT ?,?";
	private static String QUERY_MY_DESIGNS_PUBLIC_MOST_VIEWED           = DESIGNSET_GENERIC_QUERY + " AND DesignSet.userId = ? AND DesignSet.isPublic = 1 AND DesignSet.isFeatured is not true" +
	                                                                       " ORDER BY viewedTimes DESC" +
	                                                                       " LIMIT ?,?";
	private static String QUERY_MY_DESIGNS_PUBLIC_MOST_USED             = DESIGNSET_GENERIC_QUERY + " AND DesignSet.userId = ? AND DesignSet.isPublic = 1 AND DesignSet.isFeatured is not true" +
	                                                                       " ORDER BY usedTimes DESC" +
	                                                                       " LIMIT ?,?";
	private static String QUERY_MY_DESIGNS_PUBLIC_TOP_RATED             = DESIGNSET_GENERIC_QUERY + " AND DesignSet.userId = ? AND DesignSet.isPublic = 1 AND DesignSet.isFeatured is not true" +
	                                                                       " ORDER BY ratingScore DESC" +
	                                                                       " LIMIT ?,?";

	private static String QUERY_MY_DESIGNS_PRIVATE                      = DESIGNSET_GENERIC_QUERY + " AND DesignSet.userId = ? AND DesignSet.isPublic = 0 AND DesignSet.isFeatured is not true" +
			                                                               " ORDER BY lastUpdateDateTime DESC" +
			                                                               " LIMIT ?,?";
	private static String QUERY_MY_DESIGNS_PRIVATE_MOST_VIEWED          = DESIGNSET_GENERIC_QUERY + " AND DesignSet.userId = ? AND DesignSet.isPublic = 0 AND DesignSet.isFeatured is not true" +
			                                                               " ORDER BY viewedTimes DESC" +
			                                                               " LIMIT ?,?";
	private static String QUERY_MY_DESIGNS_PRIVATE_MOST_USED            = DESIGNSET_GENERIC_QUERY + " AND DesignSet.userId = ? AND DesignSet.isPublic = 0 AND DesignSet.isFeatured is not true" +
			                                                               " ORDER BY usedTimes DESC" +
			                                                               " LIMIT ?,?";
	private static String QUERY_MY_DESIGNS_PRIVATE_TOP_RATED            = DESIGNSET_GENERIC_QUERY + " AND DesignSet.userId = ? AND DesignSet.isPublic = 0 AND DesignSet.isFeatured is not true" +
			                                                               " ORDER BY ratingScore DESC" +
			                                                               " LIMIT ?,?";
	/**
	 * Featured listings carry no LIMIT, so they take no paging parameters and return every
	 * matching row. They are not limited to public sets.
	 */
	private static String QUERY_FEATURED_DESIGNS                        = DESIGNSET_GENERIC_QUERY + " AND DesignSet.isFeatured IS TRUE" +
	                                                                       " ORDER BY lastUpdateDateTime DESC";
	private static String QUERY_FEATURED_DESIGNS_MOST_VIEWED            = DESIGNSET_GENERIC_QUERY + " AND DesignSet.isFeatured IS TRUE" +
	                                                                       " ORDER BY viewedTimes DESC";
	private static String QUERY_FEATURED_DESIGNS_MOST_USED              = DESIGNSET_GENERIC_QUERY + " AND DesignSet.isFeatured IS TRUE" +
	                                                                       " ORDER BY usedTimes DESC";
	private static String QUERY_FEATURED_DESIGNS_TOP_RATED              = DESIGNSET_GENERIC_QUERY + " AND DesignSet.isFeatured IS TRUE" +
	                                                                       " ORDER BY ratingScore DESC";

	/**
	 * Count constants take no paging parameters. The MY_DESIGNS counts take userId as their only
	 * '?', in line with their list families.
	 */
	private static String QUERY_ALL_DESIGNS_COUNT                       = DESIGNSET_GENERIC_COUNT + " AND DesignSet.isFeatured is not true";
	private static String QUERY_MY_DESIGNS_ALL_COUNT                    = DESIGNSET_GENERIC_COUNT + " AND DesignSet.userId = ? AND DesignSet.isFeatured is not true";
	private static String QUERY_MY_DESIGNS_PUBLIC_COUNT                 = DESIGNSET_GENERIC_COUNT + " AND DesignSet.userId = ? AND DesignSet.isPublic = 1 AND DesignSet.isFeatured is not true";
	private static String QUERY_MY_DESIGNS_PRIVATE_COUNT                = DESIGNSET_GENERIC_COUNT + " AND DesignSet.userId = ? AND DesignSet.isPublic = 0 AND DesignSet.isFeatured is not true";
	private static String QUERY_FEATURED_DESIGNS_COUNT                  = DESIGNSET_GENERIC_COUNT + " AND DesignSet.isFeatured = 1";
	private static String QUERY_GALLERY_DESIGNS_COUNT                   = DESIGNSET_GENERIC_COUNT + " AND DesignSet.isPublic = 1 AND DesignSet.isFeatured is not true";

	/**
	 * One parameter, the set id. Sets with isActive false are not returned, but sets with isActive
	 * NULL are. For a set with no DesignSet_Design rows, designCount is NULL rather than 0,
	 * because the grouped subquery then yields no row. userName is NULL unless the owner's
	 * Membership row has useScreenName true.
	 */
	private static String QUERY_DESIGNSET_BY_ID                         =
			"SELECT DesignSet.id, DesignSet.*, (Select count(*) from DesignSet_Design dd where dd.designSetId =DesignSet.id group by DesignSet.id) as designCount,  (select screenName from Membership where Membership.id = DesignSet.userId and Membership.useScreenName is true) as userName " +
			"FROM DesignSet WHERE DesignSet.id = ? and DesignSet.isActive is not false";

	/**
	 * Finds the set in which the given design is the default. A design that belongs to a set only
	 * as a non-default member is not found. When several sets match, LIMIT 1 without ORDER BY
	 * returns any one of them.
	 */
	private static String QUERY_DESIGNSET_BY_DESIGNID                   =
			"select ds.id, ds.*, dsd.designId as defaultDesign, (Select count(*) from DesignSet_Design dd where dd.designSetId =ds.id group by ds.id) as designCount,  (select screenName from Membership where Membership.id = ds.userId and Membership.useScreenName is true) as userName from DesignSet as ds, DesignSet_Design dsd where dsd.designId = ?  and ds.id = dsd.designSetId and dsd.isDefault = 1 and ds.isActive is not false LIMIT 1";

	/**
	 * Eight parameters, in the order of the SET list. The statement has no WHERE clause of its
	 * own, so the row filter can only come through the '#' replacement. With the '#' left in
	 * place, the UPDATE would apply to every DesignSet row.
	 */
	private static String UPDATE_DESIGNSET_QUERY                        =
			"UPDATE DesignSet SET name = ?, categoryTags = ?, description = ?, isPublic = ?, brand = ?, userId = ?, isFeatured = ?, isActive = ? #";

	/**
	 * Same as UPDATE_DESIGNSET_QUERY without categoryTags: seven parameters, and the stored
	 * categoryTags stay as they are.
	 */
	private static String UPDATE_DESIGNSET_QUERY_WITH_NO_CATAGORY       =
			"UPDATE DesignSet SET name = ?, description = ?, isPublic = ?, brand = ?, userId = ?, isFeatured = ?, isActive = ? #";

	/**
	 * One parameter, the set id. Designs come back in designIndex order, each with the isDefault
	 * flag from its join row.
	 */
	private static String QUERY_DESIGNS_FOR_DESIGNSET                   =
			"SELECT Design.*, (select screenName from Membership where Membership.id = Design.userId and Membership.useScreenName is true) as userName, DesignSet_Design.isDefault " +
			"FROM DesignSet_Design, Design WHERE DesignSet_Design.designSetId = ? AND DesignSet_Design.designId = Design.id ORDER BY DesignSet_Design.designIndex";

	private static String QUERY_DESIGN_BY_ID                            =
			"SELECT Design.*, (select screenName from Membership where Membership.id = Design.userId and Membership.useScreenName is true) as userName from Design WHERE Design.id = ?";

	private static String QUERY_DEFAULT_DESIGN_FOR_DESIGNSET            = QUERY_DESIGNS_FOR_DESIGNSET.replace(" ORDER BY", " AND DesignSet_Design.isDefault = 1 ORDER BY") +
	                                                                      " LIMIT 1";
	
	//partner related
	private static final String QUERY_PARTNER_DESIGNSET_BY_ID = "select ds.*, (Select count(*) from DesignSet_Design dd where dd.designSetId =ds.id group by ds.id) as designCount, (select m.screenName from Membership m where ds.userId = m.id and m.useScreenName is true) as userName, dsp.* from DesignSet ds, Membership m, DesignSet_Partner dsp where ds.id=? and ds.userId = m.id and dsp.designSetId = ds.id and dsp.partnerId = ?";
	/**
	 * Base for the partner listings; its first parameter is the partner id. Unlike the general
	 * base, it matches default rows with isDefault IS TRUE. dsp.* comes last, so names such as
	 * isPublic occur twice in a row: once from ds and once from DesignSet_Partner. designCount is
	 * NULL for a set with no design rows.
	 */
	private static final String QUERY_PARTNER_DESIGNSET_GENERIC_QUERY =
			"select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand, (Select count(*) from DesignSet_Design dd where dd.designSetId =ds.id group by ds.id) as designCount,  dsd.designId as defaultDesign, d.thumbnailVersion as defaultThumbnailVersion, dsp.* " +
			" from DesignSet ds, DesignSet_Design dsd , Design d, DesignSet_Partner dsp " +
			" where d.id =dsd.designId and ds.id = dsd.designSetId and dsd.isDefault is true and dsp.partnerId = ? and ds.id = dsp.designSetId";

	/**
	 * Parameters in order: partnerId, offset, row count. Unlike the partner featured and gallery
	 * queries, this one tests the set's own ds.isFeatured rather than the partner flag. The '#'
	 * comes before ORDER BY and must be replaced by extra conditions or by nothing. Left in place,
	 * it hides ORDER BY and LIMIT ?,? as well.
	 */
	private static final String QUERY_PARTNER_ALL_DESIGNS = QUERY_PARTNER_DESIGNSET_GENERIC_QUERY + " and ds.isFeatured is not true and ds.isActive is not false # order by ds.lastUpdateDateTime desc LIMIT ?,?";
	/**
	 * Featured partner listings have no LIMIT, so partnerId is the only parameter. The featured
	 * test uses the partner's DesignSet_Partner flag.
	 */
	private static final String QUERY_PARTNER_FEATURED_DESIGNS = QUERY_PARTNER_DESIGNSET_GENERIC_QUERY + " and dsp.isFeatured is true and ds.isActive is not false # order by ds.lastUpdateDateTime desc";
	private static final String QUERY_PARTNER_FEATURED_DESIGNS_MOST_USED = QUERY_PARTNER_DESIGNSET_GENERIC_QUERY + " and dsp.isFeatured is true and ds.isActive is not false # order by ds.usedTimes desc";
	private static final String QUERY_PARTNER_FEATURED_DESIGNS_MOST_VIEWED  = QUERY_PARTNER_DESIGNSET_GENERIC_QUERY + " and dsp.isFeatured is true and ds.isActive is not false # order by ds.viewedTimes desc";
	private static final String QUERY_PARTNER_FEATURED_DESIGNS_TOP_RATED  = QUERY_PARTNER_DESIGNSET_GENERIC_QUERY + " and dsp.isFeatured is true and ds.isActive is not false # order by ds.ratingScore desc";
	/**
	 * Gallery here means public and not featured for this partner, with both judged by
	 * DesignSet_Partner flags rather than the set's own. Parameters: partnerId, offset, row count.
	 */
	private static final String QUERY_PARTNER_GALLERY_DESIGNS = QUERY_PARTNER_DESIGNSET_GENERIC_QUERY + " and dsp.isPublic is true and dsp.isFeatured is not true and ds.isActive is not false # order by ds.lastUpdateDateTime desc LIMIT ?,?";
	private static final String QUERY_PARTNER_GALLERY_DESIGNS_MOST_VIEWED  = QUERY_PARTNER_DESIGNSET_GENERIC_QUERY + " and dsp.isPublic is true and dsp.isFeatured is not true and ds.isActive is not false # order by ds.viewedTimes desc LIMIT ?,?";
	private static final String QUERY_PARTNER_GALLERY_DESIGNS_MOST_USED  = QUERY_PARTNER_DESIGNSET_GENERIC_QUERY + " and dsp.isPublic is true and dsp.isFeatured is not true and ds.isActive is not false # order by ds.usedTimes desc LIMIT ?,?";
	private static final String QUERY_PARTNER_GALLERY_DESIGNS_TOP_RATED = QUERY_PARTNER_DESIGNSET_GENERIC_QUERY + " and dsp.isPublic is true and dsp.isFeatured is not true and ds.isActive is not false # order by ds.ratingScore desc LIMIT ?,?";
	
	private static String QUERY_PARTNER_ALL_DESIGNS_COUNT  = QUERY_PARTNER_GENERIC_DESIGNS_COUNT;
	private static String QUERY_PARTNER_FEATURED_DESIGNS_COUNT  = QUERY_PARTNER_GENERIC_DESIGNS_COUNT+" AND DesignSet_Partner.isFeatured is true";
	private static String QUERY_PARTNER_GALLERY_DESIGNS_COUNT  = QUERY_PARTNER_GENERIC_DESIGNS_COUNT+" AND DesignSet_Partner.isPublic is true and DesignSet_Partner.isFeatured is not true";

	private static final String QUERY_DESIGNSET_PROPERTY_BY_ID = "SELECT * FROM DesignSet_Property WHERE designSetId = ?";
	/**
	 * The '#' must become a comma-separated list of set ids. An empty list would give IN (), which
	 * MySQL rejects as a syntax error.
	 */
	private static final String QUERY_DESIGNSET_PROPERTY_BY_IDS = "SELECT * FROM DesignSet_Property WHERE designSetId in (#)";
	private static final String QUERY_DESIGNSET_PROPERTY_UPDATE              = "UPDATE DesignSet_Property SET locationId=?, size=?, type=?, style=? WHERE designSetId=?";
	private static final String QUERY_DESIGNSET_PROPERTY_INSERT              = "INSERT INTO DesignSet_Property (designSetId, locationId,  size, type, style) VALUES (?, ?, ?, ?, ?)";	
	/**
	 * Removes every DesignSet_Property row for the given set id, not just one.
	 */
	private static final String QUERY_DESIGNSET_PROPERTY_DELETE              = "DELETE FROM DesignSet_Property WHERE designSetId=?";
	
	/**
	 * Yields no row for an unknown design id.
	 */
	private static final String QUERY_USERID_BY_DESIGN_ID                    = "SELECT userId FROM Design WHERE id = ?";

	/**
	 * Three parameters: designId, properties, and properties again for the update branch. The
	 * update branch runs only when the insert collides with a primary or unique key. One row per
	 * design therefore holds only if such a key covers designId.
	 */
	private static final String UNDERLAY_IMAGE_ADD                      =
			"INSERT INTO underlayimage (designId,properties) VALUES (?,?) ON DUPLICATE KEY UPDATE properties=?";

	private static final String UNDERLAY_IMAGE_QUERY_BY_DESIGNID        =
			"select designId, properties from underlayimage where designId = ?";

	private static final String UNDERLAY_IMAGE_DELETE                   =
			"DELETE FROM underlayimage where designId = ?";

	public DesignRDBPersister() {
	}

	/**
	 * Find all designs that a given user has created. Allow the client to indicate the sort order of the
	 * returned designs.
	 *
	 * @param query the search query containing the sort order
	 * @param userId the userId to fetch designs for
	 * @param whichDesigns sets whether public, private, or both sets of designs should be returned
	 * @throws PersistenceException
	 */
	public static List findMyDesignsById(SearchQuery query, String userId, String whichDesigns)
			throws PersistenceException {

		return null;
	}

	/**
	 * Get count of designs for given user private or public or all
	 *
	 * @param whichDesigns
	 * @param query
	 * @param userId
	 * @throws PersistenceException
	 */
	public static int findMyDesignsCountById(SearchQuery query, String userId, String whichDesigns)
			throws PersistenceException {

		return 0;

	}

	/**
	 * Find all company created designs. Allow the client to indicate the sort order of the
	 * returned designs.
	 *
	 * @param query
	 * @throws PersistenceException
	 */
	public static List findAllDesigns(SearchQuery query) throws PersistenceException {
		return null;
	}

	/**
	 * Get count of all designs.
	 *
	 * @param query
	 * @throws PersistenceException
	 */
	public static int findAllDesignsCount(SearchQuery query) throws PersistenceException {

		return 0;

	}

	/**
	 * Find all featured designs. Allow the client to indicate the sort order of the
	 * returned designs.
	 *
	 * @param query
	 * @throws PersistenceException
	 */
	public static List findFeaturedDesigns(SearchQuery query) throws PersistenceException {
		return null;
	}

	/**
	 * Get count of featured designs.
	 *
	 * @param query
	 * @throws PersistenceException
	 */
	public static int findFeaturedDesignsCount(SearchQuery query) throws PersistenceException {

		return 0;

	}

	/**
	 * Find all public designs. Allow the client to indicate the sort order of the
	 * returned designs.
	 *
	 * @param query
	 * @throws PersistenceException
	 */
	public static List findGalleryDesigns(SearchQuery query) throws PersistenceException {
		return null;
	}

	/**
	 * Get count of public designs.
	 *
	 * @param query
	 * @throws PersistenceException
	 */
	public static int findGalleryDesignsCount(SearchQuery query) throws PersistenceException {

		return 0;

	}


	/**
	 * Set all the incoming params on the statement.
	 *
	 * @param preparedStatement
	 * @param args
	 * @throws SQLException
	 */
	private static void setStatementParams(PreparedStatement preparedStatement, List<Object> args) throws SQLException {
	}
	
	private static PartnerDesignInfo extractPartnerDesignInfo(ResultSet rs) throws SQLException
	{
	 return null;
	}

	/**
	 * Add snapshot information to given list of <code>DesignSet</code> objects.
	 *
	 * @param designSets The sets to which snaphot information is to be added.
	 * @param partnerId  The partner Id.
	 * @return The given <code>designSets</code> list with snapshot information added.
	 * @throws PersistenceException
	 */
	public static ArrayList addSnapshotInfo(ArrayList designSets, String partnerId) throws PersistenceException {
		return null;
	}

	/**
	 * Add a set of DesignSet_Property data to the given designsets
	 *
	 * @param designSets
	 */
	public static List addPropertyInfo(ArrayList designSets,String partnerId)
	{
	    return null;
	}

	private static void addPropertyInfo(String id, ArrayList propList, String locationString, ArrayList designSets) throws PersistenceException{
	}

	private static Location_CN extractLocationInfo(String locationString)
			throws PersistenceException {
		return null;
	}

	/**
	 * Add snapshot information to given <code>DesignSet</code> object.
	 *
	 * @param designSet The set to which snaphot information is to be added.
	 * @param partnerId The partner Id.
	 */
	public static boolean addSnapshotInfo(DesignSet designSet, String partnerId) {
		return false;
	}

	/**
	 * Deserialize the rows of the given ResultSet into a list.
	 *
	 * @param rs The ResultSet.
	 * @return The deserialized rows.
	 */
	private static List<Object> deserializeToList(ResultSet rs) throws SQLException {

		return null;

	}

	private static String addQuotesToArg(String argument) {
		return null;
	}


	/**
	 * Update the DesignSet represented by the given <code>designSet</code> instance using the
	 * values represented therein.
	 *
	 * @param designSet The DesignSet instance that represents the database object that is to be updated.
	 * @return Number of rows affected.
	 */
	public static int updateDesignSet(DesignSet designSet) throws PersistenceException {
		return 0;
	}

	/**
	 * Execute a design set update
	 *
	 * @param query
	 * @param objects
	 * @throws PersistenceException
	 */
	private static int runUpdate(String query, List<Object> objects) throws PersistenceException {

		return 0;

	}

	/**
	 * Get the DesignSet represented by the given id.
	 *
	 * @param designSetId The ID of the DesignSet that is to be fetched.
	 * @return The <code>DesignSet</code> instance representing the DesignSet with the given <code>designSetId</code>.
	 */
	public static DesignSet getDesignSetByID(String designSetId) throws PersistenceException {
		return null;
	}

	public static DesignSet getDesignSetByID(String designSetId, String userId) throws PersistenceException {
		return null;
	}

	public static DesignSet getPartnerDesignSetById(String designSetId, String partnerId)
			throws PersistenceException {
		return null;

	}

	public static DesignSet getPartnerDesignSetById(String designSetId, String partnerId,String partnerDesignSetId)

			throws PersistenceException {
		return null;

	}

	/**
	 * Get the Design represented by the given id.
	 *
	 * @param designId The ID of the Design that is to be fetched.
	 * @return The <code>Design</code> instance representing the Design with the given <code>designId</code>.
	 */
	public static Design getDesignByID(String designId) throws PersistenceException {
		return null;

	}

	/**
	 * Get the Design represented by the given id.
	 *
	 * @param designId The ID of the Design that is to be fetched.
	 * @return The <code>Design</code> instance representing the Design with the given <code>designId</code>.
	 */
	public static Design getDesignByID(String designId, String userId) throws PersistenceException {
		return null;
	}

	/**
	 * Attempt to save the DesignSet represented by the given <code>designSet</code> instance. The return value is the set id
	 * of the saved object.
	 *
	 * @param designSet The DesignSet instance that represents the database object that is to be saved.
	 * @return the id of the saved Design.
	 * @throws PersistenceException
	 */
	public static int saveDesignSet(DesignSet designSet) throws PersistenceException {

		return 0;
	}

	/**
	 * Save a design set
	 *
	 * @param args
	 * @throws PersistenceException
	 */
	private static int runDesignSetInsert(List<Object> args) throws PersistenceException {
		return 0;

	}

	/**
	 * Save a design set
	 *
	 * @param designSet
	 * @throws PersistenceException
	 */
	static int runPartnerDesignSetUpdateOrInsert(DesignSet designSet) throws PersistenceException {
		return 0;

	}

	static int runDesignSetPropertyInsert(DesignSet designSet) throws PersistenceException {
		return 0;

	}

	static int runDesignSetPropertyUpdate(DesignSet designSet) throws PersistenceException {
		return 0;

	}

	static boolean hasProperty(DesignSet designSet){
		return false;
	}
	
	/**
	 * Delete the DesignSet represented by the given <code>designSet</code> instance.
	 *
	 * @param designSet The DesignSet instance that represents the database object that is to be deleted.
	 * @param brand     The brand.
	 * @return Number of rows affected.
	 */
	public static int deleteDesignSet(DesignSet designSet, String brand) throws PersistenceException {
		return 0;
	}

	/**
	 * Delete the Design represented by the given <code>designId</code> instance.
	 *
	 * @param designId The Design id that represents the database object that is to be deleted.
	 * @return Number of rows affected.
	 */
	public static int deleteDesignById(String designId, String partnerId) throws PersistenceException {
		return 0;
	}

	/**
	 * @param userId
	 * @param designId
	 * @throws PersistenceException
	 */
	public static String createFeaturedDesignSet(String userId, String designId) throws PersistenceException {
		return null;
	}

	public static List<Design> getDesignsForDesignSet(String designSetId, String brand) throws PersistenceException {
		return null;
	}

	/**
	 * Save the supplied design to the database
	 *
	 * @param design
	 * @throws PersistenceException
	 */
	public static void saveDesign(Design design, String partnerId, String userId) throws PersistenceException {
	}

	static void addOrUpdateUnderlayImage(Connection connection, Design design) {
	}

	static void deleteUnderlayImage(Connection connection, Design design) {
	}

	/**
	 * Get the default design for the given design set id
	 *
	 * @param designSetId
	 * @throws PersistenceException
	 */
	public static Design getDefaultDesignForDesignSet(String designSetId, String brand) throws PersistenceException {

	    return null;

	}


	private static List convertUserIdsToEmailAddresses(ArrayList userIds, String partnerId) {
		return null;
	}


	/**
	 * Set one of the designs in a design set as the default
	 *
	 * @param designSetId
	 * @param designId
	 * @throws PersistenceException
	 */
	public static int setDesignIsDefault(String designSetId, String designId, String partnerId) throws PersistenceException {

        return 0;

    }

	/**
	 * Set the index of a design in the set
	 *
	 * @param designSetId
	 * @param indexMap    - Map containing key=designId and value=new index
	 * @throws PersistenceException
	 */
	public static int setDesignIndex(String designSetId, Map<String, String> indexMap, String partnerId) throws PersistenceException {
        return 0;

	}

	/**
	 * Update category tags for design set
	 *
	 * @param designSetId
	 * @param categoryTags
	 */
	public static int updateDesignSetCategoryTags(String designSetId, String categoryTags, String userId) {
        return 0;
	}

	/**
	 * Save <code>Snapshot</code> information.
	 *
	 * @param userId         The user id of the <code>Snapshot</code> owner.
	 * @param designSetId    The designSetId.
	 * @param displayName    The display name.
	 * @param snapshotId     The snapshotId.
	 * @param pathName       The snapshot image path.
	 * @param snapshotTypeId The type of <code>Snapshot</code>.
	 * @throws PersistenceException if there was a failure to save data to database.
	 */
	public static void saveSnapshot(String userId, String designSetId, String displayName, String description, String snapshotId, String pathName, RAAS_RENDER_TYPE snapshotTypeId) throws PersistenceException {
	}

	public static void saveSnapshot(String userId, String designSetId, String displayName, String description, String snapshotId, String pathName, RAAS_RENDER_TYPE snapshotTypeId, String brand) throws PersistenceException {
	}

	/**
	 * Get the <code>Snapshot</code> informaiton for the given <code>snapshotId</code>.
	 *
	 * @param snapshotId The id.
	 * @return The snapshot.
	 * @throws PersistenceException in case of erors in fetching snapshot information.
	 */
	public static Snapshot getSnapshot(String snapshotId) throws PersistenceException {
		return null;
	}

	/**
	 * Get the list of <code>Snapshot</code>s for the given <code>userId</code>.
	 *
	 * @param userId The user id.
	 * @param brand  The brand
	 * @return The list of snapshots.
	 * @throws PersistenceException in case of erors in fetching snapshot information.
	 */
	public static List<Snapshot> getSnapshotsForUser(String userId, String brand) throws PersistenceException {
		return null;
	}

	/**
	 * Create a <code>QuotaData</code> bean from the given user id
	 *
	 * @param userId
	 * @throws PersistenceException
	 */
	public static QuotaData getQuotaData(String userId, int MAX_NEW_DESIGNSET_NUM, int MAX_NEW_BUNDLE_NUM, long MAX_SPACE_USAGE) throws PersistenceException {
	    return null;
	}

	private static Snapshot deserializeSnapshot(HashMap rsmap) {
		return null;
	}

	/**
	 * Delete the Snapshot.
	 *
	 * @param snapshotId The id of the <code>Snapshot</code> to be deleted.
	 * @return Number of rows affected.
	 */
	public static int deleteSnapshot(String snapshotId) throws PersistenceException {
		return 0;
	}

	/**
	 * Rename the Snapshot.
	 *
	 * @param snapshotId The id of the <code>Snapshot</code> to be renamed.
	 * @param newName    The new name for the <code>Snapshot</code>.
	 * @return Number of rows affected.
	 */
	public static int renameSnapshot(String snapshotId, String newName, String personalityId) throws PersistenceException {
		return 0;

	}

	/**
	 * Update view state for the snapshot
	 *
	 * @param viewState - 1 for case available view else it should be 0;
	 * @param snapshotId       - Snapshot id
	 */
	public static int updateSnapshotViewState(boolean viewState, String snapshotId) throws PersistenceException {
		return 0;
	}

	/**
	 * Delete all Snapshot that is associated with <code>designSetId</code>.
	 *
	 * @param designSetId The id of the designSet used to identify the <code>Snapshot</code> to be deleted.
	 * @throws PersistenceException if there was a failure to delete data from database.
	 */
	public static void deleteSnapshotByDesignSetId(String designSetId) throws PersistenceException {
	}

	/**
	 * get all Snapshots associated with the design set.
	 *
	 * @param designSetId
	 * @throws PersistenceException
	 */

	public static List<Snapshot> getDesignSetSnapshots(String designSetId) throws PersistenceException {
		return null;
	}

	/**
	 * @param userId
	 * @param designId
	 */
	public static void saveMyFavorite(String designId, String userId, String partnerId) throws PersistenceException {
	}

	/**
	 * @param userId
	 * @throws PersistenceException
	 */
	public static List<String> getMyFavoritesForUser(String userId) throws PersistenceException {
		return null;
	}

	/**
	 * @param designId
	 * @param userId
	 * @throws PersistenceException
	 */
	public static void deleteMyFavorite(String designId, String userId, String partnerId) throws PersistenceException {
	}

	/**
	 * Promote/demote the given designId
	 *
	 * @param designId the design id
	 * @param isPublic true if the design should be public, false otherwise
	 * @param userId   the user id
	 * @throws PersistenceException
	 */
	public static void promoteFeatureDesign(String designId, Boolean isPublic, String userId) throws PersistenceException {
	}

	public static String getUnderlayImagePropertiesByDesignId(String designId){
		return null;
	}

	public static String getUserIdByDesignId(String designId) throws PersistenceException {
		return null;

	}

}
