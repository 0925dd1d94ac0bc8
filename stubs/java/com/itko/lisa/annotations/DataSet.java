package com.itko.lisa.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the host's data set annotation. The host reads it at run time, for example the
 * editor class it shows for the data set.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DataSet {
	String nameKey();

	String descriptionKey();

	String moduleKey();

	String category();

	String controller();

	String editor();
}
