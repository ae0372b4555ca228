/*
 * Groups runtime-retained annotations for table model classes: a class-level Version number, a
 * field marker for the primary key with an opt-in auto-increment flag, and a field Default long
 * value that is 0 unless set.
 */
package com.talmeria.db.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据表模型的注解：版本、主键、默认值
 */
public class DatabaseCreator {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Version {
        int value();
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface PrimaryKey {
        boolean autoIncrement() default false;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Default {
        long longValue() default 0;
    }
}
