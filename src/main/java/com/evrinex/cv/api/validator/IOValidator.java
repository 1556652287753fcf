/*
 * Validates every resource held by an Input or Output by passing each one back through
 * ValidatorUtil.doValidate, so each resource gets the validators registered for its own class
 * chain.
 */
package com.evrinex.cv.api.validator;

import com.evrinex.cv.api.IJob;
import com.evrinex.cv.api.Input;
import com.evrinex.cv.api.Output;

public class IOValidator implements IValidator {

	public void validate(IJob job) throws InvalidJobException {
		if( job instanceof Input) {
			Input in = (Input)job;
			for( int i = 0 ; i < in.getResourceNum();i++) {
				ValidatorUtil.doValidate(in.getResource(i));
			}
		}
		
		if( job instanceof Output) {
			Output out = (Output)job;
			for( int i = 0 ; i < out.getResourceNum(); i++) {
				ValidatorUtil.doValidate(out.getResource(i));
			}
		}
	}
}
