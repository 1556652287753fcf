/*
 * Base for processors that turn one request's rows of the data model into a query and write the
 * result to a sheet. runSQL does nothing here; writeToCSV passes queryResultList, which stays
 * empty until a subclass fills it, to HSWUtils at sheetCount.
 */
package com.evrinex.dragonfly.struts.internal.hsw.dataprocessor;

import com.evrinex.dragonfly.struts.internal.hsw.util.HSWUtils;
import com.evrinex.dragonfly.struts.internal.hsw.util.XLSParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataProcessor {
	protected List<Map<String, Object>> queryResultList = new ArrayList<Map<String, Object>>();
	protected int start;
	protected int end;
	protected List<String[]> dataModel;
	protected XLSParser xlsParser;
	protected int sheetCount;

	public void runSQL() throws Exception {

	}

	public void writeToCSV() throws Exception {
		HSWUtils.writeRecordsToCsv(this.xlsParser, this.sheetCount,
				this.queryResultList);
	}

	public DataProcessor(XLSParser xlsParser, int sheetCount, int start,
			int end, List<String[]> dataModel) {
		this.start = start;
		this.end = end;
		this.dataModel = dataModel;
		this.xlsParser = xlsParser;
		this.sheetCount = sheetCount;
	}
}
