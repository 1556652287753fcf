/*
 * Collects arbitrary objects in an in-memory list through add and hands back that same live
 * collection from getObjects.
 */
package com.evrinex.dragonfly.framework.persistence;

import java.util.ArrayList;
import java.util.Collection;

public class ObjectProvider implements IObjectProvider {
	
	Collection<Object> objects = new ArrayList<Object>();
	
	public void add(Object o) {
		objects.add(o);
	}
	
@Override	
	public Collection<Object> getObjects() {
		return objects;
	}
	
}
