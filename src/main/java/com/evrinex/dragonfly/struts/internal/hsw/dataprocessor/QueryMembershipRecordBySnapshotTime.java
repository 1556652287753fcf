/*
 * Lists design snapshots created within an optional time range from the request sheet, giving
 * snapshot id, design set id, user id and creation time. runSQL pulls the range from dataModel
 * rows start to end and adds an inclusive >= or <= clause for each non-empty bound. At most 65535
 * rows are left in queryResultList for the superclass to write.
 */
package com.evrinex.dragonfly.struts.internal.hsw.dataprocessor;

import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.struts.internal.hsw.util.XLSParser;
import com.evrinex.dragonfly.util.ImageGalleryUtil;

import java.util.ArrayList;
import java.util.List;

public class QueryMembershipRecordBySnapshotTime extends DataProcessor {

	@Override
	public void runSQL() throws Exception {
		// Parse the data model
		String dateFrom = "", dateTo = "";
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
		// An empty or missing bound adds neither a parameter nor a clause, so with both empty
		// every snapshot up to the row limit is returned.
		if (!StringUtil.isEmpty(dateFrom)) {
			paramList.add(dateFrom);
		}
		if (!StringUtil.isEmpty(dateTo)) {
			paramList.add(dateTo);
		}
		String queryString = " select dss.id as snapshotId, dss.designId as designSetId, "
				+ " dss.userId as userId, "
				+ " dss.createDateTime "
				+ " from DesignSnapshot dss "
				+ " where 1=1 "
				+ (StringUtil.isEmpty(dateFrom) ? ""
						: " and dss.createDateTime >=? ")
				+ (StringUtil.isEmpty(dateTo) ? ""
						: " and dss.createDateTime <=? ")
				+ " limit 65535 ";
		Object[] param = paramList.toArray();
		// Execute Query
		queryResultList = ImageGalleryUtil.runSlowQuery(queryString, param);
	}

	public QueryMembershipRecordBySnapshotTime(XLSParser xlsParser,
			int sheetCount, int start, int end, List<String[]> dataModel) {
		super(xlsParser, sheetCount, start, end, dataModel);
	}

}
