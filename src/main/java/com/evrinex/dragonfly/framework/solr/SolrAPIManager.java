package com.evrinex.dragonfly.framework.solr;

import com.evrinex.dragonfly.api.bean.Design;
import com.evrinex.dragonfly.api.bean.DesignException;
import com.evrinex.dragonfly.api.bean.DesignRelationship;
import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.api.bean.PartnerDesignInfo;
import com.evrinex.dragonfly.api.search.SearchQuery;
import com.evrinex.dragonfly.framework.cache.MCClient;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.services.brand.data.BrandItem;
import com.evrinex.dragonfly.services.brand.data.BrandQuery;
import com.evrinex.dragonfly.services.user.data.UserEntity;
import com.evrinex.dragonfly.services.user.data.UserQuery;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the queries that SolrAPIUtil builds against the Solr cores (hsdesignset, hsmembership,
 * contentengine-family, contentengine-item) on the server named by the property
 * com.evrinex.dragonfly.solr.host (host:port), and turns the JSON answers into design sets,
 * brand items and users. Each answer is kept in the local cache, under its request URL, for the
 * query's cache duration.
 */
public class SolrAPIManager 
{
	private static final String SOLR_HOST = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.solr.host");
	private static final String SOLR_URL_FORMAT = "http://%s/solr/%s/select?%s";
	private static final int SOLR_TIMEOUT = 30000;
	/**
	 * Characters that may stand in a URL query as they are; every other one is percent-encoded.
	 */
	private static final String QUERY_SAFE_CHARS = "-._~!$&'()*+,;=:@/?%";
	
	private static SolrAPIManager instance = new SolrAPIManager();
	
	private SolrAPIManager()
	{
	}
	
	public static SolrAPIManager getInstance()
	{
		return instance;
	}
	
	/**
	 * Featured design sets matching the query, in its sort order and page.
	 */
	public List<DesignSet> findFeaturedDesigns(SearchQuery query) throws IOException
	{
		return findDesignSets(SolrAPIUtil.convert2SolrQuery(query, Boolean.TRUE));
	}
	
	public int findFeaturedDesignsCount(SearchQuery query) throws IOException
	{
		return getCount(SolrAPIUtil.convert2SolrQuery(query, Boolean.TRUE));
	}
	
	/**
	 * Public design sets that are not featured, matching the query.
	 */
	public List<DesignSet> findGalleryDesigns(SearchQuery query) throws IOException
	{
		return findDesignSets(buildGalleryQuery(query));
	}
	
	public int findGalleryDesignsCount(SearchQuery query) throws IOException
	{
		return getCount(buildGalleryQuery(query));
	}
	
	/**
	 * Design sets of the owner named in the query's criteria (userid:...), public or not.
	 */
	public List<DesignSet> findMyDesignsById(SearchQuery query) throws IOException
	{
		return findDesignSets(SolrAPIUtil.convert2SolrQuery(query));
	}
	
	public int findMyDesignsCountById(SearchQuery query) throws IOException
	{
		return getCount(SolrAPIUtil.convert2SolrQuery(query));
	}
	
	/**
	 * Brand content items of the query's core. With a group field, one item per group. An empty
	 * list when Solr cannot be reached or answers with an error.
	 */
	public List<BrandItem> findBrandContent(BrandQuery brandQuery)
	{
		List<BrandItem> brandItems = new ArrayList<BrandItem>();
		try
		{
			for (JSONObject doc : getDocs(SolrAPIUtil.convertBrandQuery2SolrQuery(brandQuery)))
			{
				brandItems.add(convert2BrandItem(doc));
			}
		}
		catch (Exception e)
		{
			Logger.error(SolrAPIManager.class, "findBrandContent error, core=" + brandQuery.getCore(), e);
		}
		return brandItems;
	}
	
