/*
 * Declares a runtime-retained annotation for types that carries one required byte id, which can be
 * read by reflection.
 */
package com.talmeria.contents.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Preference {
    byte id();
}
