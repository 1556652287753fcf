/*
 * Defines the SQL text used to read design sets. The listing queries pair each design set with its
 * default design, and their variants add snapshot, property and community tables. The count
 * queries and the WHERE fragments are meant to be concatenated onto those statements. The
 * constructor and every static method throw java.lang.Error as soon as they run, so no statement
 * here is ever executed and no instance can be created. The final constants are complete
 * statements or fragments. The non-final static strings get no value in this class and so hold
 * null.
 */
package framework.persistence;

import java.util.ArrayList;
import java.util.List;

import unnamed.DESIGNTYPE;
import unnamed.DesignSet;
import unnamed.Keyword;
import unnamed.PersistenceException;
import unnamed.SearchQuery_CN;

/**  
 * <p>
 * Persists/Retrieves Design entity to/from Database 
 */
public class DesignRDBPersister_CN {

	/**
	 * Looks up one design set by id, bound to the single '?', with its owner and any partner
	 * links. The left join keeps a set that has no DesignSet_Partner row, giving one row with a
	 * null partnerId. A set linked to two partners gives two rows. The backtick quoting is MySQL
	 * identifier syntax.
	 */
	private static final String DESIGNSET_USER_PARTNER_QUERY =
			" select ds.id, ds.userid, dsPartner.partnerId from DesignSet ds "+
			"left join DesignSet_Partner dsPartner"+
			" on dsPartner.`designSetId`=ds.id "+
					" where ds.id=?";
	/**
	 * Base listing query in comma-join form. Requiring dsd.isDefault true keeps one row per set
	 * for each default link, and that row carries the default design's id and thumbnailVersion.
	 * The correlated subquery counts all of the set's DesignSet_Design links, not just the default
	 * one. Example: a set with three linked designs, one of them default, yields one row with
	 * designCount 3. The default link always exists for a returned row, so the subquery never
	 * comes back empty here. The trailing space lets a fragment starting with ' and' be appended
	 * directly.
	 */
	private static final String DESIGNSET_GENERIC_QUERY =
			"select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand, "+
					"(Select count(*) from DesignSet_Design dd where dd.designSetId =ds.id group by ds.id) as designCount, "+
					" dsd.designId as defaultDesign, d.thumbnailVersion as defaultThumbnailVersion "+
					" from DesignSet ds, DesignSet_Design dsd , Design d "+
					" where d.id =dsd.designId and ds.id = dsd.designSetId and dsd.isDefault is true ";

	/**
	 * Same columns and filters as DESIGNSET_GENERIC_QUERY, written with explicit JOIN ... ON. The
	 * text ends at 'is true' with no trailing space, so anything appended must start with a space;
	 * every IS_* fragment does.
	 */
	private static final String DESIGNSET_GENERIC_PARTNER_QUERY =
			" select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand, (Select count(*) from DesignSet_Design dd where dd.designSetId =ds.id group by ds.id) as designCount, "+
					"dsd.designId as defaultDesign, d.thumbnailVersion as defaultThumbnailVersion "+
					"from DesignSet ds join DesignSet_Design dsd on ds.id = dsd.designSetId "+
					"join Design d on d.id =dsd.designId "+
					"where dsd.isDefault is true";

	/**
	 * Extends the base listing with the DesignSnapshot columns snapshotId, designId and
	 * renderingType. The join matches ds.id against s.designId, so each set returns one row per
	 * matching snapshot. A set with no snapshot drops out entirely, and a set with two snapshots
	 * appears twice.
	 */
	private static final String DESIGNSET_SNAPSHOT_GENERIC_QUERY =
			"select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand, "+
					"(Select count(*) from DesignSet_Design dd where dd.designSetId =ds.id group by ds.id) as designCount, "+
					" dsd.designId as defaultDesign, d.thumbnailVersion as defaultThumbnailVersion,  s.id as snapshotId, s.designId, s.renderingType "+
					" from DesignSet ds, DesignSet_Design dsd , Design d, DesignSnapshot s "+
					" where d.id =dsd.designId and ds.id = dsd.designSetId and dsd.isDefault is true "+
					" and ds.id = s.designId ";

	/**
	 * Explicit-join twin of DESIGNSET_SNAPSHOT_GENERIC_QUERY with the same snapshot match on ds.id
	 * = s.designId. Like the other partner variants, it ends without a trailing space before any
	 * appended fragment.
	 */
	private static final String DESIGNSET_SNAPSHOT_GENERIC_PARTNER_QUERY = 
			"select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand, "+
					"(Select count(*) from DesignSet_Design dd where dd.designSetId =ds.id group by ds.id) as designCount, "+
					"dsd.designId as defaultDesign, d.thumbnailVersion as defaultThumbnailVersion, s.id as snapshotId, s.designId, s.renderingType "+ 
					"from DesignSet ds join DesignSet_Design dsd on ds.id = dsd.designSetId "+
					"join Design d on d.id =dsd.designId "+
					"join DesignSnapshot s on ds.id = s.designId "+
					"where dsd.isDefault is true";

	/**
	 * Adds the DesignSet_Property columns locationId, size, type and style. Here the alias dsp
	 * means DesignSet_Property, while in the partner-listing constants below dsp means
	 * DesignSet_Partner. The inner join drops sets without a property row and repeats a set once
	 * per property row.
	 */
	private static final String DESIGNSET_GENERIC_PROPERTY_QUERY =
			"select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand, "+
					"(Select count(*) from DesignSet_Design dd where dd.designSetId =ds.id group by ds.id) as designCount, "+
					" dsd.designId as defaultDesign, d.thumbnailVersion as defaultThumbnailVersion, "+
					" dsp.locationId, dsp.size, dsp.type, dsp.style "+
					" from DesignSet ds, DesignSet_Design dsd, Design d, DesignSet_Property dsp "+
					" where d.id = dsd.designId and ds.id = dsd.designSetId and dsd.isDefault is true "+
					" and ds.id = dsp.designSetId ";

