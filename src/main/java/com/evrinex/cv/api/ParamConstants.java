/*
 * Parameter keys shared by the resource builders; Thumbnail's parameter factory uses the filename
 * key.
 */
package com.evrinex.cv.api;

public class ParamConstants
{
	public static String Parameter_FileName = "filename";
	public static String Parameter_ViewType = "viewtype";
	public static String Parameter_SturctureOnly = "structureonly";

}
