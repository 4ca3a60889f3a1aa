package com.a.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stands in for the older router's route annotation that the older hfs screens carry (a: the group, b: the path).
 * Nothing reads it: the screens this program opens by route use ARouter's @Route.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface f {
    String a() default "";

    String b();
}
