/*
 * Counts users whose number of distinct design sets lies within an optional min and max. runSQL
 * reads the bounds from rows start through end of the data model, runs the count, and keeps it in
 * result for writeToCSV to write to the sheet.
 */
package com.evrinex.dragonfly.struts.internal.hsw.dataprocessor;

import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.struts.internal.hsw.util.HSWUtils;
import com.evrinex.dragonfly.struts.internal.hsw.util.XLSParser;
import com.evrinex.dragonfly.util.ImageGalleryUtil;

import java.util.ArrayList;
import java.util.List;

public class QueryMembershipCountByDesignCount extends DataProcessor {
	private int result;

	public QueryMembershipCountByDesignCount(XLSParser xlsParser,
			int sheetCount, int start, int end, List<String[]> dataModel) {
		super(xlsParser, sheetCount, start, end, dataModel);
	}

	@Override
	public void runSQL() throws Exception {
		String minDesignCount = "";
		String maxDesignCount = "";

		for (int i = start; i <= end; i++) {
			String[] pair = dataModel.get(i);
			String key = pair[0];
			String value = pair[1];
			if ("MEMBERSHIP_MIN_DESIGN_COUNT".equals(key)) {
				minDesignCount = value;
			} else if ("MEMBERSHIP_MAX_DESIGN_COUNT".equals(key)) {
				maxDesignCount = value;
			}
		}

		// The inner query groups DesignSet by userid with c as each user's distinct set count, so
		// users with no design set never appear and a minimum of 0 still leaves them out. having
		// 1=1 lets each optional bound start with "and"; for example, min "2" alone gives "having
		// 1=1 and c >= ?" with params ["2"].
		String queryString = " select count(*) "
				+ " from  (select userid, count(distinct(id)) as c from DesignSet"
				+ " group by userid"
				+ " having 1=1 "
				+ (StringUtil.isEmpty(minDesignCount) ? ""
						: " and c >= ? ")
				+ (StringUtil.isEmpty(maxDesignCount) ? ""
						: " and c <= ? ") + " ) as t ";

		List<Object> paramList = new ArrayList<Object>();
		if (!StringUtil.isEmpty(minDesignCount)) {
			paramList.add(minDesignCount);
		}
		if (!StringUtil.isEmpty(maxDesignCount)) {
			paramList.add(maxDesignCount);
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
