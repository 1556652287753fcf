/*
 * Lists each user id with its number of distinct design snapshots, limited to users whose count
 * lies within optional minimum and maximum limits from the request sheet. runSQL scans dataModel
 * rows start to end for the two limits and binds each non-empty one. The grouped rows go into
 * queryResultList, which the superclass writes out later.
 */
package com.evrinex.dragonfly.struts.internal.hsw.dataprocessor;

import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.struts.internal.hsw.util.XLSParser;
import com.evrinex.dragonfly.util.ImageGalleryUtil;

import java.util.ArrayList;
import java.util.List;

public class QueryMembershipRecordBySnapshotCount extends DataProcessor {

	
	@Override
	public void runSQL() throws Exception {
		// Parse the data model
		String minSnapshotCount = "", maxSnapshotCount = "";
		// Only rows start to end inclusive are read, so each processor sees just its own slice of
		// the shared sheet model, and the last matching row wins.
		for (int i = start; i <= end; i++) {
			String[] re = dataModel.get(i);
			String key = re[0], value = re[1];
			if ("MEMBERSHIP_MIN_SNAPSHOT_COUNT".equals(key)) {
				minSnapshotCount = value;
			} else if ("MEMBERSHIP_MAX_SNAPSHOT_COUNT"
					.equals(key)) {
				maxSnapshotCount = value;
			}
		}
		// Build Query String, user values are bound as parameters
		List<Object> paramList = new ArrayList<Object>();
		if (!StringUtil.isEmpty(minSnapshotCount)) {
			paramList.add(minSnapshotCount);
		}
		if (!StringUtil.isEmpty(maxSnapshotCount)) {
			paramList.add(maxSnapshotCount);
		}
		// having 1=1 keeps each optional and clause valid on its own. A min of 2 with a max of 5
		// binds "2" and then "5", in clause order.
		String queryString = " select userId, count(distinct(id)) as snapshotCount "
				+ " from DesignSnapshot "
				+ " group by userId "
				+ " having 1=1 "
				+ (StringUtil.isEmpty(minSnapshotCount) ? ""
						: " and snapshotCount >= ?")
				+ (StringUtil.isEmpty(maxSnapshotCount) ? ""
						: " and snapshotCount <= ?")
				+ " limit 65535 ";
		Object[] param = paramList.toArray();
		// Execute Query
		queryResultList = ImageGalleryUtil.runSlowQuery(queryString, param);
	}
	
	public QueryMembershipRecordBySnapshotCount(XLSParser xlsParser,
			int sheetCount, int start, int end, List<String[]> dataModel) {
		super(xlsParser, sheetCount, start, end, dataModel);
	}

}
