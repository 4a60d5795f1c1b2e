package com.quavivik.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a method that is part of the module's public API.
 */
@Documented
@Target(ElementType.METHOD)
public @interface PublicApi {
}
