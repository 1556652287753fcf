/*
 * Counts Membership rows by creation time range and email substring for one request. runSQL reads
 * MEMBERSHIP_EMAIL and the time bounds from rows start through end of the data model, runs the
 * count, and keeps it in result for writeToCSV.
 */
package com.evrinex.dragonfly.struts.internal.hsw.dataprocessor;

import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.struts.internal.hsw.util.HSWUtils;
import com.evrinex.dragonfly.struts.internal.hsw.util.XLSParser;
import com.evrinex.dragonfly.util.ImageGalleryUtil;

import java.util.ArrayList;
import java.util.List;

public class QueryMembershipCountByMeta extends DataProcessor {
	private int result;

	public QueryMembershipCountByMeta(XLSParser xlsParser, int sheetCount,
			int start, int end, List<String[]> dataModel) {
		super(xlsParser, sheetCount, start, end, dataModel);
	}

	@Override
	public void runSQL() throws Exception {
		String email = "";
		String dateFrom = "";
		String dateTo = "";

		for (int i = start; i <= end; i++) {
			String[] pair = dataModel.get(i);
			String key = pair[0];
			String value = pair[1];
			if ("MEMBERSHIP_EMAIL".equals(key)) {
				email = value;
			} else if ("MEMBERSHIP_TIME_FROM".equals(key)) {
				dateFrom = value;
			} else if ("MEMBERSHIP_TIME_TO".equals(key)) {
				dateTo = value;
			}
		}

		// where 1=1 lets every optional clause begin with "and"; with no filters given, the query
		// counts every membership row.
		String queryString = " select count(*) "
				+ " from Membership "
				+ " where 1=1 "
				+ (StringUtil.isEmpty(dateFrom) ? ""
						: " and createDateTime >=? ")
				+ (StringUtil.isEmpty(dateTo) ? ""
						: " and createDateTime <=? ")
				+ (StringUtil.isEmpty(email) ? ""
						: " and emailAddress like ? ");

		// bind values in the same order as the placeholders above
		List<Object> paramList = new ArrayList<Object>();
		if (!StringUtil.isEmpty(dateFrom)) {
			paramList.add(dateFrom);
		}
		if (!StringUtil.isEmpty(dateTo)) {
			paramList.add(dateTo);
		}
		if (!StringUtil.isEmpty(email)) {
			// The email is wrapped for a contains match, so abc becomes %abc%; any % or _ typed in
			// it keeps its LIKE meaning.
			paramList.add("%" + email + "%");
		}

		Object[] params = paramList.toArray();
		this.result = ImageGalleryUtil.runSlowCountQuery(queryString, params);
	}

	@Override
	public void writeToCSV() throws Exception {
		HSWUtils.writeCountToCsv(this.xlsParser, this.sheetCount,
				String.valueOf(this.result));
	}
}
