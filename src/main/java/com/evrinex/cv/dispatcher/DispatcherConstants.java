package com.evrinex.cv.dispatcher;

/**
 * The queue topics of the conversion dispatcher: the conversion service puts each group of jobs on
 * the topic of the workers that can run it.
 */
public final class DispatcherConstants {

	/** Jobs that read Revit files. */
	public static final String Topic_Revit = "Revit";

	/** Jobs that read DWG or DWF files. */
	public static final String Topic_ACAD = "ACAD";

	/** Jobs that extract general content. */
	public static final String Topic_GeneralContentExtract = "GeneralContentExtract";

	/** Jobs that read zip archives. */
	public static final String Topic_ZIPExtract = "ZIPExtract";

	/** All other jobs (images, DFF designs). */
	public static final String Topic_Image = "Image";

	/**
	 * This class only holds constants and cannot be instantiated
	 */
	private DispatcherConstants() {
	}
}