	/**
	 * Explicit-join form of DESIGNSET_GENERIC_PROPERTY_QUERY, joining DesignSet_Property as dsp on
	 * the set id. It keeps the same row multiplication: one row per property row of each
	 * default-design pairing.
	 */
	private static final String DESIGNSET_GENERIC_PROPERTY_PARTNER_QUERY =
			" select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand, "+
					" (Select count(*) from DesignSet_Design dd where dd.designSetId =ds.id group by ds.id) as designCount, "+
					" dsd.designId as defaultDesign, d.thumbnailVersion as defaultThumbnailVersion, "+
					" dsp.locationId, dsp.size, dsp.type, dsp.style "+
					" from DesignSet ds join DesignSet_Design dsd on ds.id = dsd.designSetId "+ 
					" join Design d on d.id = dsd.designId "+
					" join DesignSet_Property dsp on ds.id = dsp.designSetId "+
					" where dsd.isDefault is true";

	/**
	 * Combines the snapshot and property joins. The row count per set is the product of its
	 * matching snapshot rows and property rows. Example: two snapshots and three property rows
	 * give six rows for one set, so callers that need one entry per set must collapse them, for
	 * instance with GROUP_BY_DESIGNSETID.
	 */
	private static final String DESIGNSET_SNAPSHOT_GENERIC_PROPERTY_QUERY =
			"select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand, "+
					"(Select count(*) from DesignSet_Design dd where dd.designSetId =ds.id group by ds.id) as designCount, "+
					" dsd.designId as defaultDesign, d.thumbnailVersion as defaultThumbnailVersion, "+
					" s.id as snapshotId, s.designId, s.renderingType, "+
					" dsp.locationId, dsp.size, dsp.type, dsp.style "+
					" from DesignSet ds, DesignSet_Design dsd, Design d, DesignSnapshot s, DesignSet_Property dsp "+
					" where d.id = dsd.designId and ds.id = dsd.designSetId and dsd.isDefault is true "+
					" and ds.id = s.designId "+
					" and ds.id = dsp.designSetId ";

	/**
	 * Explicit-join twin of the snapshot-plus-property listing. A set appears only if it has a
	 * default design, at least one snapshot and at least one property row.
	 */
	private static final String DESIGNSET_SNAPSHOT_GENERIC_PROPERTY_PARTNER_QUERY= 
			"select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand, "+
					"(Select count(*) from DesignSet_Design dd where dd.designSetId =ds.id group by ds.id) as designCount, "+
					" dsd.designId as defaultDesign, d.thumbnailVersion as defaultThumbnailVersion, "+
					" s.id as snapshotId, s.designId, s.renderingType, "+
					" dsp.locationId, dsp.size, dsp.type, dsp.style "+
					" from DesignSet ds join DesignSet_Design dsd on ds.id = dsd.designSetId "+
					"  join Design d on d.id = dsd.designId "+
					"join DesignSnapshot s on ds.id = s.designId "+
					"join DesignSet_Property dsp on ds.id = dsp.designSetId "+
					" where dsd.isDefault is true";

	/**
	 * Adds the Community columns name, city, cityId, area and areaId, reached through
	 * dsp.locationId. A property row whose locationId matches no Community id removes that row.
	 * The select list has both c.name and ds.name, so a reader working by column label must tell
	 * the two 'name' columns apart.
	 */
	private static final String DESIGNSET_GENERIC_PROPERTY_LOCATION_QUERY = 
			"select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand, "+
					"(Select count(*) from DesignSet_Design dd where dd.designSetId =ds.id group by ds.id) as designCount, "+
					" dsd.designId as defaultDesign, d.thumbnailVersion as defaultThumbnailVersion, "+
					" dsp.locationId, dsp.size, dsp.type, dsp.style, "+
					" c.name, c.city, c.cityId, c.area, c.areaId "+
					" from DesignSet ds, DesignSet_Design dsd, Design d, DesignSet_Property dsp, Community c "+
					" where d.id = dsd.designId and ds.id = dsd.designSetId and dsd.isDefault is true "+
					" and dsp.designSetId = ds.id "+
					" and c.id = dsp.locationId ";

	/**
	 * Explicit-join form of the property-plus-community listing, with the same community match
	 * through DesignSet_Property.locationId.
	 */
	private static final String DESIGNSET_GENERIC_PROPERTY_LOCATION_PARTNER_QUERY= 
			" select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand, "+
					" (Select count(*) from DesignSet_Design dd where dd.designSetId =ds.id group by ds.id) as designCount, "+
					" dsd.designId as defaultDesign, d.thumbnailVersion as defaultThumbnailVersion, "+
					" dsp.locationId, dsp.size, dsp.type, dsp.style, "+
					" c.name, c.city, c.cityId, c.area, c.areaId "+
					" from DesignSet ds join DesignSet_Design dsd on ds.id = dsd.designSetId "+
					" join Design d on  d.id = dsd.designId "+
					" join DesignSet_Property dsp on dsp.designSetId = ds.id "+
					" join Community c on c.id = dsp.locationId "+
					" where dsd.isDefault is true";

