/*
 * Command-line tool that walks the folder tree named by its first argument and uploads matching
 * files through UtilityUpYun. recursiveTraversal descends into directories and hands each plain
 * file to uploadToYupoo, which filters by extension and writes the file under a remote key built
 * from part of its path.
 */
package com.evrinex.dragonfly.framework.util;

import com.evrinex.dragonfly.framework.persistence.UtilityUpYun;

import java.io.File;
import java.io.FileInputStream;

import org.apache.commons.logging.LogFactory;

public class PersistenceUtilCN {

	public static void main(String[] args) {
		Logger.disableHttpClientLog();
		LogFactory.releaseAll();
		
		System.out.println(args[0]);
		String rootFolder = args[0];
		PersistenceUtilCN persistenceUtil = new PersistenceUtilCN();
		persistenceUtil.traverse(rootFolder);
		
	}
	
	private void traverse(String folder) {
		recursiveTraversal(new File(folder));
	}
	
	private void recursiveTraversal(File fileObject) {
		if(fileObject.isDirectory()) {
			File[] allFiles = fileObject.listFiles();
			if (allFiles == null) {
				return;
			}
			for (File aFile: allFiles) {
				recursiveTraversal(aFile);
			}
		} else if(fileObject.isFile()) {
			uploadToYupoo(fileObject.getAbsolutePath());
		}
	}
	
	private void uploadToYupoo(String fileName) {
		
		System.out.println(fileName);		
		// The extension test matches the text anywhere in the lower-cased path, not only at its
		// end.
		if(fileName.toLowerCase().indexOf(".png") < 0
				&& fileName.toLowerCase().indexOf(".jpg") < 0
				&& fileName.toLowerCase().indexOf(".jpeg") < 0
				&& fileName.toLowerCase().indexOf(".ucd") < 0
				&& fileName.toLowerCase().indexOf(".spd") < 0){
			return;
		}
		
		try{	
			// The remote name is the path from a fixed marker onward; if the marker is absent,
			// substring(-1) throws, the catch below logs it, and the file is skipped.
			String seekName = fileName.substring(fileName.indexOf("H4sIAAA"));
			System.out.println("Uploading " + seekName + " to UpYun");
			UtilityUpYun upYun = new UtilityUpYun("autodesk-dragonfly-content", "UPYUN_OPERATOR", "UPYUN_PASSWORD");
			upYun.writeFile("ec2-content-2.3/" + seekName, new FileInputStream(fileName));
			
		}catch(Exception ex){
			Logger.error(PersistenceUtilCN.class, ex.getMessage());
		}
	}
	
}
