/*
 * Runtime-visible field annotation carrying an optional name and a refer flag, defaulting to empty
 * and false.
 */
package com.talmeria.activity.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Parameter {
	String name() default "";

	boolean refer() default false;
}
