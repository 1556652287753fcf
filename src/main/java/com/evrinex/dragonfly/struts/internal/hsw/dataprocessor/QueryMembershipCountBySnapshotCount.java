/*
 * Counts users whose number of distinct design snapshots lies within an optional min and max.
 * runSQL reads the bounds from rows start through end of the data model, runs the count, and keeps
 * it in result for writeToCSV.
 */
package com.evrinex.dragonfly.struts.internal.hsw.dataprocessor;

import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.struts.internal.hsw.util.HSWUtils;
import com.evrinex.dragonfly.struts.internal.hsw.util.XLSParser;
import com.evrinex.dragonfly.util.ImageGalleryUtil;

import java.util.ArrayList;
import java.util.List;

public class QueryMembershipCountBySnapshotCount extends DataProcessor {
	private int result;

	public QueryMembershipCountBySnapshotCount(XLSParser xlsParser,
			int sheetCount, int start, int end, List<String[]> dataModel) {
		super(xlsParser, sheetCount, start, end, dataModel);
	}

	@Override
	public void runSQL() throws Exception {
		String minSnapshotCount = "";
		String maxSnapshotCount = "";

		for (int i = start; i <= end; i++) {
			String[] pair = dataModel.get(i);
			String key = pair[0];
			String value = pair[1];
			if ("MEMBERSHIP_MIN_SNAPSHOT_COUNT".equals(key)) {
				minSnapshotCount = value;
			} else if ("MEMBERSHIP_MAX_SNAPSHOT_COUNT".equals(key)) {
				maxSnapshotCount = value;
			}
		}

		// The inner query groups DesignSnapshot by userid and repeats count(distinct(id)) in
		// HAVING. Only users with at least one snapshot form a group, so a minimum of 0 still
		// leaves out users without snapshots. For example, min "1" and max "5" bind ["1", "5"] in
		// that order.
		String queryString = " select count(*) "
				+ " from  (select userid, count(distinct(id)) as c from DesignSnapshot"
				+ " group by userid"
				+ " having 1=1 "
				+ (StringUtil.isEmpty(minSnapshotCount) ? ""
						: " and count(distinct(id)) >= ?")
				+ (StringUtil.isEmpty(maxSnapshotCount) ? ""
						: " and count(distinct(id)) <= ?")
				+ " ) as t ";

		List<Object> paramList = new ArrayList<Object>();
		if (!StringUtil.isEmpty(minSnapshotCount)) {
			paramList.add(minSnapshotCount);
		}
		if (!StringUtil.isEmpty(maxSnapshotCount)) {
			paramList.add(maxSnapshotCount);
		}

		Object[] param = paramList.toArray();
		this.result = ImageGalleryUtil.runSlowCountQuery(queryString, param);
	}

	@Override
	public void writeToCSV() throws Exception {
		HSWUtils.writeCountToCsv(this.xlsParser, this.sheetCount,
				String.valueOf(this.result));
	}
}
