/*
 * An AspectJ around-closure that, when run, unpacks its stored state by index as activity, bundle
 * and join point, passes them to BaseListeningActivity.onCreate_aroundBody0 and returns null.
 */
package com.quavivik.hssubtask.listening;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Desc: 基础听力 onCreate 的切面闭包
 */
public class BaseListeningCreateClosure extends AroundClosure {
    public BaseListeningCreateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        BaseListeningActivity.onCreate_aroundBody0((BaseListeningActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
