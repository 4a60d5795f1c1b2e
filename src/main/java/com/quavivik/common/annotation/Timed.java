package com.quavivik.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a method that is called often (on every progress step) and so must stay cheap.
 */
@Documented
@Target(ElementType.METHOD)
public @interface Timed {
}
