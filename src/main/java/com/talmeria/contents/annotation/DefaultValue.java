/*
 * Declares a runtime-retained field annotation that carries one default value for each primitive
 * type and for String, together with a required class.
 */
package com.talmeria.contents.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface DefaultValue {
    String stringValue() default "";

    int intValue() default 0;

    long longValue() default 0L;

    boolean booleanValue() default false;

    float floatValue() default 0.0f;

    char charValue() default 0;

    byte byteValue() default 0;

    double doubleValue() default 0.0;

    // Required on every use, because it is the only member with no default.
    Class clazz();
}
