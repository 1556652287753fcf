/*
 * Merges one properties file into another set of keys. Every key of the target file is written
 * out, using the source file's value when the source has that key and the target's own value
 * otherwise. Output goes to "target_" + file + ".properties" in the working directory, for example
 * target_DragonflyTexts_be.properties.properties. Keys come in Properties.keys order, which is
 * hash order, not file order. refreshFileList separately fills the static fileList with files of a
 * given extension in one directory.
 */
package framework.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

public class CopyFamilyPropertiesNames {
	private static ArrayList fileList = new ArrayList();

	public static void main(String[] args) throws Exception {
		CopyFamilyPropertiesNames.refreshFileList("", ".properties");

		String file = "DragonflyTexts_be.properties";
		System.out.println("Processing: " + file);
		Properties prop_src = new Properties();
		FileInputStream fi_src = new FileInputStream(
				"C:\\Documents and Settings\\someuser\\Desktop\\DAS local region\\region_properties\\" + file);

		prop_src.load(fi_src);
		fi_src.close();
		// get enumeration of all keys
		Enumeration e = prop_src.keys();

		String key;
		HashMap sourceHash = new HashMap();

		// collect all source keys with their values
		while (e.hasMoreElements()) {
			key = (String) e.nextElement();
			sourceHash.put(key, prop_src.getProperty(key));
		}

		System.out.println("--------------");
		System.out.println("sourceHash size: " + sourceHash.size());

		/* File source */
		Properties prop_trgt = new Properties();
		FileInputStream fi_trgtl = new FileInputStream(
				"C:\\Documents and Settings\\someuser\\Desktop\\DAS local region\\RPTG\\Reporting\\Repository\\view\\"
						+ file);

		prop_trgt.load(fi_trgtl);
		fi_trgtl.close();
		// get enumeration of all keys
		e = prop_trgt.keys();

		System.out.println("--------------");

		FileWriter fstream = new FileWriter("target_" + file + ".properties");
		BufferedWriter out = new BufferedWriter(fstream);

		while (e.hasMoreElements()) {
			key = (String) e.nextElement();
			if (sourceHash.containsKey(key)) {
				// Lines are written as plain "key = value" text, not through Properties.store, so
				// values are not escaped.
				out.write(key + " = " + sourceHash.get(key) + "\n");
				System.out.println("ADDING " + key + " with value " + sourceHash.get(key));
			} else {
				out.write(key + " = " + prop_trgt.getProperty(key) + "\n");
				System.out.println("Key " + key + " is missing, using target value: " + prop_trgt.getProperty(key));
			}
		}

		out.close();
	}

	public static void refreshFileList(String path, String fileExtension) {
		fileList.clear();
		File f = new File(path);
		File files[] = null;
		files = f.listFiles();
		if (null != files) {
			for (int i = 0; i < files.length; i++) {
				if ((files[i].isFile()) && (files[i].getName().endsWith(fileExtension))) {
					// substring(0, length) keeps the whole name, so each entry is the path, a
					// separator, and the full file name.
					fileList.add(path + File.separator + files[i].getName().substring(0, files[i].getName().length()));
				}
			}
		}
	}
}
