/*
 * Counts public, non-zh_CN design sets, joined through each set's default design, that match one
 * request's filters. runSQL reads the filters from rows start through end of the data model and
 * builds SQL with one placeholder per given filter. It keeps the count in result, and writeToCSV
 * then writes that count as text to the sheet, so runSQL must run first.
 */
package com.evrinex.dragonfly.struts.internal.hsw.dataprocessor;

import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.struts.internal.hsw.util.HSWUtils;
import com.evrinex.dragonfly.struts.internal.hsw.util.XLSParser;
import com.evrinex.dragonfly.util.ImageGalleryUtil;

import java.util.ArrayList;
import java.util.List;

public class QueryDesignCount extends DataProcessor {
	private int result;

	@Override
	public void runSQL() throws Exception {
		String id = "";
		String type = "";
		String userId = "";
		String dateFrom = "";
		String dateTo = "";

		// end is inclusive; if a key repeats in the range, the later row wins, and unknown keys
		// are ignored.
		for (int i = start; i <= end; i++) {
			String[] pair = dataModel.get(i);
			String key = pair[0];
			String value = pair[1];
			if ("DESIGN_QUERY_ID".equals(key)) {
				id = value;
			} else if ("DESIGN_QUERY_TYPE".equals(key)) {
				type = value;
			} else if ("DESIGN_QUERY_USER_ID".equals(key)) {
				userId = value;
			} else if ("DESIGN_QUERY_UPDATE_DATE_FROM".equals(key)) {
				dateFrom = value;
			} else if ("DESIGN_QUERY_UPDATE_DATE_TO".equals(key)) {
				dateTo = value;
			}
		}

		// "Feature".equals(type) is concatenated as text, so type "Feature" yields ds.isFeatured =
		// true and any other or empty type yields = false. Each ternary is parenthesised so that
		// it joins the string instead of taking the whole string so far as its condition.
		String queryString = " select count(*) "
				+ " from DesignSet ds, DesignSet_Design dsd, Design d "
				+ " where d.id = dsd.designId "
				+ " and ds.id = dsd.designSetId "
				+ " and dsd.isDefault = 1 "
				+ " and ds.isPublic = 1 "
				+ " and ds.isActive is not false "
				+ " and ds.locale !='zh_CN' "
				+ " and ds.isFeatured = "
				+ "Feature".equals(type)
				+ (StringUtil.isEmpty(dateFrom) ? "" : " and ds.lastUpdateDateTime >=? ")
				+ (StringUtil.isEmpty(dateTo) ? ""
						: " and ds.lastUpdateDateTime <=? ")
				+ (StringUtil.isEmpty(id) ? "" : " and ds.id = ? ")
				+ (StringUtil.isEmpty(userId) ? "" : " and ds.userId = ? ");

		// bind values in the same order as the placeholders above
		List<Object> paramList = new ArrayList<Object>();
		if (!StringUtil.isEmpty(dateFrom)) {
			paramList.add(dateFrom);
		}
		if (!StringUtil.isEmpty(dateTo)) {
			paramList.add(dateTo);
		}
		if (!StringUtil.isEmpty(id)) {
			paramList.add(id);
		}
		if (!StringUtil.isEmpty(userId)) {
			paramList.add(userId);
		}

		Object[] params = paramList.toArray();
		this.result = ImageGalleryUtil.runSlowCountQuery(queryString, params);
	}

	public QueryDesignCount(XLSParser xlsParser, int sheetCount, int start,
			int end, List<String[]> dataModel) {
		super(xlsParser, sheetCount, start, end, dataModel);
	}

	@Override
	public void writeToCSV() throws Exception {
		HSWUtils.writeCountToCsv(this.xlsParser, this.sheetCount,
				String.valueOf(this.result));
	}
}
