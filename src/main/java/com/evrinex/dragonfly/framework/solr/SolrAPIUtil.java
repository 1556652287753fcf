/*
 * Turns search, brand and user query objects into SolrQuery holders, then renders a holder as the
 * parameter string of a Solr request. Each convert method fills a fresh SolrQuery with the core,
 * keyword, query conditions, range clauses, filter queries, sort and paging it needs. convert2URL
 * then reads that holder and joins the parts with "+AND+" or "+OR+". In those joins "+" is the URL
 * form of a space. Escaping, URL encoding and the parsing of tag strings are shared helpers, and
 * the class keeps no state between calls.
 */
package com.evrinex.dragonfly.framework.solr;

import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.api.search.SearchQuery;
import com.evrinex.dragonfly.framework.persistence.DesignRDBPersisterUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.services.brand.data.BrandQuery;
import com.evrinex.dragonfly.services.user.data.UserQuery;
import com.evrinex.dragonfly.services.user.data.UserQueryRange;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class SolrAPIUtil 
{
	/**
	 * Its constant names are the Solr operator text: buildMultipleQuery appends joint.toString()
	 * between terms and trims one trailing "+AND+" or "+OR+" by that name's length.
	 */
	static enum StringJoint 
	{
		AND,OR
	}
	/**
	 * Core names for design-set and user searches; brand searches take their core from the
	 * BrandQuery instead.
	 */
	private static final String CORE_DESIGNSET = "hsdesignset";
	private static final String CORE_MEMBERSHIP = "hsmembership";
	
	/**
	 * Convert search query to solr query object
	 */
	public static SolrQuery convert2SolrQuery(SearchQuery searchQuery)
	{
		return convert2SolrQuery(searchQuery,null);
	}
	/**
	 * A null isFeatured adds no featured filter, while TRUE or FALSE adds "isFeatured:true" or
	 * "isFeatured:false" to the fq list.
	 */
	public static SolrQuery convert2SolrQuery(SearchQuery searchQuery, Boolean isFeatured)
	{
		SolrQuery solrQuery = new SolrQuery();
		solrQuery.setCore(CORE_DESIGNSET);
		//////////////////// set solr url filter query
		List<String> filterQuery = new ArrayList<String>();
		//for featured design sets
		if( isFeatured != null ) {		
			filterQuery.add("isFeatured:" + isFeatured);
		}
		//////////////////// set solr url keyword
		if(!StringUtil.isEmpty(searchQuery.getKeywordString()))
		{
			// Solr syntax characters are escaped first, then each space-separated word is
			// URL-encoded and ANDed, so "red sofa" becomes "keyword:(red+AND+sofa)" and a single
			// word stays unbracketed.
			String keywordStr = escapeQueryChars(searchQuery.getKeywordString().trim());	
			String keyword = buildMultipleQuery(Arrays.asList(keywordStr.split(" ")), StringJoint.AND, true);
			solrQuery.setKeyword("keyword:"+keyword);
		}
		//////////////////// set solr url solrQueryCendition
		//////////////////// include criteria
		//////////////////// include tags
		List<String> generalQueryCondition = new ArrayList<String>();
		if(!StringUtil.isEmpty(searchQuery.getCriteria()))
		{
			// Criteria text is added as is, with no escaping or encoding, so it must already be
			// valid query syntax for the URL.
			generalQueryCondition.add(searchQuery.getCriteria());
		}
		if(!StringUtil.isEmpty(searchQuery.getTags()))
		{
			// Tags are split four ways: date and rate clauses go to the range query, other-tag
			// clauses go to fq, and translated tag values go to the main query conditions.
			Map<String, List<String>> tagsMap = createTagsClause(searchQuery.getTags());
			//build range query
			List<String> rangeQuery = new ArrayList<String>();
			List<String> dateTagsRangeQuery = tagsMap.get("dateTagsList");
			// Several date clauses would be ORed together, and so would the rate clauses;
			// convert2URL later ANDs the two groups.
			if(dateTagsRangeQuery != null && !dateTagsRangeQuery.isEmpty())
				rangeQuery.add(buildMultipleQuery(dateTagsRangeQuery, StringJoint.OR));
			List<String> rateTagsRangeQuery = tagsMap.get("rateTagsList");
			if(rateTagsRangeQuery != null && !rateTagsRangeQuery.isEmpty())
				rangeQuery.add(buildMultipleQuery(rateTagsRangeQuery, StringJoint.OR));
			// This is set even when empty; convert2URL skips an empty list.
			solrQuery.setRangeQuery(rangeQuery);
			//build filter query
			String otherTags = buildMultipleQuery(tagsMap.get("otherTagsList"),StringJoint.AND);
			if(!StringUtil.isEmpty(otherTags))
				filterQuery.add(otherTags);
			//build general query
			String translateTagsQuery = buildMultipleQuery(tagsMap.get("translatedTagsList"),StringJoint.AND);
			if(!StringUtil.isEmpty(translateTagsQuery))
				generalQueryCondition.add(translateTagsQuery);
		}
		if(!generalQueryCondition.isEmpty())
		{
			solrQuery.setQueryCondition(generalQueryCondition);
		}
		//////////////////// set solr url solrQuerySort
		//sort
		if(SearchQuery.SORTER.SORT_BY_MOSTUSED.equals(searchQuery.getSorter()))
		{
			solrQuery.setSort("usedTimes+desc");
		}
		else if(SearchQuery.SORTER.SORT_BY_MOSTVIEWED.equals(searchQuery.getSorter()))
		{
			solrQuery.setSort("viewedTimes+desc");
		}
		else if(SearchQuery.SORTER.SORT_BY_TOPRATED.equals(searchQuery.getSorter()))
		{
			solrQuery.setSort("ratingScore+desc");
		}
		else
		{
			solrQuery.setSort("lastUpdateDateTime+desc");
		}

		//design or partner design
		if( searchQuery.getPartnerDesignInfo() != null ) {
			filterQuery.add("doc_type:designset_partner");
			filterQuery.add("partnerId:" + searchQuery.getPartnerDesignInfo().getPartnerId());			
			// Only a featured search for that one partner id, compared ignoring case, swaps to a
			// name-ascending sort.
			if( Boolean.TRUE.equals(isFeatured) ) { ///////// toolwire		
				//sort by name asc, lastUpdateDateTime desc
				if("toolwire".equalsIgnoreCase(searchQuery.getPartnerDesignInfo().getPartnerId()))
				{
					solrQuery.setSort("name+asc,lastUpdateDateTime+desc");
				}
			} else {
				filterQuery.add("isPublic:true");				
			}			
		} else {
			filterQuery.add("doc_type:designset");
		}

		//set filter query
		solrQuery.setFilterQuery(filterQuery);
		//////////////////// set solr url index
		solrQuery.setStart(searchQuery.getStartIndex());
		//////////////////// set solr url count
		solrQuery.setRows(searchQuery.getMaxNumOfResults());
		//set cache duration
		solrQuery.setCacheDuraton(3600000L);
		return solrQuery;
	}
	
	/**
	 * Builds a brand query. The keyword is passed raw, categoryTag and brandName are escaped and
	 * URL-encoded, and itemtype1 and itemtype2 are inserted unencoded.
	 */
	public static SolrQuery convertBrandQuery2SolrQuery(BrandQuery brandQuery) {
		SolrQuery solrQuery = new SolrQuery();
		solrQuery.setCore(brandQuery.getCore());
		//set filter query
		List<String> filterQuery = new ArrayList<String>();
		//////////////////// set solr url keyword
		if(!StringUtil.isEmpty(brandQuery.getKeyword()))
		{
			solrQuery.setKeyword(brandQuery.getKeyword());
		}
		//////////////////// set solr url categoryTag
		if(!StringUtil.isEmpty(brandQuery.getCategoryTag())){
			filterQuery.add("categoryTag:"+encodeQueryValue(brandQuery.getCategoryTag()));
		}
		//////////////////// set solr url sort
		if(!StringUtil.isEmpty(brandQuery.getSort())){
			solrQuery.setSort(brandQuery.getSort());
		}
		//////////////////// set solr url isNew
		if(!StringUtil.isEmpty(brandQuery.getIsNew())){
			// Any non-empty isNew value, whatever its text, adds the same "isnew:true" filter.
			filterQuery.add("isnew:true");
		}
		//////////////////// set solr url brandName
		if(!StringUtil.isEmpty(brandQuery.getBrandName())){
			filterQuery.add("brandName:"+encodeQueryValue(brandQuery.getBrandName()));
		}
		solrQuery.setFilterQuery(filterQuery);
		//////////////////// set solr url type key
		List<String> otherQuery = new ArrayList<String>();
		if(!StringUtil.isEmpty(brandQuery.getItemType1())) {
			otherQuery.add("itemtype1:"+brandQuery.getItemType1());
		}
		if(!StringUtil.isEmpty(brandQuery.getItemType2())) {
			otherQuery.add("itemtype2:"+brandQuery.getItemType2());
		}
		if(!otherQuery.isEmpty()){
			solrQuery.setQueryCondition(otherQuery);
		}
		//////////////////// set solr url type values
		List<String> itemType3List = brandQuery.getItemType3();
		// Item-type-3 values are ORed, so ["a","b"] renders as "(itemtype3:a+OR+itemtype3:b)"
		// inside q.
		if(itemType3List != null && !itemType3List.isEmpty()) {
			List<String> orCondition = new ArrayList<String>();
			for(String itemType3 : itemType3List) {
				orCondition.add("itemtype3:" + itemType3);
			}
			solrQuery.setOrCondition(orCondition);
		}
		//////////////////// set solr url group
		String groupField = brandQuery.getGroupField();
		if (!StringUtil.isEmpty(groupField)) {
			solrQuery.setGroupField(groupField);
		}
		//////////////////// set solr url fields
		List<String> fields = brandQuery.getFields();
		if (fields != null && !fields.isEmpty()) {
			solrQuery.setFields(fields);
		}
		//////////////////// set solr url index		
		solrQuery.setStart(brandQuery.getStart());
		//////////////////// set solr url count
		solrQuery.setRows(brandQuery.getRows());
		return solrQuery;
	}
	
	/**
	 * Builds a user query on the membership core from a keyword, a sort, per-field ranges, raw
	 * conditions and offset/limit paging.
	 */
	public static SolrQuery convertUserQuery2SolrQuery(UserQuery query) {
		SolrQuery solrQuery = new SolrQuery();
		solrQuery.setCore(CORE_MEMBERSHIP);
		//////////////////// set solr url keyword
		if(!StringUtil.isEmpty(query.getKeyword()))
		{
			solrQuery.setKeyword(query.getKeyword());
		}
		//////////////////// set solr url order
		if(!StringUtil.isEmpty(query.getOrder()) && !StringUtil.isEmpty(query.getSorter())){
			// A sort is set only when both parts are present; they are joined as order + "+" +
			// sorter.
			solrQuery.setSort(query.getOrder() + "+" + query.getSorter());
		}
		//////////////////////set range query
		List<String> rangeQuery = new ArrayList<String>();
		if ( query.getRanges() != null ) {
			Iterator<String> it = query.getRanges().keySet().iterator();			
			while (it.hasNext()) {
				String rangeKey = it.next();
				UserQueryRange range = query.getRanges().get(rangeKey);
				// A range with neither bound is skipped entirely, so it adds no clause.
				if ( StringUtil.isEmpty(range.getMinValue()) && StringUtil.isEmpty(range.getMaxValue())) {//min and max value are all empty
					continue;
				}
				StringBuilder clause = new StringBuilder();
				// The field name is escaped and URL-encoded. For example, key "age" with inclusive
				// min "18" and no max gives "age:[18+TO+*]".
				clause.append(encodeQueryValue(rangeKey)).append(":");
				if ( !StringUtil.isEmpty(range.getMinValue()) ) {
						clause.append(range.getMinInclusive() ? "[" : "{")
					.append(range.getMinValue()).append("+TO+");
				} else {
					// An open lower bound is always written inclusive as "[*", so minInclusive
					// only matters when a min value exists.
					clause.append("[*+TO+");
				}
				if ( StringUtil.isEmpty(range.getMaxValue()) ) {
					clause.append("*]");
				} else {
					// An exclusive max closes with "}". For example, max "30" exclusive gives
					// "...+TO+30}".
					clause.append(range.getMaxValue()).append(range.getMaxInclusive() ? "]" : "}");						
				}
				
				rangeQuery.add(clause.toString());
			}			
		}	
		
		if( query.getConditions() != null && !query.getConditions().isEmpty() ) {
			solrQuery.setQueryCondition(query.getConditions());
		}
				
		// Set even when empty; convert2URL skips an empty list.
		solrQuery.setRangeQuery(rangeQuery);
		//////////////////// set solr url start
		solrQuery.setStart(query.getOffset());
		//////////////////// set solr url count
		solrQuery.setRows(query.getLimit());
		return solrQuery;
	}
	/**
	 * Builds the solr request parameter string from the query.
	 */
	public static String convert2URL(SolrQuery solrQuery) 
	{
		// The order is fixed: q holds the keyword, range, AND and OR conditions; then come one fq,
		// fl, grouping, sort, wt, start and rows.
		StringBuilder urlBuilder = new StringBuilder();
		//keyword
		urlBuilder.append("q=");
		if(!StringUtil.isEmpty(solrQuery.getKeyword())){
			urlBuilder.append(solrQuery.getKeyword());
		}
		else
		{
			// Without a keyword, "id:*" matches every document so the appended conditions still
			// follow a valid clause.
			urlBuilder.append("id:*");
		}
		List<String> rangeQuery = solrQuery.getRangeQuery();
		if(rangeQuery !=null && !rangeQuery.isEmpty()){
			urlBuilder.append("+AND+");
			String rangeQueryStr = buildMultipleQuery(rangeQuery, StringJoint.AND);
			urlBuilder.append(rangeQueryStr);
		}
		//condition
		List<String> queryCondition = solrQuery.getQueryCondition();
		if(queryCondition !=null && !queryCondition.isEmpty()){
			urlBuilder.append("+AND+");
			String queryConditionStr = buildMultipleQuery(queryCondition, StringJoint.AND);
			urlBuilder.append(queryConditionStr);
		}
		//orcondition
		List<String> orCondition = solrQuery.getOrCondition();
		if(orCondition !=null && !orCondition.isEmpty()){
			urlBuilder.append("+AND+");
			String orConditionStr = buildMultipleQuery(orCondition, StringJoint.OR);
			urlBuilder.append(orConditionStr);
		}
		//filterquery
		List<String> filterQuery = solrQuery.getFilterQuery();
		if(filterQuery !=null && !filterQuery.isEmpty()){
			// All filter queries are ANDed into a single fq parameter rather than sent as repeated
			// fq parameters.
			urlBuilder.append("&fq=");										
			String filterQueryStr = buildMultipleQuery(filterQuery, StringJoint.AND);
			urlBuilder.append(filterQueryStr);
		}
		//fields
		List<String> fields = solrQuery.getFields();
		if(fields !=null && !fields.isEmpty()){
			urlBuilder.append("&fl=");
			StringBuilder fieldBuilder = new StringBuilder();
			for(String field : fields)
			{
				fieldBuilder.append(field).append(",");
			}
			// Drops the trailing comma, so ["id","name"] becomes "fl=id,name".
			urlBuilder.append(fieldBuilder.substring(0,fieldBuilder.length()-1));
		}
		//group
		String groupField=solrQuery.getGroupField();
		if(!StringUtil.isEmpty(groupField)){
			urlBuilder.append("&group=true&group.field=").append(groupField);
		}
		//sort
		if(!StringUtil.isEmpty(solrQuery.getSort())){
			urlBuilder.append("&sort=").append(solrQuery.getSort());
		}
		//format
		if(!StringUtil.isEmpty(solrQuery.getFormat())){
			urlBuilder.append("&wt=").append(solrQuery.getFormat());
		}
		//start index
		urlBuilder.append("&start=").append(solrQuery.getStart());
		//row count
		urlBuilder.append("&rows=").append(solrQuery.getRows());
		return urlBuilder.toString();
	}

	/**
	 * Escapes Solr syntax and then URL-encodes, so "a b:c" becomes "a+b%5C%3Ac".
	 */
	private static String encodeQueryValue(String value)
	{
		String escaped = escapeQueryChars(value);
		try {
			return URLEncoder.encode(escaped, "utf-8");
		} catch(Exception ex) {
			Logger.warn(SolrAPIUtil.class, "url encoding error, str=" + value, ex);
		}
		// If encoding fails, the escaped but unencoded text is returned after a warning.
		return escaped;
	}

	private static String buildMultipleQuery(List<String> queryList,StringJoint joint)
	{
		return buildMultipleQuery(queryList, joint, false);
	}
	
	/**
	 * Null or empty input returns "". A single item comes back without parentheses. Two or more
	 * are bracketed, so ["a","b"] with AND gives "(a+AND+b)". With encoded true, each item is
	 * URL-encoded before joining.
	 */
	private static String buildMultipleQuery(List<String> queryList, StringJoint joint, boolean encoded){
		if(queryList !=null && !queryList.isEmpty())
		{
			//////////// list size is 1
			if(queryList.size() == 1)
			{
				String strEncoded = queryList.get(0);
				try {
					strEncoded = encoded ? URLEncoder.encode(strEncoded, "utf-8") : strEncoded;
				} catch(Exception ex) {
					Logger.warn(SolrAPIUtil.class, "url encoding error, str=", ex);
				}
				return strEncoded;
			}
			StringBuilder queryBuilder = new StringBuilder();
			queryBuilder.append("(");			
			
			for(String str : queryList)
			{	
				try {
					str = encoded ? URLEncoder.encode(str, "utf-8") : str;
				} catch(Exception ex) {
					Logger.warn(SolrAPIUtil.class, "url encoding error, str=" + str, ex);
				}					
				queryBuilder.append(str).append("+").append(joint.toString()).append("+");
			}
			// Removes the final "+", the operator and the "+" before it: for AND that is 5
			// characters, for OR it is 4.
			return queryBuilder.substring(0, queryBuilder.length()-joint.toString().length()-2)+")";
		}
		return "";
	}
	
	/**
	 * Walks "_"-separated tag ids in order. A "c1" to "c9" marker sets the category for the ids
	 * that follow, and ids before any marker count as category 0. The result holds four named
	 * lists, or is an empty map when tags is empty.
	 */
	private static Map<String, List<String>> createTagsClause(String tags)
	{
		Map<String, List<String>> tagMap = new HashMap<String,List<String>>();
		if(StringUtil.isEmpty(tags))
			return tagMap;
		//get taglist
		String[] tagsArray = tags.split("_");
		int catIndex=0;
		String dateTag="";
		String rateTag="";
		String otherTag="";
		//translated tags
		List<String> translatedTagsList = new ArrayList<String>();
		//dateTags
		List <String>dateTagsList = new ArrayList<String>();
		//rateTags
		List <String>rateTagsList = new ArrayList<String>();
		//other tags
		List <String>otherTagsList = new ArrayList<String>();
		for (int i=0; i< tagsArray.length;i++) 
		{
			String tagId = tagsArray[i];
			if(!StringUtil.isEmpty(tagId))
			{
				// Underscores split the tag string, so a hyphen inside an id stands for an
				// underscore; "NATIVE-1002" becomes "NATIVE_1002".
				tagId = tagId.replace("-", "_");
			}
			if(tagId.matches("^c[1-9]$"))
			{
				catIndex = Integer.parseInt(tagId.substring(1));
			}
			else if(catIndex<3)
			{
				//translate tags
				String tagValue = String.valueOf(DesignRDBPersisterUtil.getTagValueById(tagId));
				// Categories 0 to 2 are looked up by id, and the value is escaped and encoded into
				// a denormalizeTags clause.
				translatedTagsList.add("denormalizeTags:"+encodeQueryValue(tagValue));
			}
			else if(catIndex==3)
			{
				//date tag
				dateTag = tagId;
			}
			else if(catIndex==4)
			{
				//rate tag
				int rateValue=-1;
				// The rating comes from the first character of the resource text when it is 1 to
				// 5; any other text counts as 0, meaning unrated.
				String temp = ResourceManager.getString("com.dragonfly.database.tag.id."+tagId);
				//rateValue between 0-5 
				if(temp.matches("^[1-5](.*)$"))
				{
					rateValue = Integer.parseInt(temp.substring(0,1));
				}
				else
				{
					rateValue = 0;
				}
				if(rateValue>-1)
				{
					//0 
					if(rateValue==0)
					{
						rateTagsList.add("ratingTimes:0");
					}
					//less than or equal to 1
					else if(rateValue==1)
					{
						rateTagsList.add("(ratingTimes:{0+TO+*]+AND+ratingScore:[0+TO+1.5])");
					}
					//5
					else if(rateValue==5)
					{
						rateTagsList.add("(ratingTimes:{0+TO+*]+AND+ratingScore:{4.5+TO+*])");
					}
					else
					{
						// For ratings 2 to 4 the window is plus or minus 0.5. For example, 3 gives
						// ratingScore above 2.500000 and at most 3.500000, with ratingTimes above
						// 0.
						rateTagsList.add(String.format("(ratingTimes:{0+TO+*]+AND+ratingScore:{%f+TO+*]+AND+ratingScore:[0+TO+%f])", rateValue-0.5,rateValue+0.5));
					}
					
				}
				else//no value ,ignore
					continue;
			}
			else if(catIndex==5)
			{
				//other tags
				if(tagId.equalsIgnoreCase("Multi_Level Design") || tagId.equalsIgnoreCase("NATIVE_3002"))
				{
					// Only these listed ids produce a clause in category 5; other ids there, and
					// any id in categories 6 to 9, are ignored.
					otherTagsList.add("designCount:[2+TO+*]");
				}
				//for branded design
				else if(tagId.equalsIgnoreCase("Branded Design"))
				{
					otherTagsList.add("brand:[*+TO+*]");
				}
			}
		}
		//date tag
		if(!StringUtil.isEmpty(dateTag))
		{

			// Only the last category-3 id is kept. An unrecognised id leaves the offset at 0, so
			// the window starts today.
			int daysoffset=0;
			//7 days
			if(dateTag.equalsIgnoreCase("NATIVE_1002"))
			{
				daysoffset=-6;
			}
			//14 days
			else if(dateTag.equalsIgnoreCase("NATIVE_1003"))
			{
				daysoffset=-13;
			}
			//30 days
			else if(dateTag.equalsIgnoreCase("NATIVE_1004"))
			{
				daysoffset=-29;
			}
			
			Calendar cal = Calendar.getInstance(); 
			cal.add(Calendar.DATE, daysoffset);
			// j.util.Date
			Date taget  = cal.getTime();
			// The local calendar date after the offset is written as midnight with Z and an
			// exclusive lower bound. An offset of -6 thus covers today plus the six days before
			// it.
			dateTagsList.add(String.format("lastUpdateDateTime:{%04d-%02d-%02dT00:00:00Z+TO+*]", cal.get(Calendar.YEAR),cal.get(Calendar.MONTH)+1,cal.get(Calendar.DATE)));

		}
		if(!StringUtil.isEmpty(rateTag))
		{
		}
		
		if(!StringUtil.isEmpty(otherTag))
		{
		}
		
		// After a non-empty tags string, all four keys are always present, though their lists may
		// be empty.
		tagMap.put("translatedTagsList", translatedTagsList);
		tagMap.put("dateTagsList", dateTagsList);
		tagMap.put("rateTagsList", rateTagsList);
		tagMap.put("otherTagsList", otherTagsList);
		return tagMap;
	}
	/**
	 * Parses Solr's "yyyy-MM-ddTHH:mm:ssZ" text as UTC. Parse failures are logged and return null.
	 */
	public static Date parseDateString(String dateStr)
	{
		// Removing "T" and "Z" turns the text into the plain "yyyy-MM-dd HH:mm:ss" pattern below.
		dateStr = dateStr.replace("T", " ").replace("Z", "");
		// A new formatter per call, since SimpleDateFormat instances must not be shared across
		// threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC")); // Solr's dates are UTC, marked by the Z
		try
		{
			return sdf.parse(dateStr);
		}
		catch(Exception e)
		{
			Logger.error(SolrAPIManager.class, "parse date string error,"+ dateStr, e);
		}
		return null;
	}
	/**
	 * Prefixes each Solr query syntax character with a backslash, so "a:b(c)" becomes "a\:b\(c\)".
	 * Spaces are left as they are.
	 */
	public static String escapeQueryChars(String s) {
	    StringBuilder sb = new StringBuilder();
	    for (int i = 0; i < s.length(); i++) {
	      char c = s.charAt(i);
	      // These characters are part of the query syntax and must be escaped
	      if (c == '\\' || c == '+' || c == '-' || c == '!'  || c == '(' || c == ')' || c == ':'
	        || c == '^' || c == '[' || c == ']' || c == '\"' || c == '{' || c == '}' || c == '~'
	        || c == '*' || c == '?' || c == '|' || c == '&'  || c == ';') {
	        sb.append('\\');
	      }
	      sb.append(c);
	    }
	    return sb.toString();
	  }

	
}