	/**
	 * Widest comma-join listing: default design, snapshots, properties and the community of each
	 * property. A set needs a row in every one of these tables to appear. Its row count per set is
	 * the product of its snapshot rows and property rows whose community exists.
	 */
	private static final String DESIGNSET_SNAPSHOT_GENERIC_PROPERTY_LOCATION_QUERY = 
			"select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand, "+
					"(Select count(*) from DesignSet_Design dd where dd.designSetId =ds.id group by ds.id) as designCount, "+
					" dsd.designId as defaultDesign, d.thumbnailVersion as defaultThumbnailVersion, "+
					" s.id as snapshotId, s.designId, s.renderingType, "+
					" dsp.locationId, dsp.size, dsp.type, dsp.style, "+
					" c.name, c.city, c.cityId, c.area, c.areaId "+
					" from DesignSet ds, DesignSet_Design dsd, Design d, DesignSnapshot s, DesignSet_Property dsp, Community c "+
					" where d.id = dsd.designId and ds.id = dsd.designSetId and dsd.isDefault is true "+
					" and ds.id = s.designId "+
					" and dsp.designSetId = ds.id "+
					" and c.id = dsp.locationId ";

	/**
	 * Explicit-join twin of DESIGNSET_SNAPSHOT_GENERIC_PROPERTY_LOCATION_QUERY. Like the other
	 * partner variants, it ends right after 'is true'.
	 */
	private static final String DESIGNSET_SNAPSHOT_GENERIC_PROPERTY_LOCATION_PARTNER_QUERY=
			"select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand, "+
					"(Select count(*) from DesignSet_Design dd where dd.designSetId =ds.id group by ds.id) as designCount, "+
					" dsd.designId as defaultDesign, d.thumbnailVersion as defaultThumbnailVersion, "+
					" s.id as snapshotId, s.designId, s.renderingType, "+
					" dsp.locationId, dsp.size, dsp.type, dsp.style, "+
					" c.name, c.city, c.cityId, c.area, c.areaId "+
					" from DesignSet ds join DesignSet_Design dsd on ds.id = dsd.designSetId "+
					"join Design d on d.id = dsd.designId "+
					"join DesignSnapshot s on ds.id = s.designId "+
					"join DesignSet_Property dsp on dsp.designSetId = ds.id "+
					"join Community c on c.id = dsp.locationId "+
					"where dsd.isDefault is true";

	/**
	 * Lists the design sets linked to one partner, whose partnerId is bound to the single '?'.
	 * Here dsp is DesignSet_Partner, and dsp.* appends every column of the link row after the
	 * design-set columns. Its text is identical to QUERY_PARTNER_DESIGNSET_GENERIC_QUERY.
	 */
	private static final String PARTNER_DESIGNSET_GENERIC_QUERY =
			"select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand, "+
					"(Select count(*) from DesignSet_Design dd where dd.designSetId =ds.id group by ds.id) as designCount, "+
					" dsd.designId as defaultDesign, d.thumbnailVersion as defaultThumbnailVersion, dsp.* "+
					" from DesignSet ds, DesignSet_Design dsd , Design d, DesignSet_Partner dsp "+
					" where d.id =dsd.designId and ds.id = dsd.designSetId and dsd.isDefault is true and dsp.partnerId = ? and ds.id = dsp.designSetId";

	/**
	 * Gallery filter for the listing queries: public, not featured, and not switched off. 'is not
	 * true' also matches NULL, so a set with isFeatured NULL counts as not featured. 'is not
	 * false' also matches NULL, so isActive NULL counts as active.
	 */
	private static final String IS_GALLERY_DESIGNS=" and ds.isPublic is true and ds.isFeatured is not true and ds.isActive is not false ";
	/**
	 * Featured filter. isFeatured must be exactly true, while isActive may be true or NULL.
	 */
	private static final String IS_FEATURED_DESIGNS=" and ds.isFeatured is true and ds.isActive is not false ";
	/**
	 * Filter for every non-featured, active set regardless of isPublic. The NULL handling is the
	 * same as in the gallery filter.
	 */
	private static final String IS_ALL_DESIGNS=" and ds.isFeatured is not true and ds.isActive is not false ";
	/**
	 * Owner filter. It carries its own '?' for userid, so that value must be bound at the position
	 * where this fragment lands among the statement's other placeholders. isFeatured is written
	 * without the ds alias and resolves to whichever joined table has that column.
	 */
	private static final String IS_MY_DESIGNS=" and ds.userid=? and isFeatured is not true and ds.isActive is not false ";

	/**
	 * Collapses the multiplied rows from the snapshot, property and community joins to one row per
	 * design set. It must come after every WHERE fragment and before any ORDER BY or LIMIT text.
	 */
	private static final String GROUP_BY_DESIGNSETID=" GROUP BY ds.id ";

	/**
	 * The sort strings and their _LIMIT variants are non-final and get no value in this class, so
	 * they are null. Concatenating a null String into SQL inserts the four letters 'null'.
	 */
	private static String SORT_BY_LASTUPDATED;
	private static String SORT_BY_MOSTVIEWED;
	private static String SORT_BY_MOSTUSED;
	private static String SORT_BY_TOPRATED;
	private static String SORT_BY_RATINGTIMES;
	private static String SORT_BY_LASTUPDATED_LIMIT;
	private static String SORT_BY_MOSTVIEWED_LIMIT;
	private static String SORT_BY_MOSTUSED_LIMIT;
	private static String SORT_BY_TOPRATED_LIMIT;
	private static String SORT_BY_RATINGTIMES_LIMIT;

	/**
	 * Long constant; this class itself never reads it.
	 */
	private static final long PARTNER_CACHE_DURATION = 120000L;

	/**
	 * Counts distinct design sets with at least one DesignSet_Design row. DISTINCT keeps a set
	 * counted once however many design or partner links it has: three design links and two
	 * partners give six joined rows but a count of 1. The alias 'count(*)' fixes the result
	 * column's label. There is no WHERE here, so GALLERY_DESIGNS_COUNT or FEATURED_DESIGNS_COUNT,
	 * which start with ' where', supply it.
	 */
	private static final String DESIGNSET_GENERIC_COUNT =
			"select count(distinct(ds.id)) as 'count(*)' "+
					" from DesignSet ds join DesignSet_Design dsd on ds.id = dsd.designSetId "+
					"left join DesignSet_Partner dspartner on dspartner.designSetId=ds.id";

