/*
 * Contract for a check that throws InvalidJobException when a job element is invalid.
 */
package com.evrinex.cv.api.validator;

import com.evrinex.cv.api.IJob;

public interface IValidator {
	public void validate(IJob job) throws InvalidJobException;
}
