/*
 * Marks one design set as featured or not featured and reports whether the update touched exactly
 * one row. runSQL takes the id from the second column of row start, updates isFeatured and a GMT
 * sync time, and keeps the affected-row count in result. writeToCSV then writes success or fail to
 * a new report sheet.
 */
package com.evrinex.dragonfly.struts.internal.hsw.dataprocessor;

import com.evrinex.dragonfly.framework.util.DateTimeUtil;
import com.evrinex.dragonfly.struts.internal.hsw.util.HSWUtils;
import com.evrinex.dragonfly.struts.internal.hsw.util.XLSParser;
import com.evrinex.dragonfly.util.ImageGalleryUtil;

import java.util.List;

public class SetDesignType extends DataProcessor {
	private boolean isFeature;
	/**
	 * Starts at -1 so that calling writeToCSV without a prior runSQL reports fail.
	 */
	private int result = -1;

	public SetDesignType(XLSParser xlsParser, int sheetCount, int start,
			int end, List<String[]> dataModel, boolean isFeature) {
		super(xlsParser, sheetCount, start, end, dataModel);
		this.isFeature = isFeature;
	}

	@Override
	public void runSQL() throws Exception {
		// Parse the data model
		String id = dataModel.get(start)[1];
		// Build Query String
		String updateString = "update DesignSet set isFeatured=?, "
				+ "syncDateTime=? " + "where id=?";
		Object[] params = { isFeature,
				DateTimeUtil.GetCurrentGMTDateTimetoString(), id };
		// Execute Query
		result = ImageGalleryUtil.runUpdate(updateString, params);
	}

	@Override
	public void writeToCSV() throws Exception {
		HSWUtils.writeCountToCsv(xlsParser, sheetCount,
				result == 1 ? "success" : "fail");
	}

}
