/*
 * Helpers that pick a job's outputs by kind and gather such pieces back into one array. Each
 * select method scans j.getOutput().getOutputItems() in order; the single-item ones return the
 * first match or null, and the thumbnail one returns every match.
 */
package com.evrinex.cv.api.job;

import com.evrinex.cv.api.File;
import com.evrinex.cv.api.Job;
import com.evrinex.cv.api.Metadata;
import com.evrinex.cv.api.ParameterUtil;
import com.evrinex.cv.api.Resource;
import com.evrinex.cv.api.Thumbnail;

import java.util.ArrayList;
import java.util.List;

public class JobUtil {
	/**
	 * Adds non-null items in a fixed order: dwf, png, each non-null thumbnail in array order, then
	 * metadata; e.g. a null png with two thumbnails gives [dwf, t0, t1, meta].
	 */
	public static Resource[] toResources(Thumbnail[] thumbs,Metadata meta, File dwf, File png) {
		List<Resource> all=new ArrayList<Resource>();
		if (dwf != null) {
			all.add(dwf);
		}
		if (png != null) {
			all.add(png);
		}
		if (thumbs != null) {
			for (Resource r:thumbs) {
				if (r!=null) all.add(r);
			}
		}
		if (meta!=null) all.add(meta);
		return all.toArray(new Resource[all.size()]);
	}
	
	
	//Select Output Metadata
	public static Metadata selectMetadata(Job j) {		
		for (Resource r:j.getOutput().getOutputItems()) {
			if (r instanceof Metadata) {
				return (Metadata)r;
			}
		}
		return null;
	}
	
	//Select Output Thumbs
	public static Thumbnail[] selectThumbnailsFile(Job j) {
		List<Thumbnail> thumbs = new ArrayList<Thumbnail>();
		for (Resource r:j.getOutput().getOutputItems()) {
			if (r instanceof Thumbnail) {
				Thumbnail thumb=(Thumbnail)r;
				thumbs.add(thumb);
			}
		}
		return thumbs.toArray(new Thumbnail[thumbs.size()]);
	}
	
	//Select Output DWF File
	public static File selectDWFFile(Job j) {
		for (Resource r:j.getOutput().getOutputItems()) {
			if (r instanceof File) {
				File file = (File)r;
				// The format is read with the Thumbnail.Format key and compared ignoring case, so
				// "DWF" also matches.
				String format = ParameterUtil.getStrValue(file.getParameter(), Thumbnail.Format);
				if (format!=null && format.equalsIgnoreCase("dwf")) {
					return file;
				}
			}
		}
		return null;
	}
	
	//Select Output Png File
	public static File selectPngFile(Job j) {
		for (Resource r:j.getOutput().getOutputItems()) {
			if (r instanceof File) {
				File file = (File)r;
				String format = ParameterUtil.getStrValue(file.getParameter(), Thumbnail.Format);
				if (format!=null && format.equalsIgnoreCase("png")) {
					// Skips Thumbnail items, so a png thumbnail is not returned as the main png
					// file.
					if (!(r instanceof Thumbnail)) {
						return file;
					}
				}
			}
		}
		return null;
	}
}
