/*
 * Throws nothing for any job: a Revit2DWF is only cast to Job and nothing else is checked.
 */
package com.evrinex.cv.api.validator;

import com.evrinex.cv.api.IJob;
import com.evrinex.cv.api.Job;
import com.evrinex.cv.api.job.Revit2DWF;

public class Revit2DWFValidator implements IValidator {

	public void validate(IJob job) throws InvalidJobException {
		if( job instanceof Revit2DWF) {
			Job revit2Thumb = (Job)job;
		}
	}

}
