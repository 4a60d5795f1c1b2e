/*
 * Before any method carrying the HSDI annotation runs, the advice checks that the call is on an
 * Application. If it is, the advice reflectively calls a static injectImpl on a class named
 * HSDIHelper in the app's own package, passing the Application. One instance is created when the
 * class initialises and is handed out by getInstance.
 */
package com.quavivik.hudiannotation.aspect;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.JoinPoint;

/**
 * 拦截并实现HSDI功能的切面
 */
@Aspect
public class HSDIInspect {

    public static HSDIInspect INSTANCE;
    private static Throwable initError;

    static {
        try {
            HSDIInspect.createInstance();
        } catch (Throwable e) {
            // A failed construction is kept so that getInstance can attach it as the cause of the
            // exception it throws.
            initError = e;
        }
    }

    public static HSDIInspect getInstance() {
        if (null == INSTANCE) {
            throw new NoAspectBoundException("com.quavivik.hudiannotation.runtime.HSDIInspect", initError);
        } else {
            return INSTANCE;
        }
    }

    public static boolean isInstantiated() {
        return null != INSTANCE;
    }

    private static void createInstance() {
        INSTANCE = new HSDIInspect();
    }


    // Referenced by name from the advice below
    @Pointcut("execution(@com.quavivik.hudiannotation.HSDI * *(..))")
    public void method() {
    }


    @Before("method()")
    public void injectHelper(JoinPoint joinPoint) {
        Context app = null;

        // 仅支持自定义Application注解
        Object target = joinPoint.getTarget();
        // getTarget is null for a static method, so static annotated methods only log the error.
        if (target instanceof Application) {
            app = ((Application) joinPoint.getTarget()).getApplicationContext();
        } else {
            Log.e("HSDIInspect", "注解仅支持Application方法");
        }

        if (app != null) {
            Log.i("HSDIInspect", "app: " + ((Application) target).getPackageName());
            // For package com.example.app the class loaded is com.example.app.HSDIHelper; a
            // missing class or method throws out of the before-advice, so the annotated method
            // does not run.
            org.joor.Reflect.on(app.getPackageName() + ".HSDIHelper").call("injectImpl", new Object[]{target});
        }
    }

}
