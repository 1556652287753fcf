/*
 * Writes processor output into a newly added report sheet named report plus the sheet index,
 * either as one value in the top-left cell or as a table of records. addSheet makes the new sheet
 * current, so every later setValue call lands in it.
 */
package com.evrinex.dragonfly.struts.internal.hsw.util;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HSWUtils {

	public static void writeCountToCsv(XLSParser xlsParser, int sheetCount,
			String result) throws Exception {
		xlsParser.addSheet("report" + String.valueOf(sheetCount), sheetCount++);
		xlsParser.setValue(0, 0, result);
	}

	public static void writeRecordsToCsv(XLSParser xlsParser, int sheetCount,
			List<Map<String, Object>> queryResultList) throws Exception {
		xlsParser.addSheet("report" + String.valueOf(sheetCount), sheetCount++);
		if (queryResultList.isEmpty()) {
			xlsParser.setValue(0, 0, "No Data Found!");
		} else {
			// Header row from the keys of the first record
			Iterator it = queryResultList.get(0).entrySet().iterator();
			int row = 0, col = 0;
			while (it.hasNext()) {
				Map.Entry pairs = (Map.Entry) it.next();
				String colString = pairs.getKey().toString();
				xlsParser.setValue(row, col++, colString);
			}
			row = 1;
			for (Map<String, Object> re : queryResultList) {
				it = re.entrySet().iterator();
				col = 0;
				while (it.hasNext()) {
					Map.Entry pairs = (Map.Entry) it.next();
					String valString = pairs.getValue() == null ? "" : pairs
							.getValue().toString();
					xlsParser.setValue(row, col++, valString);
				}
				row++;
			}
		}
	}
}
