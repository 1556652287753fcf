/*
 * Holds an ordered list of input Resources for a job and serializes through the shared JobXStream.
 * Every constructor and both add methods drop null resources. Readers get the first resource, a
 * count, or an item by index, and an index out of range gives null.
 */
package com.evrinex.cv.api;

import com.evrinex.cv.api.xml.JobXStream;

import java.util.ArrayList;
import java.util.List;

public class Input implements IJob {

	protected final List<Resource> resources = new ArrayList<Resource>();

	/**
	 * Chains to the list constructor with an empty list, which adds nothing, and then adds the
	 * single resource if it is present.
	 */
	public Input(Resource resource) {
		this(new ArrayList<Resource>());
		if (resource != null) {
			addInputItem(resource);
		}
	}

	public Input() {
		this(new ArrayList<Resource>());
	}

	public Input(Resource[] resources) {
		if (resources != null) {
			for (Resource r : resources) {
				if (r != null)
					this.resources.add(r);
			}
		}
	}

	public Input(List<Resource> resources) {
		if (resources != null) {
			for (Resource r : resources) {
				if (r != null)
					this.resources.add(r);
			}
		}
	}

	public void addInputItem(Resource r) {
		if (r != null)
			resources.add(r);
	}
	
	public void addResource(Resource r){
		if(r!=null)
			resources.add(r);
	}

	/**
	 * Returns null when the list is empty instead of throwing.
	 */
	public Resource getResource() {
		return resources.size() > 0 ? resources.get(0) : null;
	}
	
	public int getResourceNum() {
		return resources.size();
	}
	
	public Resource getResource(int index) {
		return index>=0&&index<resources.size() ? resources.get(index) : null;
	}
	
	@Override
	public String toXML() {
		return JobXStream.getXStream().toXML(this);
	}
}
