/*
 * Wraps an object in a java.lang.reflect dynamic proxy for one interface. Every call made through
 * that interface first writes a log line and is then forwarded unchanged to the wrapped object by
 * the private ProxyHandler.
 */
package com.quavivik.bisdk.analytics.handler;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 代理模式对象工厂类
 */
public class ProxyFactory {
    /**
     * 统计模块命令处理类名
     */
    public static final String BI_HANDLER_CLASS = "com.quavivik.framework.bi.BIHandler";

    public ProxyFactory() {
    }

    /**
     * 创建动态代理对象
     *
     * @param classObj 对象实现类
     */
    public static <I, T extends I> I createProxy(T classObj, Class<I> interfaceClass) {
        I res = null;

        try {
            // asSubclass either returns the class or throws ClassCastException. When classObj does
            // not implement interfaceClass, the catch below leaves res null, and that null is what
            // the caller receives.
            if (classObj.getClass().asSubclass(interfaceClass) != null) {
                // The proxy implements the requested interface, whether the concrete class declares
                // it directly or inherits it from a superclass.
                res = (I) Proxy.newProxyInstance(interfaceClass.getClassLoader(),
                        new Class<?>[]{interfaceClass}, new ProxyHandler<T>(classObj));
            }

        } catch (ClassCastException ex) {
            ex.printStackTrace();
        }

        return res;
    }

    private static class ProxyHandler<T> implements InvocationHandler {

        private T target;

        private ProxyHandler(T target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Log.e("AnalyticsProxy", "preview invoke");

            // Method.invoke passes the proxy's arguments straight to the target, so the wrapped
            // object sees exactly the call the interface user made.
            return method.invoke(target, args);
        }
    }
}