	/**
	 * Count over sets that have at least one snapshot matched on ds.id = s.designId. The inner
	 * join leaves out sets with no snapshot, and DISTINCT cancels the repeats from several
	 * snapshots.
	 */
	private static final String DESIGNSET_SNAPSHOT_GENERIC_COUNT =
			"select count(distinct(ds.id)) as 'count(*)' "+
					"from DesignSet ds join DesignSet_Design dsd on ds.id = dsd.designSetId "+
					"join DesignSnapshot s on ds.id = s.designId "+
					"left join DesignSet_Partner dspartner on dspartner.designSetId=ds.id";

	/**
	 * Count over sets that have at least one DesignSet_Property row. In the count queries, dsp is
	 * DesignSet_Property and the partner table is aliased dspartner.
	 */
	private static final String DESIGNSET_GENERIC_PROPERTY_COUNT =
			"select count(distinct(ds.id)) as 'count(*)' "+
					" from DesignSet ds join DesignSet_Design dsd on ds.id = dsd.designSetId "+
					"join DesignSet_Property dsp on ds.id = dsp.designSetId "+
					"left join DesignSet_Partner dspartner on dspartner.designSetId=ds.id";

	/**
	 * Count requiring both a snapshot and a property row. DISTINCT removes the
	 * snapshot-times-property repetition that the listing variant shows.
	 */
	private static final String DESIGNSET_SNAPSHOT_GENERIC_PROPERTY_COUNT =
			"select count(distinct(ds.id)) as 'count(*)' "+
					" from DesignSet ds join DesignSet_Design dsd on ds.id = dsd.designSetId "+
					"join DesignSnapshot s on ds.id = s.designId "+
					"join DesignSet_Property dsp on ds.id = dsp.designSetId "+
					"left join DesignSet_Partner dspartner on dspartner.designSetId=ds.id";

	/**
	 * Count requiring a property row whose locationId matches a Community id.
	 */
	private static final String DESIGNSET_GENERIC_PROPERTY_LOCATION_COUNT =
			"select count(distinct(ds.id)) as 'count(*)' "+
					" from DesignSet ds join DesignSet_Design dsd on ds.id = dsd.designSetId "+
					"join DesignSet_Property dsp on ds.id = dsp.designSetId "+
					"join Community c on c.id = dsp.locationId "+
					"left join DesignSet_Partner dspartner on dspartner.designSetId=ds.id";

	/**
	 * Strictest count: the set needs a snapshot, a property row and a matching community. Any
	 * missing link leaves it out.
	 */
	private static final String DESIGNSET_SNAPSHOT_GENERIC_PROPERTY_LOCATION_COUNT =
			"select count(distinct(ds.id)) as 'count(*)' "+
					" from DesignSet ds join DesignSet_Design dsd on ds.id = dsd.designSetId "+
					"join DesignSnapshot s on ds.id = s.designId "+
					"join DesignSet_Property dsp on ds.id = dsp.designSetId "+
					"join Community c on c.id = dsp.locationId "+
					"left join DesignSet_Partner dspartner on dspartner.designSetId=ds.id";

	/**
	 * Counts sets linked to any partner, with the public flag taken from the DesignSet_Partner row
	 * rather than from DesignSet. No partner id is bound here, so links to every partner are
	 * counted. It already has a WHERE, so only ' and' fragments can follow.
	 */
	private static final String PARTNER_GENERIC_DESIGNS_COUNT =
			"select count(distinct(ds.id)) as 'count(*)' "+
					"from DesignSet ds, DesignSet_Design dsd , Design d, DesignSet_Partner dsp "+
					"where d.id =dsd.designId and ds.id = dsd.designSetId and dsd.isDefault is true and ds.id = dsp.designSetId and dsp.isPublic is true ";

	/**
	 * WHERE clause for the count queries that carry none. It uses 'dsd.isDefault = 1', so only
	 * sets with a default design link are counted, matching the listing queries' 'is true' test.
	 */
	private static final String GALLERY_DESIGNS_COUNT=" where ds.isFeatured is not true and ds.isPublic is true and dsd.isDefault = 1 and ds.isActive is not false ";
	/**
	 * Featured counterpart of GALLERY_DESIGNS_COUNT. It has no isPublic test, so private featured
	 * sets are counted too.
	 */
	private static final String FEATURED_DESIGNS_COUNT=" where ds.isFeatured is true and dsd.isDefault = 1 and ds.isActive is not false ";

