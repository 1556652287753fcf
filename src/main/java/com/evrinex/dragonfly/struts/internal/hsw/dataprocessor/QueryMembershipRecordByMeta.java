/*
 * Finds membership records by an optional creation-time range and an email fragment, taken from
 * request sheet rows start to end. runSQL collects the three filters and adds a parameter and a
 * matching where clause for each non-empty one. Up to 65535 rows of id, name, creation time,
 * email, provider, language and location are stored in queryResultList for the superclass to
 * output.
 */
package com.evrinex.dragonfly.struts.internal.hsw.dataprocessor;

import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.struts.internal.hsw.util.XLSParser;
import com.evrinex.dragonfly.util.ImageGalleryUtil;

import java.util.ArrayList;
import java.util.List;

public class QueryMembershipRecordByMeta extends DataProcessor {

	public QueryMembershipRecordByMeta(XLSParser xlsParser, int sheetCount,
			int start, int end, List<String[]> dataModel) {
		super(xlsParser, sheetCount, start, end, dataModel);
	}

	@Override
	public void runSQL() throws Exception {
		// Parse the data model
		String email = "";
		String dateFrom = "", dateTo = "";
		for (int i = start; i <= end; i++) {
			String[] re = dataModel.get(i);
			String key = re[0], value = re[1];
			if ("MEMBERSHIP_EMAIL".equals(key)) {
				email = value;
			} else if ("MEMBERSHIP_TIME_FROM".equals(key)) {
				dateFrom = value;
			} else if ("MEMBERSHIP_TIME_TO".equals(key)) {
				dateTo = value;
			}
		}
		// Build Query String, user values are bound as parameters
		List<Object> paramList = new ArrayList<Object>();
		if (!StringUtil.isEmpty(dateFrom)) {
			paramList.add(dateFrom);
		}
		if (!StringUtil.isEmpty(dateTo)) {
			paramList.add(dateTo);
		}
		if (!StringUtil.isEmpty(email)) {
			// Wrapping the value in % lets like match the fragment anywhere in the address, so
			// example becomes %example%. A % or _ inside the typed value still acts as a wildcard.
			paramList.add("%" + email + "%");
		}
		// The clause order from, to, email must mirror the order of paramList above; otherwise
		// values bind to the wrong placeholders.
		String queryString = " select id, userName, createDateTime, "
				+ " emailAddress, providerId, preferredLanguage, "
				+ " location " + " from Membership " + " where 1=1 "
				+ (StringUtil.isEmpty(dateFrom) ? ""
						: " and createDateTime >=? ")
				+ (StringUtil.isEmpty(dateTo) ? ""
						: " and createDateTime <=? ")
				+ (StringUtil.isEmpty(email) ? ""
						: " and emailAddress like ? ")
				+ " limit 65535 ";
		Object[] params = paramList.toArray();
		// Execute Query
		queryResultList = ImageGalleryUtil.runSlowQuery(queryString, params);
	}

}
