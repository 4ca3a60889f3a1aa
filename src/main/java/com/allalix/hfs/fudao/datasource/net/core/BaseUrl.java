/*
 * Runtime-retained annotation for types that carries one base URL string, readable by reflection
 * while the app runs.
 */
package com.allalix.hfs.fudao.datasource.net.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface BaseUrl {
    String value();
}