	/**
	 * Like the sort strings, these assembled-query holders are non-final and never assigned in
	 * this class, so each stays null. Code that concatenates or runs them must set them first.
	 */
	private static String QUERY_ALL_DESIGNS;
	private static String QUERY_PARTNER_ALL_DESIGNS;
	private static String QUERY_ALL_DESIGNS_COUNT;
	private static String QUERY_PARTNER_ALL_DESIGNS_COUNT;
	private static String QUERY_MY_DESIGNS_ALL_COUNT;
	private static String QUERY_MY_DESIGNS_PUBLIC_COUNT;
	private static String QUERY_MY_DESIGNS_PRIVATE_COUNT;
	private static String QUERY_MY_DESIGNS_ALL;
	private static String QUERY_MY_DESIGNS_ALL_MOST_VIEWED;
	private static String QUERY_MY_DESIGNS_ALL_MOST_USED;
	private static String QUERY_MY_DESIGNS_ALL_TOP_RATED;
	private static String QUERY_MY_DESIGNS_PUBLIC;
	private static String QUERY_MY_DESIGNS_PUBLIC_MOST_VIEWED;
	private static String QUERY_MY_DESIGNS_PUBLIC_MOST_USED;
	private static String QUERY_MY_DESIGNS_PUBLIC_TOP_RATED;
	private static String QUERY_MY_DESIGNS_PRIVATE;
	private static String QUERY_MY_DESIGNS_PRIVATE_MOST_VIEWED;
	private static String QUERY_MY_DESIGNS_PRIVATE_MOST_USED;
	private static String QUERY_MY_DESIGNS_PRIVATE_TOP_RATED;
	private static String QUERY_FILTER_DESIGNSET_GENERIC;
	private static String QUERY_FILTER_DESIGNSET_SNAPSHOT_GENERIC;
	private static String QUERY_FILTER_DESIGNSET_GENERIC_PROPERTY;
	private static String QUERY_FILTER_DESIGNSET_SNAPSHOT_GENERIC_PROPERTY;
	private static String QUERY_FILTER_DESIGNSET_GENERIC_PROPERTY_LOCATION;
	private static String QUERY_FILTER_DESIGNSET_SNAPSHOT_GENERIC_PROPERTY_LOCATION;

	/**
	 * Same text as PARTNER_DESIGNSET_GENERIC_QUERY: one row per default-design pairing of each set
	 * linked to the partner bound at '?', followed by all DesignSet_Partner columns.
	 */
	private static final String QUERY_PARTNER_DESIGNSET_GENERIC_QUERY =
			"select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand, "+
					"(Select count(*) from DesignSet_Design dd where dd.designSetId =ds.id group by ds.id) as designCount, "+
					" dsd.designId as defaultDesign, d.thumbnailVersion as defaultThumbnailVersion, dsp.* "+
					" from DesignSet ds, DesignSet_Design dsd , Design d, DesignSet_Partner dsp "+
					" where d.id =dsd.designId and ds.id = dsd.designSetId and dsd.isDefault is true and dsp.partnerId = ? and ds.id = dsp.designSetId";

	/**
	 * Partner gallery listing. The public and featured tests use the DesignSet_Partner row, while
	 * the active test uses the set itself. With MySQL, whose backtick syntax this class uses, '#'
	 * starts a comment running to the end of the text. The ordering and 'LIMIT ?,?' after it are
	 * therefore not part of the statement, and its two '?' are not parameters. Only the partnerId
	 * placeholder remains to bind.
	 */
	private static final String QUERY_PARTNER_GALLERY_DESIGNS_MOST_USED =
			"select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand, "+
					"(Select count(*) from DesignSet_Design dd where dd.designSetId =ds.id group by ds.id) as designCount, "+
					" dsd.designId as defaultDesign, d.thumbnailVersion as defaultThumbnailVersion, dsp.* "+
					" from DesignSet ds, DesignSet_Design dsd , Design d, DesignSet_Partner dsp "+
					" where d.id =dsd.designId and ds.id = dsd.designSetId and dsd.isDefault is true and dsp.partnerId = ? and ds.id = dsp.designSetId"+
					" and dsp.isPublic is true and dsp.isFeatured is not true and ds.isActive is not false # order by ds.usedTimes desc LIMIT ?,?";

	/**
	 * Same filters as QUERY_PARTNER_GALLERY_DESIGNS_MOST_USED, ending in '# '. Under MySQL comment
	 * syntax, any sort or limit text concatenated after this constant becomes part of the comment
	 * and has no effect.
	 */
	private static final String QUERY_PARTNER_GALLERY_DESIGNS =
			"select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand, "+
					"(Select count(*) from DesignSet_Design dd where dd.designSetId =ds.id group by ds.id) as designCount, "+
					" dsd.designId as defaultDesign, d.thumbnailVersion as defaultThumbnailVersion, dsp.* "+
					" from DesignSet ds, DesignSet_Design dsd , Design d, DesignSet_Partner dsp "+
					" where d.id =dsd.designId and ds.id = dsd.designSetId and dsd.isDefault is true and dsp.partnerId = ? and ds.id = dsp.designSetId"+
					" and dsp.isPublic is true and dsp.isFeatured is not true and ds.isActive is not false # ";

	/**
	 * Non-final and unassigned in this class, so null.
	 */
	private static String QUERY_TOP_DESIGNSET;


