package com.evrinex.cv.api.validator;

import com.evrinex.cv.api.File;
import com.evrinex.cv.api.IJob;

import java.net.MalformedURLException;
import java.net.URL;

public class HttpResourceValidator implements IValidator {

	public void validate(IJob job) throws InvalidJobException {
		if( job instanceof File) {
			File f = (File)job;
			if( f.getUri().toLowerCase().startsWith("http://") ) {
				// validate the url
				try {
					// Built only for its parse check, then discarded.
					new URL(f.getUri());
				} catch (MalformedURLException e) {
					throw new InvalidJobException("BadUrlFormat",e.getMessage());
				}
			}
		}
	}

}
