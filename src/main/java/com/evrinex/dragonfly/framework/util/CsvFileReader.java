/*
 * Loads comma-separated files into memory, keyed by file name without its extension. readFile
 * walks a directory tree depth first and hands each file whose path ends in "csv", in any letter
 * case, to readCSVFile, which splits every non-blank line into trimmed values and stores the rows
 * in resultSets. getObject returns that same map rather than a copy. Files that share a base name
 * in different folders overwrite one another.
 */
package com.evrinex.dragonfly.framework.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CsvFileReader {
	/**
	 * Map<String,List<List<String>>>
	 */
	Map<String,List<List<String>>> resultSets = new HashMap<String, List<List<String>>>();

	public void readFile(File f) throws IOException{
		if (f.isDirectory()){
			File[] fs = f.listFiles();
			if (fs != null) {
				for (File theFile : fs) {
					readFile(theFile);
				}
			}
		}else{
			if (f.getAbsolutePath().toLowerCase().endsWith("csv")){
				try {
					readCSVFile(f);
					Logger.debug(getClass(),"read csv file '" + f.getAbsolutePath() + "' over.");
				} catch (FileNotFoundException e) {
					System.out.println(e.getMessage());
				}
			}
		}
	}

	private void readCSVFile(File f) throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(f));
		try {
			String line = null;
			ArrayList<List<String>> rows = new ArrayList<List<String>>();
			while ( null != (line = reader.readLine())){
				line = line.trim();
				if (line.length() == 0){
					continue;
				}
				List<String> vals = splitValues(line,',');
				rows.add(vals);
			}
			String name = f.getName();
			// "sales.csv" loses four characters and becomes "sales", while a name with no dot such
			// as "salescsv" loses three and also becomes "sales".
			int cut = name.toLowerCase().endsWith(".csv") ? ".csv".length() : "csv".length();
			resultSets.put(name.substring(0,name.length() - cut),rows);
		} finally {
			reader.close();
		}
	}

	public Map<String,List<List<String>>> getObject(){
		return resultSets;
	}

	private List<String> splitValues(String row, char splitChar){
		// a quick hack - some company names contain a comma, like "Example Corp, Inc".
		if (row.contains(", Inc")){
			row = row.replaceAll(", Inc\\b", ". Inc");
		}
		if (row.contains(", LLC")){
                        row = row.replaceAll(", LLC", ". LLC");
                }
		ArrayList<String> vals = new ArrayList<String>();
		StringBuilder val = new StringBuilder();
		// No quoting is recognised, so every comma splits: "a, b,,c," gives "a", "b", "", "c", "".
		for (int i = 0; i < row.length(); i++) {
			char c = row.charAt(i);
			if (c == splitChar){
				vals.add(val.toString().trim());
				val = new StringBuilder();
			}else{
				val.append(c);
			}
		}
		vals.add(val.toString().trim());
		return vals;
	}
    

	public static void main(String[] args) throws IOException{
	}
}