	/**
	 * Members matching the query. An empty list when Solr cannot be reached or answers with an
	 * error.
	 */
	public List<UserEntity> getUserList(UserQuery query)
	{
		List<UserEntity> users = new ArrayList<UserEntity>();
		try
		{
			for (JSONObject doc : getDocs(SolrAPIUtil.convertUserQuery2SolrQuery(query)))
			{
				users.add(convert2UserEntity(doc));
			}
		}
		catch (Exception e)
		{
			Logger.error(SolrAPIManager.class, "getUserList error", e);
		}
		return users;
	}
	
	/**
	 * Number of members matching the query; 0 when Solr cannot be reached.
	 */
	public int getUserCount(UserQuery query)
	{
		try
		{
			return getCount(SolrAPIUtil.convertUserQuery2SolrQuery(query));
		}
		catch (Exception e)
		{
			Logger.error(SolrAPIManager.class, "getUserCount error", e);
		}
		return 0;
	}
	
	private SolrQuery buildGalleryQuery(SearchQuery query)
	{
		SolrQuery solrQuery = SolrAPIUtil.convert2SolrQuery(query, Boolean.FALSE);
		// partner galleries already carry isPublic:true
		if (!solrQuery.getFilterQuery().contains("isPublic:true"))
		{
			solrQuery.getFilterQuery().add("isPublic:true");
		}
		return solrQuery;
	}
	
	private List<DesignSet> findDesignSets(SolrQuery solrQuery) throws IOException
	{
		List<DesignSet> designSets = new ArrayList<DesignSet>();
		for (JSONObject doc : getDocs(solrQuery))
		{
			designSets.add(convert2DesignSet(doc));
		}
		return designSets;
	}
	
	/**
	 * The documents of the answer: response.docs, or for a grouped query the first document of
	 * each group.
	 */
	private List<JSONObject> getDocs(SolrQuery solrQuery) throws IOException
	{
		JSONObject result = query(solrQuery);
		List<JSONObject> docs = new ArrayList<JSONObject>();
		if (!StringUtil.isEmpty(solrQuery.getGroupField()))
		{
			JSONArray groups = result.getJSONObject("grouped").getJSONObject(solrQuery.getGroupField()).getJSONArray("groups");
			for (int i = 0; i < groups.length(); i++)
			{
				JSONArray groupDocs = groups.getJSONObject(i).getJSONObject("doclist").getJSONArray("docs");
				if (groupDocs.length() > 0)
				{
					docs.add(groupDocs.getJSONObject(0));
				}
			}
		}
		else
		{
			JSONArray resultDocs = result.getJSONObject("response").getJSONArray("docs");
			for (int i = 0; i < resultDocs.length(); i++)
			{
				docs.add(resultDocs.getJSONObject(i));
			}
		}
		return docs;
	}
	
	/**
	 * Number of documents matching the query (numFound), whatever its page.
	 */
	private int getCount(SolrQuery solrQuery) throws IOException
	{
		JSONObject result = query(solrQuery);
		if (!StringUtil.isEmpty(solrQuery.getGroupField()))
		{
			return result.getJSONObject("grouped").getJSONObject(solrQuery.getGroupField()).getInt("matches");
		}
		return result.getJSONObject("response").getInt("numFound");
	}
	
	/**
	 * Sends the query to its core and parses the JSON answer, from the local cache when the same
	 * request was answered within the query's cache duration.
	 */
	private JSONObject query(SolrQuery solrQuery) throws IOException
	{
		if (StringUtil.isEmpty(SOLR_HOST))
		{
			throw new IOException("property com.evrinex.dragonfly.solr.host is not set");
		}
		// the callers give -1 for no limit, a row count Solr refuses: ask for every row after start
		// (Solr adds start to the row count, so the sum must stay an int)
		if (solrQuery.getRows() < 0)
		{
			solrQuery.setRows(Integer.MAX_VALUE - solrQuery.getStart());
		}
		String url = String.format(SOLR_URL_FORMAT, SOLR_HOST, solrQuery.getCore(), encodeQuery(SolrAPIUtil.convert2URL(solrQuery)));
		String answer = (String) MCClient.getLocalCache().get(url);
		if (answer == null)
		{
			long startTime = System.currentTimeMillis();
			answer = requestSolr(url);
			Logger.debug(SolrAPIManager.class, "solr query, url=" + url + ",time(ms):" + (System.currentTimeMillis() - startTime));
			MCClient.getLocalCache().set(url, answer, solrQuery.getCacheDuration());
		}
		try
		{
			return new JSONObject(answer);
		}
		catch (JSONException e)
		{
			throw new IOException("bad solr answer, url=" + url, e);
		}
	}
	
