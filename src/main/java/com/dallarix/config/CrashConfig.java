package com.dallarix.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The log settings an Application class declares for UBA: which log types are submitted, whether
 * logging is on, and where the logs go (empty: the cache log directory). UbaConfig reads it from the
 * Application class when no remote config is present.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CrashConfig {

    String[] submitTypes() default {};

    boolean logEnabled() default true;

    String logPath() default "";
}
