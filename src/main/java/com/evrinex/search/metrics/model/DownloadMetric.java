package com.evrinex.search.metrics.model;

/**
 * The field names of a {@link MetricType#DOWNLOAD} metric.
 */
public final class DownloadMetric {

	/** How the file was downloaded, e.g. "mfd" for the multi-file downloader. */
	public static final String DOWNLOAD_TYPE = "downloadType";

	/** The page of the product the file belongs to. */
	public static final String PRODUCTURL = "productUrl";

	/** The id shared by the files of one multi-file download. */
	public static final String MFD_ID = "mfdId";

	/** The URL of the file. */
	public static final String URL = "url";

	/** The type of the file, as the page names it. */
	public static final String FILETYPE = "fileType";

	/**
	 * This class only holds constants and cannot be instantiated
	 */
	private DownloadMetric() {
	}
}
