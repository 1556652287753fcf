package com.evrinex.cv.model;

/**
 * The conversions the service runs. The name of an operation is the name of its job element in
 * the job XML; each operation writes files of one type, whose extension names the output when
 * the client gives a folder for it.
 */
public enum Operation {
	Revit2DWF("dwf"), Revit2PNG("png"), DWG2DWF("dwf"), DWG2PNG("png"), DWF2BMP("bmp"), DWF2PNG("png"),
	ZIP2PNG("png"), GeneralContentExtract("xml"), ResizeImage("jpg"), DFF2DWG("dwg"), DFF2DWF("dwf"),
	DFF2Revit("rfa");

	private final String outputExtension;

	private Operation(String outputExtension) {
		this.outputExtension = outputExtension;
	}

	/**
	 * @return the extension of the files the operation writes, without the dot
	 */
	public String getOutputExtension() {
		return this.outputExtension;
	}
}
