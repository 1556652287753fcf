/*
 * Command-line entry that zips a fixed local folder into a fixed zip path by passing both to
 * TrueZipCompressionutil.zipFolder.
 */
package com.evrinex.dragonfly.framework.util.pipeline.materials;

import com.evrinex.dragonfly.framework.util.TrueZipCompressionutil;

public class CompressUCD {

	public static void main(String[] args) throws Exception 
	{
		String  zipFilePath = "C:\\task\\spd\\material_ucd2spd\\workspace\\Wallpaper_lib_taobao.zip";
		String  outputFolder = "C:\\task\\spd\\material_ucd2spd\\workspace\\Wallpaper_lib_taobao";
		
		TrueZipCompressionutil.zipFolder(outputFolder, zipFilePath);
	}
}
