package com.evrinex.site.servlet;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * An i-drop package: the XML that lets a design file be dragged from a web page into a CAD
 * application. It names the image shown while dragging (the proxy) and the design file dropped,
 * with the clipboard format the application takes it in (CF_IDROP.dwg, CF_IDROP.rfa).
 */
public class IDrop {

	private final String clipFormat;

	private final String designFile;

	private final String image;

	/**
	 * @param clipFormat the clipboard format of the design file
	 * @param designFile the absolute URL of the design file
	 * @param image the URL of the image shown while dragging, may be null
	 */
	public IDrop(String clipFormat, String designFile, String image) {
		this.clipFormat = clipFormat;
		this.designFile = designFile;
		this.image = image;
	}

	/**
	 * Returns the i-drop package XML.
	 * 
	 * @return the XML document
	 */
	public String toXML() {
		String file = StringEscapeUtils.escapeXml(this.designFile);
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\"?>\n");
		xml.append("<package xmlns=\"x-schema:idrop-schema.xml\">\n");
		xml.append("  <proxy defaultsrc=\"").append(StringEscapeUtils.escapeXml(this.image == null ? "" : this.image))
				.append("\"></proxy>\n");
		xml.append("  <dataset defaultsrc=\"").append(file).append("\">\n");
		xml.append("    <datasrc clipformat=\"").append(StringEscapeUtils.escapeXml(this.clipFormat)).append("\">\n");
		xml.append("      <datafile src=\"").append(file).append("\"/>\n");
		xml.append("    </datasrc>\n");
		xml.append("  </dataset>\n");
		xml.append("</package>\n");
		return xml.toString();
	}
}
