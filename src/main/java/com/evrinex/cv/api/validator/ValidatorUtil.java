/*
 * Keeps a static registry from job classes to lists of validators, filled once in the static
 * block. It dispatches an element to every validator registered for its runtime class and for each
 * superclass. IOValidator and JobValidator call doValidate again on nested elements, so validation
 * walks the whole job tree.
 */
package com.evrinex.cv.api.validator;

import com.evrinex.cv.api.File;
import com.evrinex.cv.api.IJob;
import com.evrinex.cv.api.Input;
import com.evrinex.cv.api.Job;
import com.evrinex.cv.api.Output;
import com.evrinex.cv.api.Thumbnail;
import com.evrinex.cv.api.job.Revit2DWF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValidatorUtil {
	
	@SuppressWarnings("unchecked")
	static Map<Class,List<IValidator>> ValidatorMap = new HashMap<Class,List<IValidator>>();
	
	static {
		// regist
		registValidator(File.class,new HttpResourceValidator());
		
		registValidator(Thumbnail.class,new ThumbnailValidator());

		registValidator(Input.class,new IOValidator());
		registValidator(Output.class,new IOValidator());
		
		registValidator(Job.class,new JobValidator());
		registValidator(Revit2DWF.class,new Revit2DWFValidator());
	}	

	@SuppressWarnings("unchecked")
	public static void registValidator(Class iJobClz, IValidator validator ) {
		// Registering twice for the same class appends to its list, so both validators run, in
		// registration order.
		List<IValidator> validators  = ValidatorMap.get(iJobClz);
		if( validators == null) {
			validators = new ArrayList<IValidator>();
			ValidatorMap.put(iJobClz, validators);
		}
		validators.add(validator);
	}
	
	public static void doValidate(IJob jobElement) throws InvalidJobException {
		// the validators of the element's class and of its superclasses (a ResizeImage is a Job)
		for (Class clz = jobElement.getClass(); clz != null; clz = clz.getSuperclass()) {
			List<IValidator> validators = ValidatorMap.get(clz);
			// Classes with no registered validators, such as Object, are skipped.
			if( validators != null ) {
				for(IValidator v : validators) {
					v.validate(jobElement);
				}
			}
		}
	}
}
