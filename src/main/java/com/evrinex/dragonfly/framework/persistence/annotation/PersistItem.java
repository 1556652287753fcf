/*
 * Declares a runtime-retained annotation, readable by reflection, with an optional name.
 */
package com.evrinex.dragonfly.framework.persistence.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PersistItem {

	String name() default "";
	
}
