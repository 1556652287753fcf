/*
 * Checks that a Thumbnail carries a Parameter with a file name, a width and a height, and that
 * both dimensions parse as integers from 1 to 10240 inclusive. The checks run in a fixed order,
 * and the first failure throws InvalidJobException with code BadThumbnailParameter, so each call
 * reports only one problem.
 */
package com.evrinex.cv.api.validator;

import com.evrinex.cv.api.IJob;
import com.evrinex.cv.api.ParamConstants;
import com.evrinex.cv.api.Parameter;
import com.evrinex.cv.api.Thumbnail;

public class ThumbnailValidator implements IValidator {

	/**
	 * The upper bounds are inclusive: 10240 passes, while 10241 fails the greater-than test below.
	 */
	public final int Max_CX=10240;
	public final int Max_CY=10240;
	public static String BadThumbnailParameter="BadThumbnailParameter";
	public void validate(IJob job) throws InvalidJobException {
		if( job instanceof Thumbnail ) {
			Thumbnail thumb = (Thumbnail)job;
			checkRequiredField(thumb);
		}
	}

	void checkRequiredField(Thumbnail thumb) throws InvalidJobException{
		// required : parameter,file name,cx,cy 
		if( thumb.getParameter() == null )
			throw new InvalidJobException(BadThumbnailParameter,"thumbnail should be given parameter");
		Parameter param = thumb.getParameter();
		
		// check file name
		if( param.getParam(ParamConstants.Parameter_FileName) == null )
			throw new InvalidJobException(BadThumbnailParameter,"thumbnail should be given a file name");
		
		// check cx
		if( param.getParam(Thumbnail.Width) == null )
			throw new InvalidJobException(BadThumbnailParameter,"thumbnail should be given width name(cx).");
		String cx = param.getParam(Thumbnail.Width);
		int icx=-1;
		try {
			// parseInt accepts a leading sign but rejects spaces and decimals, so "+200" passes
			// while " 200" or "200.0" fails with the integer message.
			icx = Integer.parseInt(cx);
		} catch( NumberFormatException e ) {
			throw new InvalidJobException(BadThumbnailParameter,"thumbnail cx value should be a integer.");
		}
		// Zero and negative values such as "0" or "-5" parse fine and are rejected here.
		if( icx <= 0 )
			throw new InvalidJobException(BadThumbnailParameter,"thumbnail cx value should be a positive value.");
		if( icx > Max_CX)
			throw new InvalidJobException(BadThumbnailParameter,"thumbnail cx value should be less than 10240");
		
		// check cy
		if( param.getParam(Thumbnail.Height) == null )
			throw new InvalidJobException(BadThumbnailParameter,"thumbnail should be given width name(cy).");
		String cy = param.getParam(Thumbnail.Height);
		int icy = -1;
		try {
			icy = Integer.parseInt(cy);
		} catch( NumberFormatException e ) {
			throw new InvalidJobException(BadThumbnailParameter,"thumbnail cy value should be a integer.");
		}
		if( icy <= 0 )
			throw new InvalidJobException(BadThumbnailParameter,"thumbnail cy value should be a positive value.");
		if( icy > Max_CY)
			throw new InvalidJobException(BadThumbnailParameter,"thumbnail cy value should be less than 10240");
	}
}
