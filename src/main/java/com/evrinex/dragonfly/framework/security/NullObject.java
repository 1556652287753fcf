/*
 * Package-private holder for one public, reassignable Object field set by its constructor.
 */
package com.evrinex.dragonfly.framework.security;

class NullObject {

	public Object type;
	
	public NullObject(final Object type) {
		this.type = type;
	}
}
