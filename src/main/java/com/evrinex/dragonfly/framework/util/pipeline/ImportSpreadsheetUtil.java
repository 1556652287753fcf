/*
 * Imports spreadsheets that have changed since the last run, using a log.txt in the folder that
 * maps each entry name to its last-modified time. findLatestSpreadsheets loads that log, or first
 * creates it from the folder's current times, so on a first run nothing counts as changed. It then
 * runs the configured importer for each directory or .xls-named entry whose time differs, and
 * rewrites the log with the times of successful imports. execImport runs the external command and
 * treats a non-zero exit as failure.
 */
package com.evrinex.dragonfly.framework.util.pipeline;

import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ImportSpreadsheetUtil
{
	
	public static void main(String[] args)
	throws Exception
	{
		if (args.length < 1)
		{
			System.out.println("Usage: $spreadsheetFolder");
			return;
		}
		findLatestSpreadsheets(args[0]);
	}
	
	private static void findLatestSpreadsheets(String folder)
	throws Exception
	{
		System.out.println("Root Folder: " + folder);
		File rootFolder = new File(folder);
		if (rootFolder.isFile())
			return;
		
		String logFileName = folder + "/log.txt";
		File log = new File(logFileName);
		if (!log.exists())
		{
			System.out.println("initializeLog");
			initializeLog(logFileName, rootFolder);
		}
		
		HashMap<String, String> logMap = readLogFile(logFileName);
		
		File[] files	 = rootFolder.listFiles();
		for(File f:files)
		{
			// Directories count as spreadsheets too; log.txt itself is never matched because its
			// name lacks .xls.
			if (f.isDirectory() || f.getName().toLowerCase().indexOf(".xls")>=0)
			{
				String fileName = f.getName();
				String fileUpdatedTime = String.valueOf(f.lastModified());
				String oldUpatedTime = logMap.get(fileName);
				if (StringUtil.isEmpty(oldUpatedTime) || !fileUpdatedTime.equals(oldUpatedTime))
				{
					System.out.println("Updated spreadsheet: " + fileName);
					// The new time is recorded only after the import succeeds, so a failed import is
					// retried on the next run.
					String spreadsheet = fileName;
					// The importer receives the name without its last extension, e.g. prices.xlsx
					// becomes prices.
					if (fileName.lastIndexOf(".") > -1)
					{
						spreadsheet = fileName.substring(0, fileName.lastIndexOf("."));
					}
					// The importer command comes from configuration and is joined with the name by
					// a single space.
					String returnValue = execImport(PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.pipeline.importer") + " " + spreadsheet);
					System.out.println(returnValue);
					if (returnValue != null)
					{
						//update time
						logMap.put(fileName, fileUpdatedTime);
					}
				}
			}
		}
		
		System.out.println("Update log");
		// Names no longer in the folder stay in the map and are written back unchanged.
		updateSpreadsheetLog(logMap, logFileName);
	}

	private static void initializeLog(String logFile, File rootFolder)
	throws Exception
	{	
		OutputStreamWriter ow = new OutputStreamWriter(new FileOutputStream(logFile), "UTF-8");
		BufferedWriter bw = new BufferedWriter(ow);
		PrintWriter out = new PrintWriter(bw, true);
		
		File[] files	 = rootFolder.listFiles();
		for(File f:files)
		{
			if (f.isDirectory() || f.getName().toLowerCase().indexOf(".xls")>=0)
			{
				out.println(f.getName() + "," + String.valueOf(f.lastModified()));
			}
		}
		out.close();
	}

	private static HashMap<String, String> readLogFile(String logFile) throws Exception
	{
		HashMap<String, String> map = new HashMap<String, String>();
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(logFile), "UTF-8"));
		String line = "";
		while((line = br.readLine()) != null)
		{
			if (line.isEmpty())
				continue;
			// Splits on the last comma only, so names containing commas are read back intact.
			String[] str = line.split(",(?=[^,]*$)");
			if (str.length < 2)
			{
				continue;
			}
			map.put(str[0], str[1]);
		}
		br.close();
		return map;
	}

	private static void updateSpreadsheetLog(HashMap<String, String> logMap, String logFileName)
			throws Exception
	{
		// The new log is written to a -copy file and then moved over the old one, so the old log
		// is replaced only after the full map has been written.
		OutputStreamWriter ow = new OutputStreamWriter(new FileOutputStream(logFileName + "-copy"), "UTF-8");
		BufferedWriter bw = new BufferedWriter(ow);
		PrintWriter out = new PrintWriter(bw, true);
		
		Iterator iter = logMap.entrySet().iterator();
		while(iter.hasNext())
		{
			Map.Entry entry = (Map.Entry) iter.next();
			Object key = entry.getKey();
			Object value = entry.getValue();
			
			out.println(key + "," + value);
		}
		out.close();
		
		new File(logFileName).delete();
		new File(logFileName + "-copy").renameTo(new File(logFileName));
	}
	
	/**
	 * Reads stdout until the process closes it, copying stderr to System.err, waits for the process
	 * to exit, and casts each byte to a char. Returns what was read, or null when the process
	 * cannot be run or exits with an error, which is logged.
	 */
	private static String execImport(String cmd)
    {
		StringBuilder sb = new StringBuilder();
		try
		{
			Process p = Runtime.getRuntime().exec(cmd);
			// Closing stdin right away keeps an importer that reads input from waiting forever.
			p.getOutputStream().close();
			final InputStream err = p.getErrorStream();
			// Stderr is drained on its own thread so that a full error pipe cannot block the
			// process while stdout is read.
			Thread errReader = new Thread()
			{
				public void run()
				{
					try
					{
						int b;
						while ((b = err.read()) != -1)
						{
							System.err.write(b);
						}
						System.err.flush();
						err.close();
					}
					catch (Exception e)
					{
						Logger.error(ImportSpreadsheetUtil.class, e);
					}
				}
			};
			errReader.start();
			InputStream in = p.getInputStream();
			int c;
			while (( c = in.read() ) != -1)
			{
				sb.append((char)c);
			}
			in.close();
			// The join ensures all stderr has been copied before the exit code is checked.
			errReader.join();
			int exitCode = p.waitFor();
			if (exitCode != 0)
			{
				Logger.error(ImportSpreadsheetUtil.class, "Import failed with exit code " + exitCode + ": " + sb.toString().trim());
				return null;
			}
		}
		catch(Exception ex)
		{
			Logger.error(ImportSpreadsheetUtil.class, ex);
			return null;
		}
		return sb.toString().trim();
    }
	
}
