/*
 * Defines a job from one input file and one output file, whose parameters come from a helper that
 * the Dff2Dwf and Dff2Revit jobs share.
 */
package com.evrinex.cv.api.job;

import com.evrinex.cv.api.Callback;
import com.evrinex.cv.api.File;
import com.evrinex.cv.api.Input;
import com.evrinex.cv.api.Job;
import com.evrinex.cv.api.Output;
import com.evrinex.cv.api.ParamConstants;
import com.evrinex.cv.api.Parameter;
import com.evrinex.cv.api.ParameterUtil;

public class Dff2Dwg extends Job {
	
	public Dff2Dwg (File inputDffFile, File outDWGFile,boolean structureOnly ,boolean viewType2Dor3D, Callback callbacker) {
		super(new Input(inputDffFile),buildDFFOutput(outDWGFile,structureOnly,viewType2Dor3D),callbacker);
	}
	
	/**
	 * Flags become "1"/"0" for structure-only and "2d"/"3d" for view type; the output is a new
	 * File built from the given file's URI with these parameters.
	 */
	static Output buildDFFOutput(File outputDWGFile,boolean structureOnly ,boolean viewType2Dor3D) {
		Parameter param = ParameterUtil.toParameter(ParamConstants.Parameter_SturctureOnly, structureOnly?"1":"0");
		param = ParameterUtil.appendParameter(param, ParamConstants.Parameter_ViewType, viewType2Dor3D?"2d":"3d");
		return new Output(new File(outputDWGFile.getUri(),param));
	}
	
}
