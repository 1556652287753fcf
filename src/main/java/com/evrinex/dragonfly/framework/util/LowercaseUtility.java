/*
 * Copies one locale's css, js and image files from a source tree into a target tree whose locale
 * folder name is lowercased. main builds three source/target directory pairs and passes each to
 * copyFile, which creates the target folder, copies images byte for byte through copyImages, and
 * for text files recurses into dot-less entries and sends matching css and js files through
 * readCopy. Errors are logged and swallowed, so a failure stops only the current directory or
 * file.
 */
package com.evrinex.dragonfly.framework.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.channels.FileChannel;

public class LowercaseUtility {
	/**
	 * Allowed file names for en_us and zh_cn, tested with String.contains, so a name passes if it
	 * appears anywhere in the semicolon-joined list.
	 */
	private static final String EN_CSS = "skins-min.css;dwell-skin.css";
	private static final String EN_JS = "common-min.js;dwell-common-min.js";
	private static final String ZH_CSS = "skins-min.css;jia-skin.css;redstar-skin.css";
	private static final String ZH_JS = "common-min.js;jia-common-min.js;redstar-common-min.js";
	
	public static void main(String[] argv) throws Exception {
		if (argv.length < 3) {
			System.out.println("Usage : LowercaseUtility toDir sourceDir locale");
			return;
		}
		System.out.print("### Env Found - ");
		System.out.print(argv[0]);
		System.out.print(argv[1]);
		System.out.print(argv[2]);
		String targetDir = argv[0];
		String sourceDir = argv[1];
		String locale = argv[2];
		// Only the target side is lowercased: with target out, source src and locale en_US, css
		// goes from src/resource/css/en_US to out/css/en_us.
		String cssTargetDir = String.format("%s/%s/%s", targetDir, "css", locale.toLowerCase());
		String cssSourceDir = String.format("%s/%s/%s", sourceDir, "resource/css", locale);
		String jsTargetDir = String.format("%s/%s/%s", targetDir, "js", locale.toLowerCase());
		// The js source has no locale folder; the locale lists in copyFile pick which scripts are
		// copied.
		String jsSourceDir = String.format("%s/%s", sourceDir, "js/adsk");
		copyFile(cssSourceDir, cssTargetDir, locale, false);
		copyFile(jsSourceDir, jsTargetDir, locale, false);
		String imagesTargetDir = String.format("%s/%s/%s", targetDir, "images", locale.toLowerCase());
		String imagesSourceDir = String.format("%s/%s/%s", sourceDir, "resource/images", locale);
		copyFile(imagesSourceDir, imagesTargetDir, locale, true);
	}
	
	private static void copyFile(String sourceDir, String targetDir, String locale, boolean isImage) {
		try {
			File tDir = new File(targetDir);
			if (!tDir.exists()) {
				// mkdir makes only the last level, so the target's parent must already exist.
				tDir.mkdir();
			}
			File dir = new File(sourceDir);
			// Null when sourceDir is not a directory; the resulting exception is only logged
			// below.
			File[] file = dir.listFiles();
			for (int i=0; i<file.length; i++) {
				if (isImage) { //copy images
					copyImages(file[i].getAbsolutePath(), String.format("%s/%s", tDir, file[i].getName()));
				} else {		//copy text files line by line, recursing into directories
					if (file[i].getName().indexOf(".") < 0) {
						copyFile(file[i].getPath(), targetDir+File.separator+file[i].getName(), locale, isImage);
					} else { //only css or js files, limited to the listed ones for en_us and zh_cn
						// Suffix starts at the first dot, so jquery.min.js yields .min.js and is
						// skipped.
						String postfix = file[i].getName().substring(file[i].getName().indexOf("."));
						if ((postfix.equalsIgnoreCase(".css") || postfix.equalsIgnoreCase(".js")) 
								&& !(locale.equalsIgnoreCase("en_us") && !EN_CSS.contains(file[i].getName()) && !EN_JS.contains(file[i].getName()))
								&& !(locale.equalsIgnoreCase("zh_cn") && !ZH_CSS.contains(file[i].getName()) && !ZH_JS.contains(file[i].getName()))
								&& file[i].isFile()) {
							readCopy(file[i], locale, String.format("%s/%s", tDir, file[i].getName()));
						}
					}
					
					
				}
			}
		} catch (Exception ex) {
			Logger.error(LowercaseUtility.class, ex.getMessage());
		}
	}
	
	private static void copyImages(String sourceFile, String targetFile) {
		try {
			FileChannel srcChannel = new FileInputStream(sourceFile).getChannel();
			FileChannel dstChannel = new FileOutputStream(targetFile).getChannel();
			dstChannel.transferFrom(srcChannel, 0,  srcChannel.size());
			srcChannel.close();
			dstChannel.close();
		} catch (Exception ex) {
			Logger.error(LowercaseUtility.class, ex.getMessage());
		}
	}
	
	private static void readCopy(File file, String locale, String targetFile) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file),"UTF-8"));
			OutputStreamWriter ow = new OutputStreamWriter(new FileOutputStream(targetFile),"UTF-8");
			BufferedWriter bw = new BufferedWriter(ow);
			PrintWriter out = new PrintWriter(bw,true);
			String line = null;
			// Each line is written as read, in UTF-8, with println's line separator.
			while((line = in.readLine()) != null) {
				if (line.indexOf(locale) >= 0) {
					out.println(line);
				} else {
					out.println(line);
				}
			}
			in.close();
			out.close();
		} catch (Exception ex) {
			Logger.error(LowercaseUtility.class, ex.getMessage());
		}
	}
	
	
}
