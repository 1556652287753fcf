/*
 * Holds the Resources a job writes, skipping nulls, and exposes them by index, by count or as an
 * array. Loading the class registers an IOValidator for Output with ValidatorUtil.
 */
package com.evrinex.cv.api;

import com.evrinex.cv.api.validator.IOValidator;
import com.evrinex.cv.api.validator.ValidatorUtil;
import com.evrinex.cv.api.xml.JobXStream;

import java.util.ArrayList;
import java.util.List;

public class Output implements IJob {

	List<Resource> resources = new ArrayList<Resource>();
	
	static{
		ValidatorUtil.registValidator(Output.class,new IOValidator());
	}
	
	public Output() {
	}

	public Output(Resource res) {
		if (res != null)
			resources.add(res);
	}

	public Output(Resource[] resources) {
		if (resources != null) {
			for (Resource r : resources) {
				if (r != null)
					this.resources.add(r);
			}
		}
	}

	public void addResource(Resource r) {
		if (r != null)
			resources.add(r);
	}

	public int getResourceNum() {
		return resources.size();
	}
	
	/**
	 * An index out of range gives null rather than an exception.
	 */
	public Resource getResource(int index)
	{
		if(index >= 0 && index < resources.size())
			return resources.get(index);
		return null;
	}

	/**
	 * Builds a new array on each call, so changing it does not alter the list.
	 */
	public Resource[] getOutputItems() {
		return resources.toArray(new Resource[resources.size()]);
	}

	public String toXML() {
		return JobXStream.getXStream().toXML(this);
	}

	public static Output fromXML(String oxml) {
		return (Output) JobXStream.getXStream().fromXML(oxml);
	}
}