	public DesignRDBPersister_CN() {
		// The constructor throws an unchecked Error on every call, so 'new
		// DesignRDBPersister_CN()' never returns an object. All other members are static and are
		// reached through the class name.
		throw new Error("Unresolved compilation problems: \n"
				+ "\tThe declared package \"com.example.dragonfly.framework.persistence\" does not match the expected package \"framework.persistence\"\n"
				+ "\tThe import com.example cannot be resolved\n"
				+ "\tThe import com.example cannot be resolved\n"
				+ "\tThe import com.example cannot be resolved\n"
				+ "\tThe import com.example cannot be resolved\n"
				+ "\tThe import com.example cannot be resolved\n"
				+ "\tThe import com.example cannot be resolved\n"
				+ "\tThe import com.example cannot be resolved\n"
				+ "\tThe import com.example cannot be resolved\n"
				+ "\tThe import com.example cannot be resolved\n"
				+ "\tThe import com.example cannot be resolved\n"
				+ "\tThe import com.example cannot be resolved\n"
				+ "\tThe import com.example cannot be resolved\n"
				+ "\tSearchQuery_CN cannot be resolved to a type\n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "\tSearchQuery cannot be resolved\n"
				+ "\tSearchQuery cannot be resolved\n"
				+ "\tSearchQuery cannot be resolved\n"
				+ "\tSearchQuery cannot be resolved\n"
				+ "\tSearchQuery cannot be resolved\n"
				+ "\tSearchQuery cannot be resolved\n"
				+ "\tSearchQuery cannot be resolved\n"
				+ "\tSearchQuery cannot be resolved\n"
				+ "\tSearchQuery cannot be resolved\n"
				+ "\tThe method runDesignSetQuery(String, List<Object>, String, boolean) from the type DesignRDBPersisterUtil refers to the missing type PersistenceException\n"
				+ "\tThe method addSnapshotInfo(ArrayList, String) from the type DesignRDBPersister refers to the missing type PersistenceException\n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "\tLogger cannot be resolved\n"
				+ "\tSearchQuery_CN cannot be resolved to a type\n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "\tThe method runQuery(String, List<Object>, String) from the type DesignRDBPersisterUtil refers to the missing type PersistenceException\n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "\tLogger cannot be resolved\n"
				+ "\tSearchQuery_CN cannot be resolved to a type\n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "\tStringUtil cannot be resolved\n"
				+ "\tPropertiesManager cannot be resolved\n"
				+ "\tPartnerDesignInfo cannot be resolved to a type\n"
				+ "\tStringUtil cannot be resolved\n"
				+ "\tStringUtil cannot be resolved\n"
				+ "\tThe method runDesignSetQuery(String, List<Object>, String, boolean) from the type DesignRDBPersisterUtil refers to the missing type PersistenceException\n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "\tLogger cannot be resolved\n"
				+ "\tSearchQuery_CN cannot be resolved to a type\n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "\tStringUtil cannot be resolved\n"
				+ "\tPropertiesManager cannot be resolved\n"
				+ "\tPartnerDesignInfo cannot be resolved to a type\n"
				+ "\tStringUtil cannot be resolved\n"
				+ "\tStringUtil cannot be resolved\n"
				+ "\tThe method runQuery(String, List<Object>, String) from the type DesignRDBPersisterUtil refers to the missing type PersistenceException\n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "\tLogger cannot be resolved\n"
				+ "\tSearchQuery_CN cannot be resolved to a type\n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "\tStringUtil cannot be resolved\n"
				+ "\tPropertiesManager cannot be resolved\n"
				+ "\tResultSetCache cannot be resolved\n"
				+ "\tThe method runDesignSetQuery(String, List<Object>, String, boolean) from the type DesignRDBPersisterUtil refers to the missing type PersistenceException\n"
				+ "\tThe method addSnapshotInfo(ArrayList, String) from the type DesignRDBPersister refers to the missing type PersistenceException\n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "\tLogger cannot be resolved\n"
				+ "\tResultSetCache cannot be resolved\n"
				+ "\tSearchQuery_CN cannot be resolved to a type\n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "\tStringUtil cannot be resolved\n"
				+ "\tPropertiesManager cannot be resolved\n"
				+ "\tResultSetCache cannot be resolved\n"
				+ "\tThe method runQuery(String, List<Object>, String) from the type DesignRDBPersisterUtil refers to the missing type PersistenceException\n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "\tLogger cannot be resolved\n"
				+ "\tDesignSet cannot be resolved to a type\n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "\tDesignSet cannot be resolved to a type\n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "\tSearchQuery cannot be resolved to a type\n"
				+ "\tSearchQuery_CN cannot be resolved to a type\n"
				+ "\tSearchQuery_CN cannot be resolved to a type\n"
				+ "\tSearchQuery_CN cannot be resolved to a type\n"
				+ "\tSearchQuery_CN cannot be resolved to a type\n"
				+ "\tSearchQuery_CN cannot be resolved to a type\n"
				+ "\tSearchQuery_CN cannot be resolved to a type\n"
				+ "\tSearchQuery_CN cannot be resolved to a type\n"
				+ "\tSearchQuery_CN cannot be resolved to a type\n"
				+ "\tSearchQuery_CN cannot be resolved to a type\n"
				+ "\tSearchQuery cannot be resolved to a type\n"
				+ "\tSearchQuery_CN cannot be resolved to a type\n"
				+ "\tKeyword cannot be resolved to a type\n"
				+ "\tSearchQuery cannot be resolved to a variable\n"
				+ "");
	}

	/**
	 * query for myDesigns by user id and partner id
	 * @throws PersistenceException 
	 */
	public static List findMyDesignsById(SearchQuery_CN query, String userId, String partnerId) throws PersistenceException {
		// Throws Error for any arguments, null included, before using the query, userId or
		// partnerId. The Error is unchecked and is not a PersistenceException, so a caller's
		// 'catch (PersistenceException)' does not stop it.
		throw new Error("Unresolved compilation problems: \n"
				+ "\tSearchQuery_CN cannot be resolved to a type\n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "\tSearchQuery cannot be resolved\n"
				+ "\tSearchQuery cannot be resolved\n"
				+ "\tSearchQuery cannot be resolved\n"
				+ "\tSearchQuery cannot be resolved\n"
				+ "\tSearchQuery cannot be resolved\n"
				+ "\tSearchQuery cannot be resolved\n"
				+ "\tSearchQuery cannot be resolved\n"
				+ "\tSearchQuery cannot be resolved\n"
				+ "\tSearchQuery cannot be resolved\n"
				+ "\tThe method runDesignSetQuery(String, List<Object>, String, boolean) from the type DesignRDBPersisterUtil refers to the missing type PersistenceException\n"
				+ "\tThe method addSnapshotInfo(ArrayList, String) from the type DesignRDBPersister refers to the missing type PersistenceException\n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "\tLogger cannot be resolved\n"
				+ "");
	}

