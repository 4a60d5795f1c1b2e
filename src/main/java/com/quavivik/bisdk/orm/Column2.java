/*
 * Field annotation kept at runtime so reflection can read a column name, a description defaulting
 * to empty, and a primary flag defaulting to false.
 */
package com.quavivik.bisdk.orm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @类名: Column2
 * @包名：com.quavivik.bisdk.orm
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column2 {

	String name();
	
	String description() default "";
	
	boolean primary() default false;
}
