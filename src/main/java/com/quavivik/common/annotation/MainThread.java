package com.quavivik.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a callback that is called on the main thread.
 */
@Documented
@Target(ElementType.METHOD)
public @interface MainThread {
}
