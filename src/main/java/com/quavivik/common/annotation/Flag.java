package com.quavivik.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a method given as an empty default for subclasses to override.
 */
@Documented
@Target(ElementType.METHOD)
public @interface Flag {
}
