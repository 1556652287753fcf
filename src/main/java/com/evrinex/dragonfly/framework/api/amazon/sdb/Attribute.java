/*
 * Holds an attribute name, an untyped value and a replace flag, which the two-argument constructor
 * sets to true.
 */
package com.evrinex.dragonfly.framework.api.amazon.sdb;

/**
* <p>Class that defines an "Attribute" of a SimpleDB object</p>
*/

public class Attribute
{
	private String name;
	private Object value;
	private boolean replace;
	
	public Attribute(String name, Object value) {
		replace = true; 
		 this.name = name;
		 this.value = value;
	}
	
	public Attribute(String name, Object value, boolean isReplace) {
		replace = true;
		 this.name = name;
		 this.value = value;		
		 // This assignment overrides the true set above, so isReplace decides the flag.
		 replace = isReplace;
	}
	
	public String getName() {	return name;	}
	
	public Object getValue() { return value; }
	
	public boolean isReplace() { return replace; }
}
