/*
 * Searches the folder tree under argv[0] for every file whose name equals argv[1], ignoring case.
 * Their lines are appended in UTF-8 to argv[2] after one line separator, and on each line "==."
 * becomes "__." or, failing that, "=." becomes "_.". main fills fileList through refreshFileList
 * before writing.
 */
package com.evrinex.dragonfly.framework.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

public class CopyFamilyPropertiesNames {
	/**
	 * Shared with refreshFileList, which adds to it without creating it, so main must assign it
	 * first.
	 */
	private static ArrayList fileList = null;
	
	public static void main(String[] argv) throws Exception {
		// With fewer than three arguments, main exits without output.
		if (argv.length < 3)
			return;

		String spreadsheetHome= argv[0];
		String fpFileName	  = argv[1];
		String outputFile     = argv[2];
		
		fileList = new ArrayList();
		refreshFileList(spreadsheetHome, fpFileName);

		if (fileList.isEmpty())
			return;
			
		FileOutputStream fos = null;
		FileInputStream fis = null;
		try {
			// The true flag appends, so earlier content of the output file is kept.
			fos = new FileOutputStream(outputFile, true);
			Writer out = new OutputStreamWriter(fos, "UTF-8");
			
			out.write(System.getProperty("line.separator"));
	
			for(int i=0;i<fileList.size();i++) {
				fis=new FileInputStream((String)fileList.get(i));
				InputStreamReader isr=new InputStreamReader(fis, "UTF-8");
				BufferedReader br=new BufferedReader(isr);
				
				while(br.ready()) {
					String readline=br.readLine();
					
					// Only one branch runs. For example, "a==.b=.c" becomes "a__.b=.c", and "x=.y"
					// becomes "x_.y".
					if (readline.indexOf("==.") >= 0) {
						readline = readline.replaceAll("==\\.", "__.");
					} else if (readline.indexOf("=.") >= 0) {
						readline = readline.replaceAll("=\\.", "_.");
					}
					
					out.write(readline);
					out.write(System.getProperty("line.separator"));
				}
				
				out.flush();
				
				br.close();
				isr.close();
				fis.close();
			}
			
			out.close();
		} catch (IOException e) {
			// Read or write errors are printed and end the run, and files not yet copied are
			// skipped.
			System.out.println(e.getMessage());
		} finally {
			try {
				if (fis != null)
					fis.close();
			} finally {
				if (fos != null)
					fos.close();
			}
		}
	}
	
	public static void refreshFileList(String strPath, String fileName) {
		File dir = new File(strPath);
		File[] files = dir.listFiles();

		// listFiles returns null when the path is not a readable folder, so such a branch adds
		// nothing.
		if (files == null)
			return;

		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				refreshFileList(files[i].getAbsolutePath(), fileName);
			} else {
				// Matches are added in listFiles order, descending into subfolders as they appear.
				if (files[i].getName().equalsIgnoreCase(fileName)) {
					fileList.add(files[i].getAbsolutePath());
				}
			}
		}
	}
}