	/**
	 * Declared to return a count of the user's designs for a partner. The body throws Error first,
	 * so no int is produced and no count query runs.
	 */
	public static int findMyDesignsCountById(SearchQuery_CN query, String userId, String partnerId) throws PersistenceException {
		throw new Error("Unresolved compilation problems: \n"
				+ "\tSearchQuery_CN cannot be resolved to a type\n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "\tThe method runQuery(String, List<Object>, String) from the type DesignRDBPersisterUtil refers to the missing type PersistenceException\n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "\tLogger cannot be resolved\n"
				+ "");
	}

	/**
	 * query for DesignSets according to the search query
	 * @throws PersistenceException 
	 */
	public static List findAllDesigns(SearchQuery_CN query) throws PersistenceException {
		// Throws Error on entry, so no listing is built from the search query and no list, empty
		// or otherwise, comes back.
		throw new Error("Unresolved compilation problems: \n"
				+ "\tSearchQuery_CN cannot be resolved to a type\n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "\tStringUtil cannot be resolved\n"
				+ "\tPropertiesManager cannot be resolved\n"
				+ "\tPartnerDesignInfo cannot be resolved to a type\n"
				+ "\tStringUtil cannot be resolved\n"
				+ "\tStringUtil cannot be resolved\n"
				+ "\tThe method runDesignSetQuery(String, List<Object>, String, boolean) from the type DesignRDBPersisterUtil refers to the missing type PersistenceException\n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "\tLogger cannot be resolved\n"
				+ "");
	}

	/**
	 * Count companion of findAllDesigns. It throws Error at once for every input, so callers
	 * pairing a page with its total get neither.
	 */
	public static int findAllDesignsCount(SearchQuery_CN query) throws PersistenceException {
		throw new Error("Unresolved compilation problems: \n"
				+ "\tSearchQuery_CN cannot be resolved to a type\n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "\tStringUtil cannot be resolved\n"
				+ "\tPropertiesManager cannot be resolved\n"
				+ "\tPartnerDesignInfo cannot be resolved to a type\n"
				+ "\tStringUtil cannot be resolved\n"
				+ "\tStringUtil cannot be resolved\n"
				+ "\tThe method runQuery(String, List<Object>, String) from the type DesignRDBPersisterUtil refers to the missing type PersistenceException\n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "\tLogger cannot be resolved\n"
				+ "");
	}

	/**
	 * query for FeatureDesigns according to the search query
	 * @throws PersistenceException 
	 */
	public static List findFeaturedDesigns(SearchQuery_CN query) throws PersistenceException {
		// Throws Error for any query value, so no featured listing is read and nothing is cached
		// or returned.
		throw new Error("Unresolved compilation problems: \n"
				+ "\tSearchQuery_CN cannot be resolved to a type\n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "\tStringUtil cannot be resolved\n"
				+ "\tPropertiesManager cannot be resolved\n"
				+ "\tResultSetCache cannot be resolved\n"
				+ "\tThe method runDesignSetQuery(String, List<Object>, String, boolean) from the type DesignRDBPersisterUtil refers to the missing type PersistenceException\n"
				+ "\tThe method addSnapshotInfo(ArrayList, String) from the type DesignRDBPersister refers to the missing type PersistenceException\n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "\tLogger cannot be resolved\n"
				+ "\tResultSetCache cannot be resolved\n"
				+ "");
	}

	/**
	 * Declared to count featured sets. The body throws Error before any SQL, including
	 * FEATURED_DESIGNS_COUNT, is used.
	 */
	public static int findFeaturedDesignsCount(SearchQuery_CN query) throws PersistenceException {
		throw new Error("Unresolved compilation problems: \n"
				+ "\tSearchQuery_CN cannot be resolved to a type\n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "\tStringUtil cannot be resolved\n"
				+ "\tPropertiesManager cannot be resolved\n"
				+ "\tResultSetCache cannot be resolved\n"
				+ "\tThe method runQuery(String, List<Object>, String) from the type DesignRDBPersisterUtil refers to the missing type PersistenceException\n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "\tLogger cannot be resolved\n"
				+ "");
	}

	/**
	 * query for one DesignSet by DesignSet id
	 * @param designSetId designset Id, required
	 * @return DesignSet with designset id
	 * @throws PersistenceException 
	 */
	public static DesignSet queryDesignSetById(String designSetId) throws PersistenceException {
		// Throws Error for every designSetId, including null or blank, so no DesignSet object and
		// no null result is ever returned.
		throw new Error("Unresolved compilation problems: \n"
				+ "\tDesignSet cannot be resolved to a type\n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "\tDesignSet cannot be resolved to a type\n"
				+ "");
	}

