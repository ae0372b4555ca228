/*
 * Declares a runtime-retained field annotation that carries one required int index, which can be
 * read by reflection at run time.
 */
package com.talmeria.contents.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface PreferenceKey {
    int index();
}
