/*
 * Counts design snapshot rows whose creation time falls in an optional range read from the
 * key/value rows of the request sheet. runSQL scans rows start to end of the shared dataModel,
 * binds each non-empty bound as a parameter and stores the single count in result. writeToCSV must
 * run afterwards to put that count into a new report sheet.
 */
package com.evrinex.dragonfly.struts.internal.hsw.dataprocessor;

import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.struts.internal.hsw.util.HSWUtils;
import com.evrinex.dragonfly.struts.internal.hsw.util.XLSParser;
import com.evrinex.dragonfly.util.ImageGalleryUtil;

import java.util.ArrayList;
import java.util.List;

public class QueryMembershipCountBySnapshotTime extends DataProcessor {

	/**
	 * Count from the last runSQL call; it stays 0 until runSQL has run, so calling writeToCSV
	 * first reports 0.
	 */
	private int result;

	@Override
	public void runSQL() throws Exception {
		// Parse the data model
		String dateFrom = "", dateTo = "";
		// Both bounds are inclusive, and a later row with the same key overwrites an earlier
		// value.
		for (int i = start; i <= end; i++) {
			String[] re = dataModel.get(i);
			String key = re[0], value = re[1];
			if ("MEMBERSHIP_SNAPSHOT_TIME_FROM".equals(key)) {
				dateFrom = value;
			} else if ("MEMBERSHIP_SNAPSHOT_TIME_TO".equals(key)) {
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
		// The where 1=1 stub lets each optional clause begin with and. Clauses appear in the same
		// from-then-to order the parameters were added, so placeholders and values always match;
		// with only dateTo set there is one ? bound to dateTo.
		String queryString = " select count(*) "
				+ " from DesignSnapshot dss "
				+ " where 1=1 "
				+ (StringUtil.isEmpty(dateFrom) ? ""
						: " and dss.createDateTime >=? ")
				+ (StringUtil.isEmpty(dateTo) ? ""
						: " and dss.createDateTime <=? ");
		Object[] param = paramList.toArray();
		// Execute Query
		result = ImageGalleryUtil.runSlowCountQuery(queryString, param);
	}

	public QueryMembershipCountBySnapshotTime(XLSParser xlsParser,
			int sheetCount, int start, int end, List<String[]> dataModel) {
		super(xlsParser, sheetCount, start, end, dataModel);
	}

	@Override
	public void writeToCSV() throws Exception {
		HSWUtils.writeCountToCsv(xlsParser, sheetCount, String.valueOf(result));
	}

}
