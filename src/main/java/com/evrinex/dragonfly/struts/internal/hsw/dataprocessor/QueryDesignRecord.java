/*
 * Lists the design sets matching one request's filters, with the id and thumbnail version of each
 * set's default design. runSQL reads the filters from rows start through end of the data model and
 * builds the same filtered query as the design count processor. It stores the rows in
 * queryResultList, which the inherited writeToCSV writes out.
 */
package com.evrinex.dragonfly.struts.internal.hsw.dataprocessor;

import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.struts.internal.hsw.util.XLSParser;
import com.evrinex.dragonfly.util.ImageGalleryUtil;

import java.util.ArrayList;
import java.util.List;

public class QueryDesignRecord extends DataProcessor {
	@Override
	public void runSQL() throws Exception {
		String id = "";
		String type = "";
		String userId = "";
		String dateFrom = "";
		String dateTo = "";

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

		// Type "Feature" gives ds.isFeatured = true and any other type gives false; optional
		// clauses add placeholders only for given filters. limit 65535 caps the result at 65535
		// rows, however many sets match.
		String queryString = " select ds.id, ds.name, ds.description,  ds.userId, ds.lastUpdateDateTime, ds.coverImage, "
				+ " d.thumbnailVersion, d.id as designId "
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
				+ (StringUtil.isEmpty(userId) ? "" : " and ds.userId = ? ")
				+ " limit 65535 ";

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
		// This replaces the base's empty list, so calling writeToCSV before runSQL passes that
		// empty list.
		this.queryResultList = ImageGalleryUtil.runSlowQuery(
				queryString, params);
	}

	public QueryDesignRecord(XLSParser xlsParser, int sheetCount, int start,
			int end, List<String[]> dataModel) {
		super(xlsParser, sheetCount, start, end, dataModel);
	}
}
