/*
 * Requires a Job to have at least one input and one output resource, then validates its Input,
 * Output and any Callback through ValidatorUtil, which fans out to each nested resource.
 */
package com.evrinex.cv.api.validator;

import com.evrinex.cv.api.IJob;
import com.evrinex.cv.api.Job;

public class JobValidator implements IValidator {

	public void validate(IJob j) throws InvalidJobException {
		if( j instanceof Job) {
			Job job = (Job)j;
			if( job.getInput() == null || job.getInput().getResourceNum() == 0) { // no input
				throw new InvalidJobException("BadInput","no input resources provided");
			}
			ValidatorUtil.doValidate(job.getInput());
			
			if( job.getOutput() == null || job.getOutput().getResourceNum() == 0) { // no output
				throw new InvalidJobException("BadOutput","no output resources");
			}
			ValidatorUtil.doValidate(job.getOutput());
			
			// The callback is optional, so a null one is skipped rather than rejected.
			if( job.getCallback() != null) {
				ValidatorUtil.doValidate(job.getCallback());
			}
		}
	}
}
