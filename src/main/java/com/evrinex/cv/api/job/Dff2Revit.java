/*
 * Defines a job from one input file whose output is built by Dff2Dwg.buildDFFOutput, so it carries
 * the same structure-only and view-type parameters.
 */
package com.evrinex.cv.api.job;

import com.evrinex.cv.api.Callback;
import com.evrinex.cv.api.File;
import com.evrinex.cv.api.Input;
import com.evrinex.cv.api.Job;

public class Dff2Revit extends Job {
	
	public Dff2Revit (File inputDffFile, File outRfaFile,boolean structureOnly ,boolean viewType2Dor3D, Callback callbacker) {
		super(new Input(inputDffFile),Dff2Dwg.buildDFFOutput(outRfaFile,structureOnly,viewType2Dor3D),callbacker);
	}
	
}
