package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.framework.util.Base64;

import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;

/**
 * Action Class to save base64 image data to the export folder and return its relative path
 */
public class SaveImageAction extends BaseAction {
	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	private String ext = "jpg";

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	@Override
	protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
		response.addHeader("P3P", "CP=\"IDC DSP COR ADM DEVi TAIi PSA PSD IVAi IVDi CONi HIS OUR IND CNT\"");
		String folder = ServletActionContext.getServletContext().getRealPath("/");
		String exportFolder = new File(folder, "resource/export").getPath();

		// create export folder if it is not exist
		File exportFilePath = new File(exportFolder);
		if (!exportFilePath.exists()) {
			// mkdir creates only the last folder and its result is not checked, so the parent must
			// already exist.
			exportFilePath.mkdir();
		}

		// keep only letters and digits so the extension cannot leave the export folder,
		// and only image file suffixes so the export folder holds images only
		String safeExt = this.getExt() == null ? null : this.getExt().replaceAll("[^A-Za-z0-9]", "");
		if (!isImageSuffix(safeExt)) {
			// An extension that is empty after stripping, or is not an image type, becomes jpg.
			safeExt = "jpg";
		}
		File imageFile = File.createTempFile(String.valueOf(System.currentTimeMillis()), "." + safeExt, exportFilePath);
		String filename = imageFile.getName();

		// The name is the current time in milliseconds, a number that keeps it unique in the
		// folder, and the checked extension; the response returns it relative to the web root.
		FileOutputStream writer = new FileOutputStream(String.format("%s/%s", exportFolder, filename));
		try {
			writer.write(Base64.decode(this.getData()));
		} finally {
			writer.close();
		}

		response.getWriter().write(String.format("resource/export/%s", filename));
		return null;
	}

	/**
	 * True only when ImageIO has a writer for the suffix, compared case-insensitively; null gives
	 * false.
	 */
	private static boolean isImageSuffix(String suffix) {
		if (suffix == null) {
			return false;
		}
		for (String imageSuffix : ImageIO.getWriterFileSuffixes()) {
			if (imageSuffix.equalsIgnoreCase(suffix)) {
				return true;
			}
		}
		return false;
	}
}