	/**
	 * Gallery listing entry point. It throws Error immediately, whatever query is passed.
	 */
	public static List findGalleryDesigns(SearchQuery_CN query) throws PersistenceException{
		throw new Error("Unresolved compilation problem: \n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "");
	}

	/**
	 * Gallery count entry point. The body throws Error, so no int reaches the caller.
	 */
	public static int findGalleryDesignsCount(SearchQuery_CN query) throws PersistenceException{

		throw new Error("Unresolved compilation problem: \n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "");
	}

	/**
	 * This and the other filter-value finders that follow each take a search query and a
	 * DESIGNTYPE and are declared to return a List. Each throws Error on the first statement, so
	 * no filter values are produced.
	 */
	public static List findLocale(SearchQuery_CN query, DESIGNTYPE designType) throws PersistenceException {
		throw new Error("Unresolved compilation problem: \n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "");

	}

	/**
	 * Throws Error for every query and designType pair.
	 */
	public static List findRoomType(SearchQuery_CN query, DESIGNTYPE designType) throws PersistenceException {
		throw new Error("Unresolved compilation problem: \n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "");
	}

	/**
	 * Throws Error before reading either argument.
	 */
	public static List findStyle(SearchQuery_CN query, DESIGNTYPE designType) throws PersistenceException {
		throw new Error("Unresolved compilation problem: \n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "");
	}

	/**
	 * Throws Error unconditionally, so no city list is returned.
	 */
	public static List findCity(SearchQuery_CN query, DESIGNTYPE designType) throws PersistenceException {
		throw new Error("Unresolved compilation problem: \n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "");
	}

	/**
	 * Throws Error unconditionally, whatever designType is given.
	 */
	public static List findDistrict(SearchQuery_CN query, DESIGNTYPE designType) throws PersistenceException {
		throw new Error("Unresolved compilation problem: \n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "");
	}

	/**
	 * Throws Error for every input, null included.
	 */
	public static List findCommunity(SearchQuery_CN query, DESIGNTYPE designType) throws PersistenceException {
		throw new Error("Unresolved compilation problem: \n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "");
	}

	/**
	 * Throws Error at once and returns no list.
	 */
	public static List findArea(SearchQuery_CN query, DESIGNTYPE designType) throws PersistenceException {
		throw new Error("Unresolved compilation problem: \n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "");
	}

	/**
	 * Throws Error for any query and designType.
	 */
	public static List findImageType(SearchQuery_CN query, DESIGNTYPE designType) throws PersistenceException {
		throw new Error("Unresolved compilation problem: \n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "");
	}

	public static List findFilter(SearchQuery_CN query, DESIGNTYPE designType,
			String root_designtype, boolean isMyDesign, boolean isGallery,
			boolean isNewDesign) throws PersistenceException{
		// The widest filter entry point, with flags for my-designs, gallery and new-design modes.
		// Whatever the flag combination, the body throws Error before any of them is consulted.
		throw new Error("Unresolved compilation problem: \n"
				+ "\tPersistenceException cannot be resolved to a type\n"
				+ "");
	}

	/**
	 * Package-private predicate declared to report whether a query needs the snapshot join. It
	 * throws Error instead of returning true or false.
	 */
	static boolean needQuerySnapshotTable(SearchQuery_CN query) {
		throw new Error("Unresolved compilation problem: \n"
				+ "\tSearchQuery_CN cannot be resolved to a type\n"
				+ "");
	}

	/**
	 * Predicate for the property join. It throws Error on every call, so it gives no boolean.
	 */
	static boolean needQueryPropertyTable(SearchQuery_CN query) {
		throw new Error("Unresolved compilation problem: \n"
				+ "\tSearchQuery_CN cannot be resolved to a type\n"
				+ "");
	}

	/**
	 * Predicate for the community join. It throws Error for any query.
	 */
	static boolean needQueryCommunityTable(SearchQuery_CN query) {
		throw new Error("Unresolved compilation problem: \n"
				+ "\tSearchQuery_CN cannot be resolved to a type\n"
				+ "");
	}

	/**
	 * Declared to build a SQL clause from the query and design type. It throws Error, so no clause
	 * text, not even an empty string, is returned.
	 */
	static String createDesignTypeClause(SearchQuery_CN query, DESIGNTYPE designType) {
		throw new Error("Unresolved compilation problem: \n"
				+ "\tSearchQuery_CN cannot be resolved to a type\n"
				+ "");
	}

	/**
	 * Clause builder for the locale filter. It throws Error on every call.
	 */
	static String createLocaleClause(SearchQuery_CN query) {
		throw new Error("Unresolved compilation problem: \n"
				+ "\tSearchQuery_CN cannot be resolved to a type\n"
				+ "");
	}

	/**
	 * Clause builder for snapshot conditions. It throws Error before producing any text.
	 */
	static String createSnapshotClause(SearchQuery_CN query) {
		throw new Error("Unresolved compilation problem: \n"
				+ "\tSearchQuery_CN cannot be resolved to a type\n"
				+ "");
	}

	/**
	 * Clause builder for property conditions. It throws Error for any query.
	 */
	static String createPropertyClause(SearchQuery_CN query) {
		throw new Error("Unresolved compilation problem: \n"
				+ "\tSearchQuery_CN cannot be resolved to a type\n"
				+ "");
	}

	/**
	 * Clause builder for location conditions. It throws Error unconditionally.
	 */
	static String createLocationClause(SearchQuery_CN query) {
		throw new Error("Unresolved compilation problem: \n"
				+ "\tSearchQuery_CN cannot be resolved to a type\n"
				+ "");
	}

	/**
	 * Sorting clause builder with a partner switch. It throws Error for both values of isPartner.
	 */
	static String createSorterClause(SearchQuery_CN query, boolean isPartner) {
		throw new Error("Unresolved compilation problem: \n"
				+ "\tSearchQuery_CN cannot be resolved to a type\n"
				+ "");
	}

	/**
	 * Keyword clause builder. It throws Error before reading the query.
	 */
	static String createKeywordClause(SearchQuery_CN query) {
		throw new Error("Unresolved compilation problem: \n"
				+ "\tSearchQuery_CN cannot be resolved to a type\n"
				+ "");
	}

	private static String createFuzzyMatchingClause(
			ArrayList<Keyword> keywordList) {
		// Private helper over a keyword list. It throws Error for any list, empty or null.
		throw new Error("Unresolved compilation problem: \n"
				+ "\tKeyword cannot be resolved to a type\n"
				+ "");
	}

	public static ArrayList queryTopContestDesignSets (String contestId, int count, String partnerId) throws Exception{
		// Declared to throw Exception, but it raises Error, which 'catch (Exception e)' does not
		// catch, for every contestId, count and partnerId, so no list is ever returned.
		throw new Error("Unresolved compilation problem: \n"
				+ "\tSearchQuery cannot be resolved to a variable\n"
				+ "");
	}


}