	private String requestSolr(String url) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(SOLR_TIMEOUT);
		conn.setReadTimeout(SOLR_TIMEOUT);
		try
		{
			int status = conn.getResponseCode();
			InputStream stream = (status == HttpURLConnection.HTTP_OK) ? conn.getInputStream() : conn.getErrorStream();
			String body = "";
			if (stream != null)
			{
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int count;
				while ((count = stream.read(buf)) != -1)
				{
					bytes.write(buf, 0, count);
				}
				stream.close();
				body = bytes.toString("UTF-8");
			}
			if (status != HttpURLConnection.HTTP_OK)
			{
				throw new IOException("solr answered " + status + ", url=" + url + ", " + body);
			}
			return body;
		}
		finally
		{
			conn.disconnect();
		}
	}
	
	/**
	 * Percent-encodes the characters of the query string that may not stand in a URL as they are
	 * (range brackets, quotes, backslashes, non-ASCII text); '%', '+', '&' and '=' are kept, since
	 * SolrAPIUtil has already encoded the values.
	 */
	private static String encodeQuery(String query) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < query.length(); i++)
		{
			char c = query.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || QUERY_SAFE_CHARS.indexOf(c) != -1)
			{
				sb.append(c);
			}
			else
			{
				int end = (Character.isHighSurrogate(c) && i + 1 < query.length()) ? i + 2 : i + 1;
				for (byte b : query.substring(i, end).getBytes("UTF-8"))
				{
					sb.append(String.format("%%%02X", b & 0xff));
				}
				i = end - 1;
			}
		}
		return sb.toString();
	}
	
	/**
	 * Builds a design set from an hsdesignset document, with the same members the database
	 * listings fill: default design and its thumbnail version, owner, rating, brand, partner
	 * info and cover image, plus the counters and dates of the index.
	 */
	private DesignSet convert2DesignSet(JSONObject doc)
	{
		DesignSet ds = new DesignSet();
		ds.setId(getString(doc, "id"));
		ds.setDesigner(getString(doc, "userid"));
		ds.setName(getString(doc, "name"));
		ds.setDescription(getString(doc, "description"));
		ds.setDesignId(getString(doc, "designId"));
		ds.setAddedToGallery(doc.optBoolean("isPublic"));
		ds.setFeatured(doc.optBoolean("isFeatured"));
		ds.setRatingTimes(doc.optInt("ratingTimes"));
		ds.setRatingSummary(doc.optDouble("ratingSummary", 0));
		ds.setViewedTimes(doc.optInt("viewedTimes"));
		ds.setReferencedTimes(doc.optInt("usedTimes"));
		ds.setBrand(getString(doc, "brand"));
		ds.setTags(getString(doc, "tags"));
		ds.setLocale(getString(doc, "locale"));
		ds.setDesignCount(doc.optInt("designCount"));
		ds.setCoverImage(getString(doc, "coverImage"));
		ds.setCreateDate(getDate(doc, "createDateTime"));
		ds.setLastUpdateDate(getDate(doc, "lastUpdateDateTime"));
		
		String defaultDesignId = getString(doc, "designId");
		if (!StringUtil.isEmpty(defaultDesignId))
		{
			Design defaultDesign = new Design();
			defaultDesign.setId(defaultDesignId);
			defaultDesign.setThumbnailVersion(doc.optInt("thumbnailVersion"));
			DesignRelationship relationship = new DesignRelationship();
			relationship.setRelationshipValue(defaultDesign);
			relationship.setRelationshipTagName("defaultDesign");
			try
			{
				ds.setDefaultRelationship(relationship);
			}
			catch (DesignException e)
			{
				Logger.error(SolrAPIManager.class, "convert2DesignSet, setDefaultRelationship Error!", e);
			}
		}
		
		String partnerId = getString(doc, "partnerId");
		if (!StringUtil.isEmpty(partnerId))
		{
			PartnerDesignInfo pdi = new PartnerDesignInfo();
			pdi.setPartnerId(partnerId);
			pdi.setIsFeatured(doc.optBoolean("isFeatured"));
			pdi.setIsPublic(doc.optBoolean("partnerIsPublic"));
			pdi.setPartnerTags(getString(doc, "partnerTags"));
			ds.addPartnerDesignInfo(pdi);
		}
		return ds;
	}
	
	/**
	 * Builds a brand item from a contentengine-family or contentengine-item document; id is the
	 * catalog (seek) id.
	 */
	private BrandItem convert2BrandItem(JSONObject doc)
	{
		BrandItem item = new BrandItem();
		item.setSeekId(getString(doc, "id"));
		item.setItemId(getString(doc, "itemId"));
		item.setItemName(getString(doc, "itemName"));
		item.setBrandName(getString(doc, "brandName"));
		item.setManufacturer(getString(doc, "manufacturer"));
		item.setLongDescription(getString(doc, "longDescription"));
		item.setAlternateImages(getString(doc, "alternateImages"));
		item.setFamilyParts(doc.optString("familyParts", ""));
		item.setItemType1(getString(doc, "itemtype1"));
		item.setItemType2(getString(doc, "itemtype2"));
		item.setItemType3(getString(doc, "itemtype3"));
		item.setIsNew(doc.optBoolean("isnew"));
		item.setHasViewable(doc.optBoolean("Viewable"));
		item.setImageWidth(doc.optInt("imageWidth"));
		item.setImageHeight(doc.optInt("imageHeight"));
		String productURL = getString(doc, "productURL");
		if (!StringUtil.isEmpty(productURL))
		{
			item.setProductURL(productURL);
		}
		return item;
	}
	
	/**
	 * Builds a member from an hsmembership document, whose fields carry the Membership column
	 * names and the counters the admin user search filters on.
	 */
	private UserEntity convert2UserEntity(JSONObject doc) throws Exception
	{
		UserEntity user = new UserEntity();
		user.setUserId(getString(doc, "id"));
		user.setEmailAddress(getString(doc, "emailAddress"));
		user.setUserName(getString(doc, "userName"));
		user.setLastName(getString(doc, "lastName"));
		user.setPreferredLanguage(getString(doc, "preferredLanguage"));
		user.setOpenIdProvider(getString(doc, "providerId"));
		user.setCreateDateTime(getDate(doc, "createDateTime"));
		user.setPlatform(doc.optInt("platform"));
		user.setUserType(doc.optInt("userType"));
		user.setCommunityInform(doc.optBoolean("communityInform"));
		user.setInform(doc.optBoolean("inform"));
		user.setDesignSetCount(doc.optInt("designSetCount"));
		user.setDesignSnapshotCount(doc.optInt("designSnapshotCount"));
		user.setDesignPanoramaCount(doc.optInt("designPanoramaCount"));
		user.setLogTime(doc.optInt("logTime"));
		user.setMlogTime(doc.optInt("mlogTime"));
		user.setRecentDate(getDate(doc, "recentDate"));
		user.setMrecentDate(getDate(doc, "mrecentDate"));
		return user;
	}
	
	/**
	 * The field as text, or null when the document lacks it.
	 */
	private static String getString(JSONObject doc, String field)
	{
		return doc.isNull(field) ? null : doc.optString(field);
	}
	
	private static Date getDate(JSONObject doc, String field)
	{
		String value = getString(doc, field);
		return StringUtil.isEmpty(value) ? null : SolrAPIUtil.parseDateString(value);
	}
}
