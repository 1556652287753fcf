package com.evrinex.cv.api.seek;

import com.evrinex.cv.api.Callback;
import com.evrinex.cv.api.File;
import com.evrinex.cv.api.Input;
import com.evrinex.cv.api.Metadata;
import com.evrinex.cv.api.ParamConstants;
import com.evrinex.cv.api.Parameter;
import com.evrinex.cv.api.ParameterUtil;
import com.evrinex.cv.api.Resource;
import com.evrinex.cv.api.Thumbnail;
import com.evrinex.cv.api.job.ResizeImage;
import com.evrinex.cv.api.job.Revit2DWF;
import com.evrinex.cv.api.validator.InvalidJobException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This class shows some examples that building Job request
 *
 */
public class SeekJobBuilder {
	/**
	 * Shared by every job built here, so every callback carries user=seek.
	 */
	private static Callback seekCallback = new Callback("http://localhost:11111/callback?user=seek");

	/**
	 * This job would convert a Revit file to a DWF file in S3. It would also
	 * write a PNG, small and large sized images and a metadata file out to S3.
	 */
	public static Revit2DWF buildRevit2ThumbJob(String revitUrl,
			String bucket, String outputS3FolderPath) throws InvalidJobException {
		//get output S3 path
		String s3FilePath = File.createS3FileUri(bucket, outputS3FolderPath);
		
		//create the design file on s3 Dwf
		File dwfFile = buildS3DWFFileForDesignFile(revitUrl,bucket,outputS3FolderPath);
		
		//create design file on s3 Png
		File pngFile = buildS3PngFileForDesignFile(revitUrl,bucket,outputS3FolderPath);
		
		//create thumb file on s3
		String thumbFileUrl = s3FilePath + "/" + buildOutputFileNameKey(revitUrl) + ".png.thumb";
		// The detail image is 256x256 and the thumb is 64x64, both png. Each file name parameter
		// matches the last segment of its URL.
		String detailFileUrl = s3FilePath + "/" + buildOutputFileNameKey(revitUrl) + ".png.detail";
		Thumbnail detail = new Thumbnail(detailFileUrl,Thumbnail.createThumbnailParam(
								buildOutputFileNameKey(revitUrl)+ ".png.detail", "png", 256, 256));
		Thumbnail thumb = new Thumbnail(thumbFileUrl,Thumbnail.createThumbnailParam(
								buildOutputFileNameKey(revitUrl) + ".png.thumb", "png", 64, 64));
		
		//create design file's manifest 
		Metadata meta = new Metadata(
				  s3FilePath + "/" + buildOutputFileNameKey(revitUrl) + ".meta");

		// JobUtil finds the DWF and PNG outputs by their format parameter, not by their position
		// in the output.
		Revit2DWF revit2Dwf = new Revit2DWF();
		revit2Dwf.getInput().addResource(new File(revitUrl));
		revit2Dwf.getOutput().addResource(dwfFile);
		revit2Dwf.getOutput().addResource(pngFile);
		revit2Dwf.getOutput().addResource(thumb);
		revit2Dwf.getOutput().addResource(detail);
		revit2Dwf.getOutput().addResource(meta);
		revit2Dwf.setCallback(seekCallback);
		return revit2Dwf;
	}
	
	/**
	 * Builds a job that resizes an image and writes a thumb and a metadata file to S3.
	 */
	public static ResizeImage buildResizeImageJob(String imgUrl, String bucket,
			String outputS3FolderPath,int width,int height,String ext) throws InvalidJobException {
		//get output S3 path
		String s3FilePath = File.createS3FileUri(bucket, outputS3FolderPath);
		
		//create metadata
		Metadata meta = new Metadata(s3FilePath + "/" + buildOutputFileNameKey(imgUrl) + ".meta");

		// A null ext defaults to png, which is used both in the file name and as the thumbnail
		// format.
		if (ext==null) {
			ext="png";
		}
		//create output thumb file on s3
		String thumbFileUrl = s3FilePath + "/" + buildOutputFileNameKey(imgUrl) + "." + ext + ".thumb";
		Thumbnail thumb = new Thumbnail(thumbFileUrl,Thumbnail.createThumbnailParam(buildOutputFileNameKey(imgUrl) + "." + ext + ".thumb", ext, width, height));
		
		// The input is wrapped as an HTTP file, and the outputs are the metadata followed by the
		// thumb.
		return new ResizeImage(new Input(File.createHttpFile(imgUrl)),new Resource[] {meta,thumb},seekCallback);
	}
	
