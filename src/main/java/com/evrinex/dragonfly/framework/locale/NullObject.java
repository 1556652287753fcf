/*
 * Holds any object in a public, mutable field named type.
 */
package com.evrinex.dragonfly.framework.locale;

class NullObject {
	public Object type;

	public NullObject(Object type) {
		this.type = type;
	}
}
