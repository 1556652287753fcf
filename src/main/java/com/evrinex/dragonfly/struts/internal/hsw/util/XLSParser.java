/*
 * Wraps a JExcelApi writable workbook at a file path and keeps one current sheet that all reads,
 * appends and cell writes go through. The constructor either creates a new file with the named
 * sheet at index 0, or opens the existing file as a writable copy and selects that sheet by name.
 * addSheet later switches the current sheet. Nothing reaches disk until saveWorkbook, which writes
 * and then closes the workbook.
 */
package com.evrinex.dragonfly.struts.internal.hsw.util;

import com.evrinex.dragonfly.framework.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class XLSParser {

	private String path;
	private String sheetName;
	private WritableSheet excelSheet;
	private WritableWorkbook workbook;
	private Workbook rb;

	private void createExcel(File file) throws Exception {
		workbook = Workbook.createWorkbook(file);
		excelSheet = workbook.createSheet(sheetName, 0);
	}

	private void updateExcel(File file) throws Exception {
		rb = Workbook.getWorkbook(file);
		// createWorkbook(file, rb) copies the read-only workbook so that changes are written back
		// to the same file on save.
		workbook = Workbook.createWorkbook(file, rb);
		excelSheet = workbook.getSheet(sheetName);
	}

	public void addSheet(String sheetName, int sheetCount) throws Exception {
		this.excelSheet = workbook.createSheet(sheetName, sheetCount);
	}

	public List<String[]> readExcel() throws Exception {
		List<String[]> returnList = new ArrayList<String[]>();
		int rows = excelSheet.getRows();
		for (int i = 0; i < rows; i++) {
			// Only the first two columns are read, and each row becomes the key/value pair that
			// the data processors scan.
			String key = excelSheet.getCell(0, i).getContents();
			String value = excelSheet.getCell(1, i).getContents();
			String[] re = { key, value };
			returnList.add(re);
		}
		return returnList;
	}

	public void append(String key, String value) throws Exception {
		// getRows counts the used rows, so the new pair goes to the first empty row; with 4 rows
		// it goes to row index 4.
		int rows = excelSheet.getRows();
		setValue(rows, 0, key);
		setValue(rows, 1, value);
	}

	/**
	 * Creation errors are logged and then thrown to the caller, so no object without a workbook
	 * is returned.
	 */
	public XLSParser(String path, String sheetName) throws Exception {
		this.path = path;
		this.sheetName = sheetName;
		try {
			File file = new File(this.path);
			if (!file.exists()) {
				createExcel(file);
			} else {
				updateExcel(file);
			}
		} catch (Exception e) {
			Logger.error(getClass(), e.getMessage());
			throw e;
		}
	}

	public void setValue(int row, int column, String value) throws Exception {
		// Label takes the column before the row, the reverse of this method's parameter order.
		Label label = new Label(column, row, value);
		excelSheet.addCell(label);
	}

	public void saveWorkbook() throws Exception {
		workbook.write();
		closeWorkbook();
	}

	public void closeWorkbook() throws Exception {
		workbook.close();
	}

}