	// MD5 of the lower-cased url, or the last path segment if hashing fails
	static String buildOutputFileNameKey(String inputFileUrl) {
		try {
			return encodeMd5(inputFileUrl.toLowerCase());
		} catch (Exception e) {
			return inputFileUrl.substring(inputFileUrl.lastIndexOf("/") + 1);
		}
	}
	
	/**
	 * MD5
	 */
	private static String encodeMd5(String string) throws Exception {
		try {  
	        MessageDigest md = MessageDigest.getInstance("MD5");  
	        // The bytes come from the platform default charset.
	        return byte2hex(md.digest(string.getBytes()));  
	    } catch (NoSuchAlgorithmException e) {  
	       // Wrapping the exception lets buildOutputFileNameKey fall back to the path segment.
	       throw new Exception(e);
	    }  
	}
	
	/**
	 * byte2hex
	 */
	private static String byte2hex(byte[] b) {
		StringBuffer hs = new StringBuffer();  
        String stmp = "";  
        for (int n = 0; n < b.length; n++) {  
            // Masking with 0xFF maps a negative byte into the range 0-255, so -1 becomes "ff". A
            // single digit gets a leading 0, so each byte always takes two characters.
            stmp = (java.lang.Integer.toHexString(b[n] & 0XFF));  
            if (stmp.length() == 1)  
                hs.append("0");  
            hs.append(stmp);  
        }  
        // For example, the bytes {0x0a, 0xff} give "0AFF".
        return hs.toString().toUpperCase();  
	}
	
	
	/**
	 *
	 * build S3 Dwf File For Design File Url
	 * 
	 * @param designUrl		file with http scheme
	 */
	public static File buildS3DWFFileForDesignFile(String designUrl,String bucket, String outputS3FolderPath) {
		// The DWF target is the folder URI itself rather than a named file under it, unlike the
		// PNG.
		String dwfFolderUri = File.createS3FolderUri(bucket, outputS3FolderPath);
		Parameter param = ParameterUtil.toParameter(Thumbnail.Format, "dwf");
		return  new File(dwfFolderUri,param);
	}
	
	public static File buildS3PngFileForDesignFile(String designUrl,String bucket, String outputS3FolderPath) {
		String s3FilePath = File.createS3FileUri(bucket, outputS3FolderPath);
		String pngFileUrl = s3FilePath + "/" + buildOutputFileNameKey(designUrl) + ".png";
		// The file name parameter is the key plus ".png", matching the last segment of the URL.
		Parameter param = ParameterUtil.toParameter(ParamConstants.Parameter_FileName, buildOutputFileNameKey(designUrl) + ".png");
		param = ParameterUtil.appendParameter(param, Thumbnail.Format, "png");
		return new File(pngFileUrl,param);
	}
	
	

	/**
	 * Prints the XML of one sample job of each kind.
	 */
	public static void main(String[] args) throws InvalidJobException {
		System.out.println("=================Revit2Thumb=================");
		System.out.println(buildRevit2ThumbJob("http://test.com/test.revit", "test",
				"data/content/agg/mc2").toXML());
		
		System.out.println("=================ResizeImage=================");
		System.out.println(buildResizeImageJob("http://test.com/test.jpg", "test",
				"data/content/agg/mc3",120,64,"jpg").toXML());
	}
}
