/*
 * Lists each user id with its number of distinct design sets, keeping only users whose count lies
 * within optional minimum and maximum limits from the request sheet. runSQL reads the limits from
 * rows start to end of dataModel and builds a grouped query with matching having clauses. The rows
 * are left in queryResultList for the superclass to write out.
 */
package com.evrinex.dragonfly.struts.internal.hsw.dataprocessor;

import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.struts.internal.hsw.util.XLSParser;
import com.evrinex.dragonfly.util.ImageGalleryUtil;

import java.util.ArrayList;
import java.util.List;

public class QueryMembershipRecordByDesignCount extends DataProcessor {

	@Override
	public void runSQL() throws Exception {
		// Parse the data model
		String minDesignCount = "", maxDesignCount = "";
		for (int i = start; i <= end; i++) {
			String[] re = dataModel.get(i);
			String key = re[0], value = re[1];
			// Keys other than the two limits are skipped, so rows for other settings in the range
			// do not change the query.
			if ("MEMBERSHIP_MIN_DESIGN_COUNT".equals(key)) {
				minDesignCount = value;
			} else if ("MEMBERSHIP_MAX_DESIGN_COUNT"
					.equals(key)) {
				maxDesignCount = value;
			}
		}
		// Build Query String, user values are bound as parameters
		List<Object> paramList = new ArrayList<Object>();
		if (!StringUtil.isEmpty(minDesignCount)) {
			paramList.add(minDesignCount);
		}
		if (!StringUtil.isEmpty(maxDesignCount)) {
			paramList.add(maxDesignCount);
		}
		// The filters sit in having because they test the per-user aggregate, and limit 65535 caps
		// the rows returned. With min 3 and no max, one placeholder is bound to the string "3".
		String queryString = " select d.userid, count(distinct(d.id)) as designCount "
				+ " from DesignSet d "
				+ " group by d.userid "
				+ " having 1=1 "
				+ (StringUtil.isEmpty(minDesignCount) ? ""
						: " and designCount >= ?")
				+ (StringUtil.isEmpty(maxDesignCount) ? ""
						: " and designCount <= ?")
				+ " limit 65535 ";
		Object[] param = paramList.toArray();
		// Execute Query
		queryResultList = ImageGalleryUtil.runSlowQuery(queryString, param);
	}

	public QueryMembershipRecordByDesignCount(XLSParser xlsParser,
			int sheetCount, int start, int end, List<String[]> dataModel) {
		super(xlsParser, sheetCount, start, end, dataModel);
	}

}
