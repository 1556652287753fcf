/*
 * Defines a job from one input file whose output file gets its URI plus structure-only and
 * view-type parameters from Dff2Dwg.buildDFFOutput.
 */
package com.evrinex.cv.api.job;

import com.evrinex.cv.api.Callback;
import com.evrinex.cv.api.File;
import com.evrinex.cv.api.Input;
import com.evrinex.cv.api.Job;

public class Dff2Dwf extends Job {
	
	public Dff2Dwf (File inputDffFile, File outDWFFile,boolean structureOnly ,boolean viewType2Dor3D, Callback callbacker) {
		super(new Input(inputDffFile),Dff2Dwg.buildDFFOutput(outDWFFile,structureOnly,viewType2Dor3D),callbacker);
	}
	
}
