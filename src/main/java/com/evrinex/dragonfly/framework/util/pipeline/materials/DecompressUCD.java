/*
 * Command-line entry that unpacks a fixed zip file into a fixed folder through
 * CompressionUtil.unzip, passing the UploaderLocal singleton as the third argument.
 */
package com.evrinex.dragonfly.framework.util.pipeline.materials;

import com.evrinex.dragonfly.framework.persistence.UploaderLocal;
import com.evrinex.dragonfly.framework.util.CompressionUtil;

import java.io.FileInputStream;

public class DecompressUCD {

	public static void main(String[] args) throws Exception 
	{
		String  zipFilePath = "C:\\task\\spd\\material_ucd2spd\\workspace\\Wallpaper_lib_taobao.zip";
		// The output folder ends with a separator, unlike the zip path.
		String  outputFolder = "C:\\task\\spd\\material_ucd2spd\\workspace\\Wallpaper_lib_taobao\\";
		CompressionUtil.unzip(new FileInputStream(zipFilePath),outputFolder, UploaderLocal.getInstance());
	}

}
